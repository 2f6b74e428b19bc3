/*
 * Loads one conversation for ChatActivity. params[0] is the content URI and params[1] is the other
 * party's number. Rows are read newest first by _id and turned into SmsInfo only when the address,
 * type and CData.getStart checks all pass. When CData.needSaveSentMsg is false, no query runs. As
 * in MsgListTask, the optional dialog wraps the work and the list goes to
 * ChatActivity.onMsgListLoaded.
 */
package com.jalrinix.secret.msg.task.msg;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.jalrinix.base.util.DialogUtil;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.ui.msg.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class SentMsgListTask extends AsyncTask<String, Integer, List<SmsInfo>> {

	private ChatActivity activity;
	private Dialog dialog;
	private boolean needLoadingDialog = false;

	/**
	 * The dialog is built only when needLoadingDialog is true; onPreExecute and onPostExecute
	 * guard on the same flag.
	 */
	public SentMsgListTask(ChatActivity activity, boolean needLoadingDialog) {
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

		// An empty list rather than null is returned here, so the activity always gets a list when
		// saving sent messages is off.
		if (!CData.needSaveSentMsg()) {
			smsList = new ArrayList<SmsInfo>();
		} else {
			String smsUri = params[0];
			String receiver = params[1];
			try {
				Uri uri = Uri.parse(smsUri);
				String[] projection = new String[] { "_id", "address", "body", "date", "type", "read" };
				// Ordered by _id descending, not by date as in MsgListTask, so the most recently
				// inserted row comes first.
				Cursor cusor = activity.getContentResolver().query(uri, projection, null, null, "_id desc");
				int idColumn = cusor.getColumnIndex(projection[0]);
				int phoneNumberColumn = cusor.getColumnIndex(projection[1]);
				int smsbodyColumn = cusor.getColumnIndex(projection[2]);
				int dateColumn = cusor.getColumnIndex(projection[3]);
				int typeColumn = cusor.getColumnIndex(projection[4]);
				int readColumn = cusor.getColumnIndex(projection[5]);

				if (cusor != null) {
					smsList = new ArrayList<SmsInfo>();
					while (cusor.moveToNext()) {

						String senderContent = cusor.getString(smsbodyColumn);
						int id = cusor.getInt(idColumn);
						// Normalized before the filter, because the comparison below relies on
						// both sides having the same form.
						String sender = getSimplePhoneNumber(cusor.getString(phoneNumberColumn));
						int type = cusor.getInt(typeColumn);
						int read = cusor.getInt(readColumn);

						// The receiver is normalized the same way, so it must equal the sender; a row
						// without an address matches no one.
						if (receiver.equals(sender)) {
							// Only received and sent messages are kept; other rows are skipped.
							if (type == Telephony.Sms.MESSAGE_TYPE_INBOX || type == Telephony.Sms.MESSAGE_TYPE_SENT) {
								String start = CData.getStart(senderContent);

								if ("" != start && null != start) {
									SmsInfo smsinfo = new SmsInfo();

									smsinfo.setId(id);
									smsinfo.setSenderName(CData.getContactNameByPhoneNumber(sender));
									smsinfo.setTime(cusor.getLong(dateColumn));
									smsinfo.setSender(sender);
									smsinfo.setContent(senderContent);
									smsinfo.setType(type);
									smsinfo.setRead(read);
									smsList.add(smsinfo);
								}
							}
						}
					}
					// Closed only after the loop finishes; an exception above skips this and
					// returns the list built so far, or null if it failed before the list was
					// created.
					cusor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return smsList;
	}

	/**
	 * Runs on the UI thread, so the dialog is dismissed before ChatActivity receives the result.
	 */
	@Override
	protected void onPostExecute(List<SmsInfo> result) {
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
	 * Same rule as MsgListTask.getSimplePhoneNumber: spaces are removed and at most the last 11
	 * characters are kept. For example, "+00 123 4567 8901" gives "12345678901". Null or empty
	 * input gives null, which never equals the receiver.
	 */
	private String getSimplePhoneNumber(String phoneNumber) {
		if (phoneNumber != null && phoneNumber.length() >= 1) {
			String phone = phoneNumber.replace(" ", "");
			if (phone.length() < 11) {
				return phone;
			}

			return phone.substring(phone.length() - 11, phone.length());
		}

		return null;
	}
}
