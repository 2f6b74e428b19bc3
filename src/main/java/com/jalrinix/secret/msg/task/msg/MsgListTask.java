/*
 * Reads SMS rows newest first on a background thread and keeps those whose body CData.getStart
 * accepts, turning each into an SmsInfo. It builds a flat list and a map grouping the same
 * messages by normalized sender number, and stores both in CData once the cursor is fully read.
 * The optional loading dialog is created in the constructor, shown in onPreExecute and dismissed
 * in onPostExecute, which then passes the list to MainActivity.onMsgListLoaded.
 */
package com.jalrinix.secret.msg.task.msg;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalrinix.base.util.DialogUtil;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListTask extends AsyncTask<String, Integer, List<SmsInfo>> {

	private MainActivity activity;
	private Dialog dialog;
	private boolean needLoadingDialog = false;

	/**
	 * The dialog exists only when needLoadingDialog is true, and both callbacks check the same
	 * flag before touching it.
	 */
	public MsgListTask(MainActivity activity, boolean needLoadingDialog) {
		super();
		this.activity = activity;
		if (needLoadingDialog) {
			this.dialog = DialogUtil.createLoadingDialog(activity, CData.LOAD_TEXT);
		}
		this.needLoadingDialog = needLoadingDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (needLoadingDialog) {
			this.dialog.show();
		}
	}

	@Override
	protected List<SmsInfo> doInBackground(String... params) {

		List<SmsInfo> smsList = null;
		// This map is replaced by a fresh one at the first accepted row, which drops old groups.
		// When no row is accepted, it is written back to CData unchanged.
		Map<String, List<SmsInfo>> smsMap = CData.getSmsMap();
		String smsUri = params[0];
		try {
			Uri uri = Uri.parse(smsUri);
			String[] projection = new String[] { "_id", "address", "body", "date", "type", "read" };
			// Date descending, so within the list and within each group the first entry for a
			// sender is that sender's latest message.
			Cursor cusor = activity.getContentResolver().query(uri, projection, null, null, "date desc");
			int idColumn = cusor.getColumnIndex(projection[0]);
			int phoneNumberColumn = cusor.getColumnIndex(projection[1]);
			int smsbodyColumn = cusor.getColumnIndex(projection[2]);
			int dateColumn = cusor.getColumnIndex(projection[3]);
			int typeColumn = cusor.getColumnIndex(projection[4]);
			int readColumn = cusor.getColumnIndex(projection[5]);

			if (cusor != null) {
				smsList = new ArrayList<SmsInfo>();
				SmsInfo lastSms = null;
				int i = 0;
				while (cusor.moveToNext()) {

					String senderContent = cusor.getString(smsbodyColumn);
					String start = CData.getStart(senderContent);

					// Rejected rows do not advance i or change lastSms, so the grouping below only
					// ever sees accepted rows.
					if ("" != start && null != start) {
						int id = cusor.getInt(idColumn);
						String sender = getSimplePhoneNumber(cusor.getString(phoneNumberColumn));
						// A row without an address (a draft) belongs to no conversation.
						if (sender == null) {
							continue;
						}
						int type = cusor.getInt(typeColumn);
						int read = cusor.getInt(readColumn);

						SmsInfo smsinfo = new SmsInfo();

						smsinfo.setId(id);
						smsinfo.setSenderName(CData.getContactNameByPhoneNumber(sender));
						smsinfo.setTime(cusor.getLong(dateColumn));
						smsinfo.setSender(sender);
						smsinfo.setContent(senderContent);
						smsinfo.setType(type);
						smsinfo.setRead(read);
						smsList.add(smsinfo);

						// Both branches end up adding the row to its sender's group. For rows from
						// A, A, B, A the map becomes A:[1,2,4] and B:[3]. lastSms.getSender() is
						// already normalized, and normalizing it again leaves it unchanged.
						if (i > 0 && lastSms != null && getSimplePhoneNumber(lastSms.getSender()).equals(sender)) {
							if (smsMap != null && smsMap.size() > 0) {
								List<SmsInfo> group = smsMap.get(sender);
								if (group == null) {
									group = new ArrayList<SmsInfo>();
								}
								group.add(smsinfo);
								smsMap.put(sender, group);
							} else {
								smsMap = new HashMap<String, List<SmsInfo>>();
								List<SmsInfo> group = new ArrayList<SmsInfo>();
								group.add(smsinfo);
								smsMap.put(sender, group);
							}
						} else {
							if (i == 0) {
								smsMap = new HashMap<String, List<SmsInfo>>();
								List<SmsInfo> group = new ArrayList<SmsInfo>();
								group.add(smsinfo);
								smsMap.put(sender, group);
							} else if (!getSimplePhoneNumber(lastSms.getSender()).equals(sender)) {
								List<SmsInfo> group = smsMap.get(sender);
								if (group == null) {
									group = new ArrayList<SmsInfo>();
								}
								group.add(smsinfo);
								smsMap.put(sender, group);
							}
						}

						lastSms = smsinfo;
						i++;
					}
				}
				cusor.close();
				
				// Reached only after the loop finishes; an exception earlier leaves CData as it
				// was and returns the partial list.
				CData.setSmsList(smsList);
				CData.setSmsMap(smsMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return smsList;
	}

	@Override
	protected void onPostExecute(List<SmsInfo> result) {
		// onMsgListLoaded ignores null or empty results, so a failed load keeps the old list on
		// screen.
		if (needLoadingDialog) {
			this.dialog.dismiss();
		}

		super.onPostExecute(result);
		activity.onMsgListLoaded(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Removes spaces and keeps at most the last 11 characters. For example, "+00 123 4567 8901"
	 * becomes "+0012345678901" (14 characters) and then "12345678901". Returns null for null or
	 * empty input.
	 */
	private String getSimplePhoneNumber(String phoneNumber) {
		String simplePhoneNumber = null;
		if (phoneNumber != null && phoneNumber.length() >= 1) {
			String phone = phoneNumber.replace(" ", "");
			simplePhoneNumber =  phone.length() < 11? phone : (phone.substring(phone.length() - 11, phone.length()));	
		}

		return simplePhoneNumber;
	}
}
