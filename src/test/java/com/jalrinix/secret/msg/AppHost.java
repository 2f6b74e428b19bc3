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
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.common.Word;
import com.jalrinix.secret.msg.ui.MainActivity;
import com.jalrinix.secret.msg.util.MsgUtil;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.ContactsProvider;
import device.SmsProvider;

/** The host a device gives the app: its SMS and contacts providers, its running task, the cipher table. */
public class AppHost {
	public static final Uri SMS = Uri.parse("content://sms/");
	/** The controller of the activity started last. */
	public static ActivityController<? extends Activity> last;

	/**
	 * Runs before each test. It registers the fake providers under the sms and contacts
	 * authorities and reports MainActivity as the running task's top activity.
	 */
	public static Context setUp() throws IOException {
		Context ctx = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(ctx, MainActivity.class);
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// a phone's SMS service: SmsManager.divideMessage asks it for the subscription (1), IMS (no) and its binder
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 1
						: method.getReturnType() == boolean.class ? (Object) false : new Binder()));
		// The default SmsManager's shadow can carry params from an earlier send. Clearing it means
		// sent() sees only this test's messages.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// AsyncTask background work runs on the calling thread, so its results are posted by the
		// next idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Word.keyMap is static and survives between tests in one JVM, so the table is read from
		// assets only once.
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
		// With plain set, the text is stored with no prefix, like an ordinary message.
		values.put("body", plain ? text : MsgUtil.getEncryptedMsg(text));
		values.put("date", date);
		values.put("type", type);
		values.put("read", read);
		RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, values);
	}

	/** Column values of the SMS provider's rows, oldest first. */
	public static List<String> rows(String uri, String column) {
		List<String> rows = new ArrayList<String>();
		// Sorted by _id, which is insertion order.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(uri), null, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(column)));
		}
		c.close();
		return rows;
	}

	public static String decrypt(String body) {
		// Throws if the body starts with no known prefix. The prefix length is passed on to
		// Word.decrypt.
		int start = CData.getStart(body).length();
		return Word.decrypt(body.substring(start), start);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() drives create, start and resume; last then points to this activity.
		last = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return cls.cast(last.get());
	}

	/** The activity the given one started last, built from that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The text of the last tip (InfoTip) shown. */
	public static String tip() {
		// InfoTip shows a toast with a custom view, and its text sits in R.id.txt_msg.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** Waits for work the app hands to a thread of its own, then runs what it posted. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times, 20 ms apart, about 5 s in all. It does not fail on timeout, so
		// callers assert afterwards.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		idle();
	}
}
