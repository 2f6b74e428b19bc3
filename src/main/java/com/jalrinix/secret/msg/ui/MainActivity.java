/*
 * Shows conversations grouped by sender. onCreate loads the info.z asset into Word on a background
 * thread, initializes CData and starts LockActivity when a pattern is stored. init wires the
 * buttons and the adapter, runs the first load and registers an SmsReceiverMain observer on the
 * inbox, so each change calls loadData again. loadData runs MsgListTask through the static
 * mainActivity reference. The task stores results in CData and calls onMsgListLoaded, which
 * refreshes the adapter from CData.getSmsListBySender.
 */
package com.jalrinix.secret.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bodong.dianjinweb.DianJinPlatform;
import com.bodong.dianjinweb.listener.AppActiveListener;
import com.bodong.dianjinweb.listener.ChannelListener;
import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.common.Word;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.broadcast.SmsReceiverMain;
import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.task.msg.MsgListTask;
import com.jalrinix.secret.msg.ui.lock.LockActivity;
import com.jalrinix.secret.msg.ui.msg.ChatActivity;
import com.jalrinix.secret.msg.ui.msg.SendMsgActivity;
import com.jalrinix.secret.msg.ui.settings.SettingsActivity;

import java.io.IOException;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * Set in onCreate and cast back to MainActivity by the static loadData, so loadData only works
	 * after onCreate has run.
	 */
	public static Context mainActivity;
	/**
	 * Counts loads since process start or since the last double-back exit. The loading dialog is
	 * shown only while it is 0 or less.
	 */
	public static int loadTime = 0;

	private Button btnOpenSend;
	private Button btnSetLock;
	private ListView msgListView;
	private MsgListAdapter adapter;
	private List<SmsInfo> msgList;
	private ContentObserver co;

	/**
	 * Time of the last back press that did not exit. It is static, so it is kept across activity
	 * instances in the same process.
	 */
	private static long FIRST_PRESS_BACK_TIME = 0;

	protected void onCreate(Bundle savedInstanceState) {

		mainActivity = this;

		// Nothing waits for this thread, so Word may not be initialized yet when init runs. An
		// IOException is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Word.init(getAssets().open("info.z"));
				} catch (IOException e) {
					e.printStackTrace(); 
				}
			}
		}).start();

		setContentView(R.layout.activity_main);

		CData.init(this);

		String lockPatternString = CData.getLockProperty();

		// An empty pattern read from storage counts as no lock.
		if (lockPatternString != null && !"".equals(lockPatternString)) {
			// The lock screen opens on top while this activity keeps setting up underneath; the
			// extra carries this class's name as the launching screen.
			Intent lockIntent = new Intent(this, LockActivity.class);
			lockIntent.putExtra("ACTIVITY_START_FROM", MainActivity.class.getName());
			this.startActivity(lockIntent);
		}

		// super.onCreate comes after the layout and CData setup, because BaseActivity
		// calls init() from it, and init() needs both.
		super.onCreate(savedInstanceState);

		DianJinPlatform.initialize(this, 0, "YOUR_DIANJIN_APP_KEY", 1001);
	}

	@Override
	public void init() {
		msgListView = (ListView) this.findViewById(R.id.msg_listview);

		btnOpenSend = (Button) this.findViewById(R.id.btn_open_send_msg);
		btnOpenSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入发送短信界面
				startActivity(new Intent(MainActivity.this, SendMsgActivity.class));
			}
		});

		btnSetLock = (Button) this.findViewById(R.id.btn_set_lock);
		btnSetLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入设置界面
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});

		// 加载数据
		adapter = new MsgListAdapter();

		// getCount returns 0 until refreshList supplies data, so the list starts empty.
		msgListView.setAdapter(adapter);
		
		loadData();

		// 注册接收消息的ContentObserver
		co = new SmsReceiverMain(new Handler(), this, new SmsReceiverMain.MessageReceiveListener() {

			@Override
			public void onReceive(List<SmsInfo> queryMsgList) {

			}
		});
		// The observer is registered with notifyForDescendants true, so changes under the inbox
		// also trigger reloads. It is unregistered in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"),
				true, co);

		hideBackBtn();

		DianJinPlatform.requestChannelEnable(getApplicationContext(), new ChannelListener() {
			@Override
			public void onSuccess(boolean isEnable) {
			}

			@Override
			public void onError(int errorCode, String message) {
				Toast.makeText(getApplicationContext(), "在线参数获取失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});

		// App激活监听
		DianJinPlatform.setAppActivedListener(new AppActiveListener() {

			@Override
			public void onSuccess(long mEskRewardCount) {
				Toast.makeText(MainActivity.this, "激活成功，奖励金额为：" + mEskRewardCount, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// Codes 0 to 3 all show the error text; any other code is silent.
				switch (errorCode) {
				case 0:
					Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * One conversation row, built anew by getItem for each bind. count is the group size and
	 * toReadCount the number of messages with read == 0.
	 */
	class ListItem {
		String senderName;
		String content;
		String sender;
		long time;
		int count;
		int toReadCount;

		public String getSender() {
			return sender;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getSenderName() {
			return senderName;
		}

		public void setSenderName(String senderName) {
			this.senderName = senderName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getToReadCount() {
			return toReadCount;
		}

		public void setToReadCount(int toReadCount) {
			this.toReadCount = toReadCount;
		}
	}

	public static void loadData() {

		// 异步加载列表
		MsgListTask task = new MsgListTask((MainActivity) mainActivity, loadTime <= 0);
		task.execute(new String[] { "content://sms/" });
		loadTime++;
	}

	/**
	 * Reads the grouped lists from CData, which MsgListTask has just updated, not from msgList. It
	 * does nothing before init has created the adapter.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.setData(CData.getSmsListBySender());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Kept in the row view's tag so recycled rows reuse their child views instead of calling
	 * findViewById again.
	 */
	class Holder {
		ImageView contactImg;
		TextView senderName;
		TextView content;
		TextView time;
	}

	public class MsgListAdapter extends BaseAdapter {

		private List<List<SmsInfo>> smsListBySender;

		public void setData(List<List<SmsInfo>> smsListBySender) {
			this.smsListBySender = smsListBySender;
		}

		@Override
		public int getCount() {
			return smsListBySender == null ? 0 : smsListBySender.size();
		}

		/**
		 * Counts entries with read == 0; a null list counts as 0.
		 */
		private int getToReadCount(List<SmsInfo> smsList) {
			int toReadCount = 0;

			if (smsList != null) {
				for (int i = 0; i < smsList.size(); i++) {
					SmsInfo temp = smsList.get(i);
					if (temp.getRead() == 0) {
						toReadCount++;
					}
				}
			}

			return toReadCount;
		}

		/**
		 * The group's first element supplies the preview text, name and time. A null or empty
		 * group yields null.
		 */
		@Override
		public Object getItem(int position) {

			ListItem item = null;

			if (smsListBySender != null) {
				List<SmsInfo> smsList = smsListBySender.get(position);

				if (smsList != null && smsList.size() > 0) {
					item = new ListItem();
					SmsInfo info = smsList.get(0);
					item.setContent(info.getContent());
					item.setSenderName(info.getSenderName());
					item.setTime(info.getTime());
					item.setSender(info.getSender());
					item.setCount(smsList.size());
					item.setToReadCount(getToReadCount(smsList));
				}
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_item, null);
				holder = new Holder();
				holder.contactImg = (ImageView) convertView.findViewById(R.id.contact_img_id);
				holder.content = (TextView) convertView.findViewById(R.id.msg_shot_content);
				holder.senderName = (TextView) convertView.findViewById(R.id.msg_sender_name);
				holder.time = (TextView) convertView.findViewById(R.id.msg_receive_time);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final ListItem entity = (ListItem) getItem(position);

			holder.content.setText(entity.getContent());
			String sender = entity.getSenderName();
			// Falls back to the number when no contact name is known.
			if (sender == null || "".equals(sender)) {
				sender = entity.getSender();
			}

			int toReadCount = entity.getToReadCount();

			// For example, 5 messages with 2 unread shows "Name(2)" in red, while 5 read messages
			// shows "Name(5)" in black.
			if (toReadCount > 0) {
				holder.senderName.setText(sender + "(" + toReadCount + ")");
				holder.senderName.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.senderName.setText(sender + "(" + entity.getCount() + ")");
				holder.senderName.setTextColor(getResources().getColor(R.color.black));
			}

			holder.time.setText(CData.getMsgDateStr(entity.getTime()));

			// A listener is set on every bind, so a recycled view opens the conversation of its
			// current position. The chat screen gets the normalized number as "sender".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent chatIntent = new Intent(MainActivity.this, ChatActivity.class);
					chatIntent.putExtra("sender", entity.getSender());
					MainActivity.this.startActivity(chatIntent);
				}
			});

			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a setting changed elsewhere takes effect when the user
		// returns here.
		if (CData.closeFloatDianjin()) {
			DianJinPlatform.hideFloatView(this);
		} else {
			DianJinPlatform.showFloatView(this);
		}
	}

	/**
	 * Null or empty results leave the list unchanged. Otherwise the list is refreshed from CData.
	 */
	public void onMsgListLoaded(List<SmsInfo> result) {
		if (result != null && result.size() > 0) {
			msgList = result;
			refreshList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DianJinPlatform.destory(this);
		// Pairs with the registration in init; the observer keeps a reference to this activity
		// until it is removed.
		getContentResolver().unregisterContentObserver(co);
	}

	@Override
	public void onBackPressed() {
		// Two presses within 1500 ms exit. For example, presses at t=0 and t=1200 finish the
		// activity, while presses at t=0 and t=2000 only restart the window. Resetting loadTime
		// makes the next start show the loading dialog again.
		if (System.currentTimeMillis() - FIRST_PRESS_BACK_TIME < 1500) {
			loadTime = 0;
			finish();
		} else {
			FIRST_PRESS_BACK_TIME = System.currentTimeMillis();
			InfoTip.show(MainActivity.this, "再按一次退出程序", null);
		}
	}

}
