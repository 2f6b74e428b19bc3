/*
 * Stand-in for the DianJin ad / offer-wall SDK, which no registry serves. No ad server is reachable:
 * requestChannelEnable answers onError; the other calls only log what was asked.
 */
package com.bodong.dianjinweb;

import android.content.Context;
import android.util.Log;

import com.bodong.dianjinweb.listener.AppActiveListener;
import com.bodong.dianjinweb.listener.ChannelListener;

public class DianJinPlatform {
	public static final String TAG = "DianJinPlatform";
	private static AppActiveListener appActiveListener;

	public static void initialize(Context context, int appId, String appKey, int channel) {
		Log.i(TAG, "initialize " + appId + " channel " + channel);
	}

	public static void requestChannelEnable(Context context, ChannelListener listener) {
		Log.i(TAG, "requestChannelEnable: no ad server");
		listener.onError(-1, "no ad server");
	}

	public static void setAppActivedListener(AppActiveListener listener) {
		appActiveListener = listener;
	}

	public static void showFloatView(Context context) {
		Log.i(TAG, "showFloatView");
	}

	public static void hideFloatView(Context context) {
		Log.i(TAG, "hideFloatView");
	}

	public static void showOfferWall(Context context) {
		Log.i(TAG, "showOfferWall");
	}

	public static void destory(Context context) {
		Log.i(TAG, "destory");
	}
}
