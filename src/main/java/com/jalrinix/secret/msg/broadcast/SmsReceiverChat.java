package com.jalrinix.secret.msg.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalrinix.secret.msg.ui.msg.ChatActivity;

/**
 * Watches the SMS content provider; every change reloads the open chat.
 */
public class SmsReceiverChat extends ContentObserver {

	private ChatActivity activity;

	public SmsReceiverChat(Handler handler, ChatActivity activity) {
		super(handler);
		this.activity = activity;
	}

	/**
	 * Any change under the watched URI reloads the chat, including the app's own writes. The
	 * activity must unregister this observer before it goes away.
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.loadData(false);
	}
}
