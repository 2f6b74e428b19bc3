/*
 * Keeps process-wide state shared by the screens: the application context, the loaded messages
 * with their per-sender grouping, and reads of the preferences the settings screens write. init
 * must run first, because every preference read and contact lookup goes through the stored
 * context. Encrypted bodies begin with one of two start markers: generateStartStr picks one at
 * random for outgoing text, and getStart tells which one a stored body carries.
 */
package com.jalrinix.secret.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.util.MsgUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 全局数据与设置
 */
public class CData {
	public static OPERATION operation;
	public static String LOAD_TEXT = "正在加载...";

	// 加密短信的起始串：互不为前缀，长度各不相同
	private final static String[] START_STRS = { "〖M〗", "〖M信〗" };

	/**
	 * The application context, not the caller's, so this static field keeps no activity alive.
	 */
	private static Context context;
	private static Map<String, List<SmsInfo>> smsMap;
	private static List<SmsInfo> smsList;
	private static List<List<SmsInfo>> smsListBySender;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static boolean needSaveSentMsg() {
		// Defaults to true, so sent messages are saved until the user turns this off.
		return context.getSharedPreferences("save_sent_msg", Context.MODE_PRIVATE).getBoolean("save_sent_msg", true);
	}

	public static boolean closeFloatDianjin() {
		return context.getSharedPreferences("close_float", Context.MODE_PRIVATE).getBoolean("close_float", false);
	}

	public static String getLockProperty() {
		// Null when no pattern was ever saved; LockSetupActivity writes this same file and key.
		return context.getSharedPreferences("lock", Context.MODE_PRIVATE).getString("lock", null);
	}

	public static String generateStartStr() {
		return START_STRS[new Random().nextInt(START_STRS.length)];
	}

	/**
	 * Returns null for null or unmarked text. Since no marker is a prefix of another, at most one
	 * can match, so loop order does not matter.
	 */
	public static String getStart(String body) {
		if (body != null) {
			for (String start : START_STRS) {
				if (body.startsWith(start)) {
					return start;
				}
			}
		}
		return null;
	}

	public static Map<String, List<SmsInfo>> getSmsMap() {
		return smsMap;
	}

	// 按发送人分组的列表随之重建，最近的会话在前
	public static void setSmsMap(Map<String, List<SmsInfo>> map) {
		smsMap = map;
		smsListBySender = map == null ? null : new ArrayList<List<SmsInfo>>(map.values());
		MsgUtil.sortMsgListBySender(smsListBySender);
	}

	public static void setSmsList(List<SmsInfo> list) {
		smsList = list;
	}

	public static List<List<SmsInfo>> getSmsListBySender() {
		return smsListBySender;
	}

	public static void setSmsListBySender(List<List<SmsInfo>> list) {
		smsListBySender = list;
	}

	public static String getContactNameByPhoneNumber(String number) {
		// Null or empty numbers return null without running a query.
		if (number == null || number.length() == 0) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		String name = null;
		if (cursor != null) {
			// Only the first matching contact's name is used; no match leaves name null.
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	public static String getMsgDateStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
