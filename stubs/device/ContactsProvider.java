/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), kept in SQLite:
 * contacts/<id>, data/phones (with a selection) and phone_lookup/<number>; insert into contacts and data/phones.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null database name keeps both tables in memory, so they start empty with each
		// provider, unlike the device's stored contacts.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " has_phone_number INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " data1 TEXT, data2 INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String kind = uri.getPathSegments().get(0);
		if ("contacts".equals(kind)) {
			return db.query("contacts", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
		} else if ("phone_lookup".equals(kind)) {
			// An exact match on data1 that gives only display_name, unlike the platform's loose
			// number match and its fuller column set.
			return db.rawQuery("SELECT c.display_name FROM contacts c JOIN phones p ON p.contact_id = c._id WHERE p.data1 = ?",
					new String[] { uri.getLastPathSegment() });
		}
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = "contacts".equals(uri.getPathSegments().get(0)) ? "contacts" : "phones";
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
