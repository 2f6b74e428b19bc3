/*
 * Stand-in for the device's SMS provider (authority "sms"), kept in SQLite.
 * content://sms/ holds all rows, content://sms/inbox those of type 1, content://sms/sent those of type 2.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// A null name keeps the table in memory, and it has no thread_id column, unlike
				// the platform's sms table.
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
						+ " date INTEGER, type INTEGER, read INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The type a box URI stands for, or null for all rows. */
	private static String boxType(Uri uri) {
		String box = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		return "inbox".equals(box) ? "1" : "sent".equals(box) ? "2" : null;
	}

	private static String where(Uri uri, String selection) {
		String type = boxType(uri);
		if (type == null) {
			return selection;
		}
		return "type = " + type + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("sms", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the box type is added; unlike the platform provider, no date or thread is filled in
		// for the new row.
		ContentValues row = new ContentValues(values);
		if (boxType(uri) != null) {
			row.put("type", Integer.parseInt(boxType(uri)));
		}
		long id = helper.getWritableDatabase().insert("sms", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
