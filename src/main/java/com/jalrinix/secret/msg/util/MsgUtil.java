/*
 * Sends, stores, deletes, loads and sorts SMS messages through SmsManager and the SMS content
 * provider. Outgoing text is encrypted behind a start string from CData, sent as one or several
 * parts, and optionally copied to the sent box in that encrypted form. queryMsgList turns provider
 * rows into SmsInfo objects and can drop rows without a start string. deleteMsg removes a row from
 * the provider and from the per-sender lists cached in CData. The sort methods order one
 * conversation oldest first and a list of conversations newest first.
 */
package com.jalrinix.secret.msg.util;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.common.OPERATION;
import com.jalrinix.secret.common.Word;
import com.jalrinix.secret.msg.entity.msg.SmsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MsgUtil {
	/**
	 * Action strings of the broadcasts fired by the sent and delivered PendingIntents built in
	 * sendSMS.
	 */
	public static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	public static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	public static List<SmsInfo> sendSMS(Context context, String phone_number,
			String textMessage) {

		// SMS短信管理器
		SmsManager sms = SmsManager.getDefault();
		List<SmsInfo> smsList = new ArrayList<SmsInfo>();
		// 创建发送意图
		Intent sent = new Intent(SENT_SMS_ACTION);
		PendingIntent sendTo = PendingIntent.getBroadcast(context, 0, sent, 0);
		// 创建接收意图
		Intent delivery = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliveredTo = PendingIntent.getBroadcast(context, 0, delivery,
				0);

		CData.operation = OPERATION.CHATACTIVITY_SEND;
		
		
		// 先加密再拆分：超过一条短信的密文作为一条长短信分段发送，接收方拼回后整体解密
		String encryptedMsg=getEncryptedMsg(textMessage);
		// 70 characters is the single-SMS limit for UCS-2 text; longer ciphertext is split by
		// divideMessage, and every part reuses the same sent and delivered intents through
		// nCopies.
		if (encryptedMsg.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(encryptedMsg);
			sms.sendMultipartTextMessage(phone_number, null, msgs,
					new ArrayList<PendingIntent>(Collections.nCopies(msgs.size(), sendTo)),
					new ArrayList<PendingIntent>(Collections.nCopies(msgs.size(), deliveredTo)));
		} else {
			sms.sendTextMessage(phone_number, null, encryptedMsg, sendTo, deliveredTo);
		}
		if(CData.needSaveSentMsg()){
			// The encrypted text, not textMessage, is what goes into the sent box.
			saveSentMsg(context,phone_number,encryptedMsg);
		}
		return smsList;
	}

	public static void saveSentMsg(Context context,String phoneNum,String msg) {
		ContentValues values = new ContentValues();
        // Stamped with the current time, read=0 and MESSAGE_TYPE_SENT so the row shows as an
        // outgoing message.
        values.put("date", System.currentTimeMillis());  
        values.put("read", 0);  
        values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);  
        values.put("address", phoneNum);  
        values.put("body", msg);  
        context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	}

	public static String getEncryptedMsg(String textMessage){
		// 在textMessage前部加上起始串，正文按起始串长度加密
		String headMsg = CData.generateStartStr();
		String middleMsg = Word.encrypt(textMessage, headMsg.length());
		return headMsg + middleMsg;
	}
	
	public static int deleteMsg(Context context,String phoneNum,int id){
		Uri uri=Uri.parse("content://sms/");
		// result is the number of provider rows deleted; the cached lists below are updated
		// whether or not it is zero.
		int result=context.getContentResolver().delete(uri,"_id=?", new String[]{id+""});
		
		Map<String, List<SmsInfo>> smsMap=CData.getSmsMap();
		
		List<List<SmsInfo>> listBySender=CData.getSmsListBySender();
		if(listBySender!=null){
		for(int i=0;i<listBySender.size();i++){
			List<SmsInfo> list=listBySender.get(i);
			if(list==null||list.size()<=0){
				continue;
			}
			// A conversation is identified by the sender of its first message; empty lists were
			// skipped above, so get(0) always has an element.
			String thisPhone=list.get(0).getSender();
			if(thisPhone.equals(phoneNum)){
				// 是该人的列表
				for(int j=0;j<list.size();j++){
					SmsInfo smsInfo=list.get(j);
					if(smsInfo.getId()==id){
						// Only the first message with this id is removed from a matching list,
						// because break leaves just the inner loop; the outer loop keeps checking
						// other lists. The changed list is written back into both CData caches.
						list.remove(j);
						listBySender.set(i, list);
						CData.setSmsListBySender(listBySender);

						if(smsMap!=null){
							smsMap.put(phoneNum, list);
						}
						break;
					}
				}
			}
		}
		}
		
		return result;
	}
	
	public static List<SmsInfo> queryMsgList(Context context,String url,String sql,boolean original) {
        List<SmsInfo> msglist = null;  
		Uri uri = Uri.parse(url);
		String[] projection = new String[] { "_id", "address", "body", "date","type", "read"};
		// An empty selection becomes null, so the provider returns every row under the URI.
		if (sql == null || "".equals(sql)) {
			sql = null;
		}
		// Rows come newest first; a null cursor makes the method return null, while zero rows
		// gives an empty list.
		Cursor cusor = context.getContentResolver().query(uri, projection,
				sql, null, "date desc");
		if (cusor != null) {
			int _id = cusor.getColumnIndex(projection[0]);
			int phoneNumber = cusor.getColumnIndex(projection[1]);
			int smsbody = cusor.getColumnIndex(projection[2]);
			int date = cusor.getColumnIndex(projection[3]);
			int typeInt = cusor.getColumnIndex(projection[4]);
			int readInt = cusor.getColumnIndex(projection[5]);
			msglist = new ArrayList<SmsInfo>();  
			while (cusor.moveToNext()) {
				// 封装到对象中
				SmsInfo smsinfo = new SmsInfo();  
				int id = cusor.getInt(_id);
				String body = cusor.getString(smsbody);
				String sender = cusor.getString(phoneNumber);
				int type = cusor.getInt(typeInt);
				int read = cusor.getInt(readInt);
				// With original false, a row is kept only when CData.getStart finds a start string
				// in its body.
				if(!original){
					if(CData.getStart(body)==null){
						continue;
					}
				}
				smsinfo.setId(id);
				smsinfo.setSenderName(CData.getContactNameByPhoneNumber(sender));
				smsinfo.setTime(cusor.getLong(date));
				smsinfo.setSender(sender);
				// 原文
				smsinfo.setContent(body);
				smsinfo.setType(type);
				smsinfo.setRead(read);
				msglist.add(smsinfo);
			}
			cusor.close();
		}
		return msglist;
	}
	
	// 从最远到最近
	public static void sortMsgList(List<SmsInfo> list){
		if(list!=null&&list.size()>=1){
			// Compares instead of subtracting, so long times cannot overflow an int result.
			// Example: times 300, 100, 200 sort to 100, 200, 300.
			Comparator<SmsInfo> comparator=new Comparator<SmsInfo>() {
				@Override
				public int compare(SmsInfo lhs, SmsInfo rhs) {
					if(lhs.getTime()==rhs.getTime()){
						return 0;
					}
					return lhs.getTime()> rhs.getTime()?1:-1;
				}
			};
			Collections.sort(list, comparator);
		}
	}
	// 按lastTime精简排列
	public static void sortMsgListBySender(List<List<SmsInfo>> list){
		if(list!=null&&list.size()>=1){
			Comparator<List<SmsInfo>> comparator=new Comparator<List<SmsInfo>>() {
				@Override
				public int compare(List<SmsInfo> lhs, List<SmsInfo> rhs) {
					// Every inner list needs at least one element because get(0) is read on both
					// sides. Example: lists whose first times are 100 and 300 sort with the 300
					// list first.
					if(lhs.get(0).getTime()==rhs.get(0).getTime()){
						return 0;
					}
					return lhs.get(0).getTime()< rhs.get(0).getTime()?1:-1;
				}
			};
			Collections.sort(list, comparator);
		}
	}
}
