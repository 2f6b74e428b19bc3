/*
 * Robolectric tests of the main list. They cover grouping encrypted messages per sender, reloading
 * when a message reaches the inbox, opening a chat from a row, exiting on a second back press, and
 * the cipher's round trip. Each test calls AppHost.setUp first, then seeds the SMS provider with
 * AppHost.sms before starting MainActivity. The rows are read back through the list's adapter as
 * "number(count)" strings. Destroying the activity must also leave no observer on the inbox URI.
 */
package com.jalrinix.secret.msg.ui;

import static com.jalrinix.secret.msg.AppHost.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrinix.secret.msg.AppHost;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.ui.msg.ChatActivity;
import com.jalrinix.secret.msg.util.MsgUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** The rows the main list shows, as "number(count)". */
	public static List<String> shownRows(MainActivity main) {
		// Row views are built straight from the adapter, so the check does not depend on a layout
		// pass.
		ListView list = (ListView) main.findViewById(R.id.msg_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.msg_sender_name)).getText().toString());
		}
		return rows;
	}

	@Test
	public void listsEncryptedConversationsNewestFirst() {
		sms("13800001111", "你好", false, 1000, 1, 1);
		sms("13800001111", "明天见", false, 2000, 2, 1);
		sms("13800001111", "收到", false, 3000, 1, 0);
		// This conversation's newest message, at 5000, is inserted before an older one, so the
		// list order must come from dates, not insertion order.
		sms("13900002222", "秘密 ok", false, 5000, 1, 1);
		sms("13900002222", "好的", false, 4000, 2, 1);
		// An unencrypted body has no start marker, so this sender must not appear at all.
		sms("10086", "plain text", true, 6000, 1, 0);

		MainActivity main = AppHost.start(MainActivity.class, null);

		// 13800001111 has three messages with one unread, so it shows (1); 13900002222 has two,
		// both read, so it shows (2). Its newest date, 5000, beats 3000, so it comes first.
		List<String> rows = shownRows(main);
		System.out.println("main list: " + rows);
		// newest conversation first; an unread message gives the unread count instead of the total
		assertEquals("[13900002222(2), 13800001111(1)]", rows.toString());
	}

	@Test
	public void arrivalInTheInboxReloadsTheList() {
		sms("13800001111", "你好", false, 1000, 1, 1);
		MainActivity main = AppHost.start(MainActivity.class, null);
		ContentValues values = new ContentValues();
		values.put("address", "13900002222");
		values.put("body", MsgUtil.getEncryptedMsg("新消息"));
		values.put("date", 2000);
		// Inserted at the inbox URI, the one the main list observes; idle then runs the reload the
		// observer posted.
		main.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		AppHost.idle();
		assertEquals("[13900002222(1), 13800001111(1)]", shownRows(main).toString());
	}

	@Test
	public void rowOpensItsChatAndSecondBackExits() {
		sms("13800001111", "你好", false, 1000, 1, 1);
		MainActivity main = AppHost.start(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.msg_listview);
		list.getAdapter().getView(0, null, list).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800001111", chat.getStringExtra("sender"));

		// The first back only shows the exit tip; the second finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出程序", AppHost.tip());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		AppHost.last.pause().stop().destroy();
		// Destroying the activity must unregister its inbox observer.
		assertTrue(shadowOf(main.getContentResolver()).getContentObservers(Uri.parse("content://sms/inbox")).isEmpty());
	}

	@Test
	public void cipherRoundTripsChineseAsciiAndUnknownCharacters() {
		// Mixes Chinese, ASCII and é, so all three kinds of character are covered.
		String text = "你好，明天 8:30 见! é";
		String body = MsgUtil.getEncryptedMsg(text);
		// é must pass through unchanged, while the Chinese words must not appear in the body in
		// plain form.
		assertNotEquals(-1, body.indexOf("é"));
		assertEquals(-1, body.indexOf("明天"));
		assertEquals(text, AppHost.decrypt(body));
	}
}
