/*
 * Watches a content URI and, on every change, asks MainActivity to reload its list through the
 * static loadData, then calls the listener with null. The listener sits in a static field, so the
 * one passed to the most recent constructor is the one called.
 */
package com.jalrinix.secret.msg.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.ui.MainActivity;

import java.util.List;

public class SmsReceiverMain extends ContentObserver {

	private MainActivity activity;
	public static MessageReceiveListener msgReceiveListener;

	public SmsReceiverMain(Handler handler, MainActivity activity, MessageReceiveListener msgReceiveListener) {
		super(handler);
		this.activity = activity;
		SmsReceiverMain.msgReceiveListener = msgReceiveListener;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		MainActivity.loadData();
		msgReceiveListener.onReceive(null);
	}

	public interface MessageReceiveListener {
		public void onReceive(List<SmsInfo> queryMsgList);
	}

}
