package com.jalrinix.secret.msg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.common.Word;
import com.jalrinix.secret.msg.ui.MainActivity;
import com.jalrinix.secret.msg.util.MsgUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import device.ContactsProvider;
import device.SmsProvider;

/** The host a device gives the app: its SMS and contacts providers, its running task, the cipher table. */
public class AppHost {
	public static final Uri SMS = Uri.parse("content://sms/");

	public static Context setUp() throws IOException {
		Context ctx = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(ctx, MainActivity.class);
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (Word.keyMap.isEmpty()) {
			Word.init(ctx.getAssets().open("info.z"));
		}
		CData.init(ctx);
		return ctx;
	}

	/** Puts an encrypted (or, with plain, an ordinary) message into the SMS provider. */
	public static void sms(String address, String text, boolean plain, long date, int type, int read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", plain ? text : MsgUtil.getEncriptMsg(text));
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, values);
	}

	/** Column values of the SMS provider's rows, oldest first. */
	public static List<String> rows(String uri, String column) {
		List<String> rows = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(column)));
		}
		c.close();
		return rows;
	}

	public static String decrypt(String body) {
		int start = CData.getStart(body).length();
		return Word.decript(body.substring(start), start);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The activity the given one started last, built from that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(cls, intent);
	}
}
