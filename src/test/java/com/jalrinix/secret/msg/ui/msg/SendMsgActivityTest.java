/*
 * Robolectric tests of the compose screen, opened from the main screen's button in setUp. They
 * cover blank input, sending encrypted text while a progress dialog waits for the radio's results,
 * the save-sent setting, a long text sent as one multipart message, picking a contact, and the
 * share chooser. type fills both fields and presses send. sent reads the last single-part send,
 * which AppHost.setUp clears first.
 */
package com.jalrinix.secret.msg.ui.msg;

import static com.jalrinix.secret.msg.AppHost.decrypt;
import static com.jalrinix.secret.msg.AppHost.rows;
import static com.jalrinix.secret.msg.AppHost.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.jalrinix.secret.msg.AppHost;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {
	private Context ctx;
	private SendMsgActivity send;

	@Before
	public void setUp() throws Exception {
		ctx = AppHost.setUp();
		MainActivity main = AppHost.start(MainActivity.class, null);
		main.findViewById(R.id.btn_open_send_msg).performClick();
		send = AppHost.next(main, SendMsgActivity.class);
	}

	private void type(String number, String text) {
		((EditText) send.findViewById(R.id.number)).setText(number);
		((EditText) send.findViewById(R.id.message)).setText(text);
		send.findViewById(R.id.btn_send_msg).performClick();
		// Runs whatever the send posted to the main looper before the test checks.
		AppHost.idle();
	}

	private TextSmsParams sent() {
		// Null when no single-part message was sent since setUp.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private String text(int id) {
		return ((EditText) send.findViewById(id)).getText().toString();
	}

	@Test
	public void emptyNumberOrTextSendsNothing() {
		// A space-only number counts as empty, so the input is checked after trimming.
		type(" ", "你好");
		assertEquals("输入手机号码", tip());
		type("13800001111", " ");
		assertEquals("请先编辑短信", tip());
		// Neither blank case may reach the SMS manager.
		assertNull(sent());
	}

	@Test
	public void sendsEncryptedSavesAndAnswersTheRadio() throws Exception {
		type("13800001111", "明天 8 点见");
		// A progress dialog stays up until the radio reports.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13800001111", sent().getDestinationAddress());
		assertEquals("明天 8 点见", decrypt(sent().getText()));
		// The sent box holds one row, with exactly the encrypted text that went out.
		assertEquals(List.of(sent().getText()), rows("content://sms/sent", "body"));

		// A failure closes the dialog and shows a tip.
		sent().getSentIntent().send(ctx, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发送失败", tip());
		// Success clears the message box but keeps the number for another send.
		sent().getSentIntent().send(ctx, Activity.RESULT_OK, null);
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发送成功", tip());
		assertEquals("", text(R.id.message));
		assertEquals("13800001111", text(R.id.number));
		// The delivery report gets its own tip.
		sent().getDeliveryIntent().send(ctx, Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("对方已接收", tip());
	}

	@Test
	public void withoutSaveSentNothingIsStored() {
		ctx.getSharedPreferences("save_sent_msg", Context.MODE_PRIVATE).edit().putBoolean("save_sent_msg", false).commit();
		type("13800001111", "不留底");
		assertEquals("不留底", decrypt(sent().getText()));
		// The text is still sent, but nothing is written to the sent box.
		assertEquals(List.of(), rows("content://sms/sent", "body"));
	}

	@Test
	public void textNearTheLimitGoesAsOneEncryptedMultipartSms() {
		// 17 × 4 + 2 = 70 characters, so encryption pushes the body past one message.
		String text = "秘密消息".repeat(17) + "见面"; // 70 characters, more once encrypted
		type("13800001111", text);
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		String body = rows("content://sms/sent", "body").get(0);
		// Both parts rejoin to the stored body: one row is saved, not one per part.
		assertEquals(body, String.join("", parts));
		// Exactly two parts, each at most 70 characters.
		assertTrue(parts.size() == 2 && parts.get(0).length() <= 70 && parts.get(1).length() <= 70);
		assertEquals(text, decrypt(body));
	}

	@Test
	public void pickedContactFillsTheNumber() {
		ContentValues contact = new ContentValues();
		contact.put("display_name", "张三");
		contact.put("has_phone_number", 1);
		Uri uri = ctx.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", uri.getLastPathSegment());
		phone.put("data1", "13900002222");
		phone.put("data2", 2);
		ctx.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);

		send.findViewById(R.id.btn_open_contacts).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// Contact 99 does not exist, so the number field stays empty.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "99")));
		assertEquals("", text(R.id.number)); // a contact deleted meanwhile
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// A real contact fills in its phone number.
		assertEquals("13900002222", text(R.id.number));
	}

	@Test
	public void shareOffersTheShareText() {
		send.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a plain-text ACTION_SEND intent carrying the share text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("最安全的短信管家"));
	}
}
