/*
 * Robolectric tests of the chat screen, opened as a user would: the main list's first row. setUp
 * seeds one older message from another sender and three from NUMBER, received, sent, received, so
 * NUMBER's conversation is newest and comes first. shown reads each row's side and decrypted text.
 * dialog long-presses or taps a row to open the action dialog. The tests cover listing, reading
 * and copying, deleting, quick reply, reload on arrival and mark-read on leave, the save-sent
 * setting, and a conversation removed elsewhere.
 */
package com.jalrinix.secret.msg.ui.msg;

import static com.jalrinix.secret.msg.AppHost.decrypt;
import static com.jalrinix.secret.msg.AppHost.rows;
import static com.jalrinix.secret.msg.AppHost.sms;
import static com.jalrinix.secret.msg.AppHost.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrinix.base.ui.DialogActivity;
import com.jalrinix.secret.msg.AppHost;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private static final String NUMBER = "13800001111";
	private Context ctx;
	private ChatActivity chat;

	@Before
	public void setUp() throws Exception {
		ctx = AppHost.setUp();
		// Dated 500, older than all of NUMBER's messages, so it is never the main list's first
		// row, and it also checks that other senders stay out of the chat.
		sms("13900002222", "别人的", false, 500, 1, 1);
		sms(NUMBER, "第一条", false, 1000, 1, 0);
		sms(NUMBER, "第二条", false, 2000, 2, 1);
		sms(NUMBER, "第三条", false, 3000, 1, 0);
	}

	/** Opens the chat the way a person does: the main list's newest row. */
	private void openChat() {
		openChat(AppHost.start(MainActivity.class, null));
	}

	/**
	 * Takes a main screen already started, so a test can change the provider between loading the
	 * list and opening the chat.
	 */
	private void openChat(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.msg_listview);
		list.getAdapter().getView(0, null, list).performClick();
		chat = AppHost.next(main, ChatActivity.class);
	}

	private View row(int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Each shown message as side + decrypted text, e.g. "L第一条". */
	private List<String> shown() {
		List<String> shown = new ArrayList<String>();
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The side is read from which bubble is visible, not from the row's data.
			boolean left = row(i).findViewById(R.id.item_msg_left).getVisibility() == View.VISIBLE;
			int content = left ? R.id.item_msg_content_left : R.id.item_msg_content_right;
			shown.add((left ? "L" : "R") + decrypt(((TextView) row(i).findViewById(content)).getText().toString()));
		}
		return shown;
	}

	private DialogActivity dialog(boolean longPress, int position) {
		// With the seeded data, position 1 is the only sent message, shown on the right; positions
		// 0 and 2 are received, on the left.
		View item = row(position).findViewById(position == 1 ? R.id.item_msg_right : R.id.item_msg_left);
		if (longPress) {
			assertTrue(item.performLongClick()); // consumed: no click follows
		} else {
			item.performClick();
		}
		return AppHost.next(chat, DialogActivity.class);
	}

	@Test
	public void listsReceivedLeftSentRightOldestFirstUnderContactName() {
		ContentValues contact = new ContentValues();
		contact.put("display_name", "张三");
		contact.put("has_phone_number", 1);
		// The contact id comes from the inserted URI's last segment and links the phone row below
		// to this contact.
		String id = ctx.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment();
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("data1", NUMBER);
		ctx.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		// "1111" is the tail of NUMBER, so the chat must match whole numbers, not substrings.
		sms("1111", "短号", false, 100, 1, 1); // a number inside NUMBER is someone else
		// A draft with no address must not appear either.
		sms(null, "草稿", false, 3500, 3, 1);
		openChat();
		assertEquals("[L第一条, R第二条, L第三条]", shown().toString());
		assertEquals("张三", ((TextView) chat.findViewById(R.id.title_info)).getText().toString());
	}

	@Test
	public void tapShowsDecryptedTextToCopyOrClose() {
		openChat();
		// Tapping the third message opens a dialog with its decrypted text.
		DialogActivity read = dialog(false, 2);
		assertEquals("第三条", ((TextView) read.findViewById(R.id.dialog_info_text)).getText().toString());
		// The right button copies the text to the clipboard and closes the dialog.
		read.findViewById(R.id.btn_dialog_right).performClick();
		assertEquals("第三条", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(read.isFinishing());
		read = dialog(false, 0);
		// The left button only closes the dialog.
		read.findViewById(R.id.btn_dialog_left).performClick();
		assertTrue(read.isFinishing());
	}

	/** Long press, then the dialog's delete button; waits for the provider to lose the row. */
	private void delete(int position, int rowsLeft) throws Exception {
		dialog(true, position).findViewById(R.id.btn_dialog_left).performClick();
		// Deleting runs off the main thread, so this polls the provider. rowsLeft counts every
		// row, the other sender's included: there are four rows at the start.
		AppHost.await(() -> rows("content://sms/", "_id").size() == rowsLeft);
		assertEquals(rowsLeft, rows("content://sms/", "_id").size());
	}

	@Test
	public void longPressDeletesSentAndReceivedUntilNoneIsLeft() throws Exception {
		openChat();
		// Deletes the sent message first, so both kinds of message get removed.
		delete(1, 3);
		assertEquals("[L第一条, L第三条]", shown().toString());
		delete(0, 2);
		delete(0, 1);
		assertEquals("[]", shown().toString());
		// The only row left belongs to the other sender.
		assertEquals("别人的", decrypt(rows("content://sms/", "body").get(0)));
		// An emptied chat stays open.
		assertFalse(chat.isFinishing());
	}

	@Test
	public void quickReplySendsEncryptedToTheSender() throws Exception {
		openChat();
		EditText text = (EditText) chat.findViewById(R.id.chat_text);
		chat.findViewById(R.id.btn_send_msg_in_chat).performClick();
		// An empty box only shows a tip.
		assertEquals("请先编辑短信", tip());
		text.setText("好的");
		chat.findViewById(R.id.btn_send_msg_in_chat).performClick();
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(NUMBER, sent.getDestinationAddress());
		assertEquals("好的", decrypt(sent.getText()));
		// A failed send must close the progress dialog.
		sent.getSentIntent().send(ctx, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After success the box is cleared and the reply, saved by default, is listed last.
		sent.getSentIntent().send(ctx, Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("", text.getText().toString());
		assertEquals("[L第一条, R第二条, L第三条, R好的]", shown().toString());
	}

	@Test
	public void arrivalReloadsAndLeavingMarksRead() throws Exception {
		openChat();
		// Arrives unread while the chat is open; idle runs the reload the chat's provider observer
		// posts.
		sms(NUMBER, "第四条", false, 4000, 1, 0);
		AppHost.idle();
		assertEquals("[L第一条, R第二条, L第三条, L第四条]", shown().toString());
		AppHost.last.pause().stop().destroy();
		// Marking read runs off the main thread, so this waits until no row has read "0". All five
		// rows end at 1, the other sender's already-read one included.
		AppHost.await(() -> !rows("content://sms/", "read").contains("0"));
		assertEquals("[1, 1, 1, 1, 1]", rows("content://sms/", "read").toString());
		assertTrue(shadowOf(ctx.getContentResolver()).getContentObservers(AppHost.SMS).isEmpty());
	}

	@Test
	public void withoutSavedSentTheChatShowsTheMainListGroup() {
		ctx.getSharedPreferences("save_sent_msg", Context.MODE_PRIVATE).edit().putBoolean("save_sent_msg", false).commit();
		// A type-5 row from NUMBER, dated between the second and third messages.
		sms(NUMBER, "没发出", false, 2500, 5, 1);
		openChat();
		// With saving turned off, the chat shows the main list's group for NUMBER, the type-5 row
		// included, placed on the right by its date.
		assertEquals("[L第一条, R第二条, R没发出, L第三条]", shown().toString());
		ctx.getContentResolver().delete(AppHost.SMS, "address = ?", new String[] { NUMBER });
		MainActivity.loadData(); // what the main list's observer does: the group is gone
		AppHost.idle();
		assertEquals("[]", shown().toString());
	}

	@Test
	public void aConversationDeletedElsewhereOpensEmpty() {
		// The main list is loaded before all messages are deleted, so its first row still points
		// at a conversation that is gone.
		MainActivity main = AppHost.start(MainActivity.class, null);
		ctx.getContentResolver().delete(AppHost.SMS, null, null);
		openChat(main);
		assertEquals("[]", shown().toString());
	}
}
