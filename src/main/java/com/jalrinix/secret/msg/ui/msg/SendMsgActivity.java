/*
 * Lets the user enter a number, or pick one from contacts, type a text and send it with
 * MsgUtil.sendSMS. A loading dialog stays up until the sent broadcast arrives. The contacts picker
 * returns through onActivityResult, which reads the chosen contact and fills in a phone number via
 * getContactPhone. A share button opens the system chooser with a fixed plain-text message. The
 * sent and delivered receivers live from onCreate to onDestroy and report results as tips.
 */
package com.jalrinix.secret.msg.ui.msg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.util.DialogUtil;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.util.MsgUtil;

@SuppressLint("NewApi")
public class SendMsgActivity extends BaseActivity {
	public static final Uri THREADS_URI = Uri.parse("content://mms-sms/conversations?simple=true");
	private Dialog sendMsgDialog;
	Button btnSend = null;
	Button btnShare = null;
	EditText mNumber = null;
	Button btnOpenContacts = null;
	EditText mMessage = null;
	Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.send_message);
		super.onCreate(savedInstanceState);
		// These receivers are registered once here and unregistered in onDestroy.
		this.registerReceiver(sentReceiver, new IntentFilter(MsgUtil.SENT_SMS_ACTION));
		this.registerReceiver(deliveredReceiver, new IntentFilter(MsgUtil.DELIVERED_SMS_ACTION));
	}

	@Override
	public void init() {

		btnOpenContacts = (Button) findViewById(R.id.btn_open_contacts);
		btnOpenContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				// Request code 0 is the one onActivityResult handles.
				startActivityForResult(intent, 0);
			}
		});

		btnSend = (Button) findViewById(R.id.btn_send_msg);

		// 绑定发送按钮点击事件
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace is trimmed only for the emptiness checks. The number and text are
				// sent as typed, untrimmed.
				String number = mNumber.getText().toString();
				String text = mMessage.getText().toString();
				if (TextUtils.isEmpty(number.trim())) {
					InfoTip.show(SendMsgActivity.this, "\u8f93\u5165\u624b\u673a\u53f7\u7801", InfoTip.INFO_ICON.WRONG);
				} else if (TextUtils.isEmpty(text.trim())) {
					InfoTip.show(SendMsgActivity.this, "\u8bf7\u5148\u7f16\u8f91\u77ed\u4fe1", InfoTip.INFO_ICON.WRONG);
				} else {
					sendMsgDialog = DialogUtil.createLoadingDialog(SendMsgActivity.this, "\u6b63\u5728\u53d1\u9001...");
					sendMsgDialog.show();
					MsgUtil.sendSMS(SendMsgActivity.this, number, text);
				}
			}
		});

		// 绑定分享按钮点击事件
		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "\u5feb\u6765\u641c\u7d22M\u4fe1~\u572891\u3001\u5b89\u5353\u5e02\u573a\u3001\u767e\u5ea6\u5e94\u7528\u540c\u65f6\u4e0a\u7ebf~\u6700\u5b89\u5168\u7684\u77ed\u4fe1\u7ba1\u5bb6~\u4fdd\u62a4\u91cd\u8981\u9690\u79c1\uff01");
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "\u5206\u4eab");
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});

		// These fields are bound after the click listeners are set. The listeners read them only
		// when clicked, by which time init has finished.
		mNumber = (EditText) findViewById(R.id.number);// 目的地址
		mMessage = (EditText) findViewById(R.id.message);// 内容
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(sentReceiver);
		this.unregisterReceiver(deliveredReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// If the picker is cancelled, the result is not RESULT_OK and the number field
				// keeps its value.
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					// managedQuery ties the cursor's lifecycle to this activity. A contact that is
					// gone leaves the number as it was.
					Cursor c = managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {
						String phoneNum = getContactPhone(c);
						mNumber.setText(phoneNum);
					}
				}
				break;
		}
	}

	private String getContactPhone(Cursor cursor) {
		// A HAS_PHONE_NUMBER of 0 skips the phone query and returns the empty string.
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (phones.moveToFirst()) {
				// phoneResult is overwritten on every row, so with several numbers the last row
				// returned wins. For example, rows mobile then work give the work number.
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phoneResult = phones.getString(index);
					int phone_type = phones.getInt(typeindex);
					System.out.println(phone_type);
				}
			}
			// Only this query's cursor is closed here. The contact cursor from managedQuery stays
			// tied to the activity.
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return phoneResult;
	}

	/**
	 * 广播：发送情况
	 */
	private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// On success only the message is cleared, and the number stays for another send.
			sendMsgDialog.dismiss();
			switch (getResultCode()) {
				case RESULT_OK:
					InfoTip.show(SendMsgActivity.this, "\u53d1\u9001\u6210\u529f", InfoTip.INFO_ICON.RIGHT);
					mMessage.setText("");
					break;
				default:
					InfoTip.show(SendMsgActivity.this, "\u53d1\u9001\u5931\u8d25", InfoTip.INFO_ICON.WRONG);
					break;
			}
		}
	};

	/**
	 * 广播 接收情况
	 */
	private BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shown for each delivery broadcast, whatever its result code.
			InfoTip.show(SendMsgActivity.this, "\u5bf9\u65b9\u5df2\u63a5\u6536", InfoTip.INFO_ICON.RIGHT);
		};
	};
}
