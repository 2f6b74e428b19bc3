/*
 * Shows the SMS conversation with one correspondent, whose address comes in as the "sender" intent
 * extra, as a chat list with received messages on the left and all others on the right. loadData
 * starts a SentMsgListTask. onMsgListLoaded builds allList from either the CData cache or the task
 * result, sorts it, and refreshList hands it to ChatAdapter and scrolls to the end. The adapter
 * holds the same list object as allList, so deleting a row also removes it from allList. Replies
 * go out through MsgUtil.sendSMS and are reported by the sent and delivered receivers. onDestroy
 * undoes the four registrations and marks unread rows read.
 */
package com.jalrinix.secret.msg.ui.msg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrinix.base.ui.BaseActivity;
import com.jalrinix.base.ui.DialogActivity;
import com.jalrinix.base.util.DialogUtil;
import com.jalrinix.base.util.InfoTip;
import com.jalrinix.secret.common.CData;
import com.jalrinix.secret.common.OPERATION;
import com.jalrinix.secret.common.Word;
import com.jalrinix.secret.msg.R;
import com.jalrinix.secret.msg.broadcast.SmsReceiverChat;
import com.jalrinix.secret.msg.entity.msg.SmsInfo;
import com.jalrinix.secret.msg.task.msg.SentMsgListTask;
import com.jalrinix.secret.msg.util.MsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Static so loadData can reach the activity through it. It is set at the start of onCreate, so
	 * loadData works only after that.
	 */
	public static Context mContext = null;// 当前上下文

	/**
	 * Row index the list scrolls to whenever the adapter reports a change. refreshList sets it to
	 * the row count, and a delete sets it to the deleted row's position.
	 */
	private static int selectionPosition = 0;

	private String sender = null; // 聊天对方

	private Dialog sendMsgDialog;
	private EditText chatMsgText;

	/**
	 * Cached rows from CData's per-sender map. allList is the sorted copy that is shown and held
	 * by the adapter.
	 */
	private List<SmsInfo> smsList = null; // 聊天短信
	private List<SmsInfo> sentSmsList = null; // 已发送短信
	private List<SmsInfo> allList = null;// 短信消息列表

	private ListView listView;
	private ChatAdapter adapter;

	private TextView btnSendMsg;

	private DataSetObserver dso = null;
	private ContentObserver co = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this; // 初始化上下文
		this.setContentView(R.layout.chat_activity);
		super.onCreate(savedInstanceState);

		/* 添加监听器 */
		co = new SmsReceiverChat(new Handler(), this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, co);
		// Both receivers are registered once here and unregistered in onDestroy.
		this.registerReceiver(sentReceiver, new IntentFilter(MsgUtil.SENT_SMS_ACTION));
		this.registerReceiver(deliveredReceiver, new IntentFilter(MsgUtil.DELIVERED_SMS_ACTION));
	}

	@Override
	public void init() {
		listView = (ListView) this.findViewById(R.id.chat_list);
		chatMsgText = (EditText) this.findViewById(R.id.chat_text);
		btnSendMsg = (TextView) this.findViewById(R.id.btn_send_msg_in_chat);

		// sender is the reply destination, the key for the cached conversation lookup and the
		// address passed with deletes.
		sender = getIntent().getStringExtra("sender");

		// 绑定快速回复按钮点击事件
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, and the trimmed text is
				// what gets sent.
				String message = chatMsgText.getText().toString().trim();
				if (TextUtils.isEmpty(message)) {
					InfoTip.show(ChatActivity.this, "\u8bf7\u5148\u7f16\u8f91\u77ed\u4fe1", InfoTip.INFO_ICON.WRONG);
				} else {
					sendMsgDialog = DialogUtil.createLoadingDialog(ChatActivity.this, "\u6b63\u5728\u53d1\u9001...");
					sendMsgDialog.show();
					// The result comes back through sentReceiver, which dismisses
					// sendMsgDialog.
					MsgUtil.sendSMS(ChatActivity.this, sender, message);
				}
			}
		});

		// 加载Listview
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		// true asks the task to show its loading dialog on this first load.
		loadData(true);

		// 设置当前选择位置
		selectionPosition = listView.getBottom();

		// 注册监听器
		dso = new DataSetObserver() {
			// Each notifyDataSetChanged, from refreshList or a delete, re-applies
			// selectionPosition, so the list lands on the intended row.
			public void onChanged() {
				super.onChanged();
				listView.setSelectionFromTop(selectionPosition, 1);
			}
		};
		adapter.registerDataSetObserver(dso);// Listview注册监听
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(sentReceiver);
		this.unregisterReceiver(deliveredReceiver);
		adapter.unregisterDataSetObserver(dso); // 注销ListView监听器
		getContentResolver().unregisterContentObserver(co);

		// 将未读短信标记为已读
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread and reads allList as it stands then, so rows already
				// deleted are skipped. Each row with read 0 is updated by its _id.
				if (allList != null && allList.size() > 0) {
					for (int i = 0; i < allList.size(); i++) {
						SmsInfo info = allList.get(i);
						int read = info.getRead();
						if (read == 0) {
							ContentValues values = new ContentValues();
							values.put("read", "1");
							getContentResolver().update(Uri.parse("content://sms/"), values, " _id=?", new String[] { info.getId() + "" });
						}
					}
				}
			}
		}).start();
	}

	/*
	 * 读取与对方的短信列表
	 */
	public void loadData(boolean needLoadingDialog) {
		// The shared CData.operation flag is set before the task starts, so it marks this load for
		// code that reads it.
		CData.operation = OPERATION.CHATACTIVITY_LOAD;
		// The cast relies on mContext having been set to this activity in onCreate.
		SentMsgListTask task = new SentMsgListTask(((ChatActivity) mContext), needLoadingDialog);
		task.execute(new String[] { "content://sms/", sender });
	}

	/**
	 * Task完成数据后，调用此函数
	 */
	public void onMsgListLoaded(List<SmsInfo> result) {
		// A null result leaves the current list and title untouched.
		if (result != null) {
			SmsInfo smsInfo = null;
			// When needSaveSentMsg() is false, the rows come from CData's map for this sender and
			// result is used only for the null check. An absent map or entry gives an empty list.
			// Otherwise result itself is shown.
			if (!CData.needSaveSentMsg()) {
				Map<String, List<SmsInfo>> smsMap = CData.getSmsMap();
				smsList = (smsMap == null || smsMap.get(sender) == null ? new ArrayList<SmsInfo>() : smsMap.get(sender));
				// allList is always a fresh copy, so the sort below reorders neither the cached
				// list nor the task result.
				allList = new ArrayList<SmsInfo>();
				allList.addAll(smsList);
				if (!smsList.isEmpty())
					smsInfo = smsList.get(0);
			} else {
				allList = new ArrayList<SmsInfo>();
				allList.addAll(result);
				if (result.size() > 0) {
					smsInfo = result.get(0);
				}
			}
			// The title is taken from the first row before sorting, so it comes from whichever row
			// the source returned first; with no row left the title stays.
			if (smsInfo != null)
				this.setTitleText(smsInfo.getSenderName());
			MsgUtil.sortMsgList(allList);
			refreshList();
		}
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		// Setting it to the size, e.g. 12 for twelve rows, points the selection at the end of the
		// list.
		selectionPosition = allList.size();
		adapter.setData(allList);
		adapter.notifyDataSetChanged();
		listView.setSelectionFromTop(selectionPosition, 1);
	}

	/**
	 * 适配器
	 * 
	 */
	@SuppressLint("NewApi")
	class ChatAdapter extends BaseAdapter {
		/**
		 * After setData this is the same object as ChatActivity.allList, so removals here also
		 * change allList.
		 */
		private List<SmsInfo> allSms;

		public void setData(List<SmsInfo> allSms) {
			this.allSms = allSms;
		}

		@Override
		public int getCount() {
			// Before the first setData the list shows no rows.
			return allSms == null ? 0 : allSms.size();
		}

		@Override
		public Object getItem(int position) {
			return allSms == null ? null : allSms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			final SmsInfo entity = (SmsInfo) getItem(position);
			int type = entity.getType();
			Holder holder = null;
			// A row view is inflated only when there is none to recycle. The holder caches the
			// date view once, because both sides share it.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.msg_chat_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.item_msg_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 收到的短信显示在左侧，发出的显示在右侧
			View item = null;
			// Received messages are shown on the left; sent and all other types (outbox, failed) on the
			// right. holder.content is looked up again on every bind because a recycled view may have
			// been used for the other side.
			if (Telephony.Sms.MESSAGE_TYPE_INBOX == type) {
				item = convertView.findViewById(R.id.item_msg_left);
				item.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.item_msg_right).setVisibility(View.INVISIBLE);
				holder.content = (TextView) convertView.findViewById(R.id.item_msg_content_left);
			} else {
				item = convertView.findViewById(R.id.item_msg_right);
				convertView.findViewById(R.id.item_msg_left).setVisibility(View.INVISIBLE);
				item.setVisibility(View.VISIBLE);
				holder.content = (TextView) convertView.findViewById(R.id.item_msg_content_right);
			}
			holder.time.setText(CData.getMsgDateStr(entity.getTime()));
			holder.content.setText(entity.getContent());
			// Listeners are replaced on every bind, so they always refer to this row's entity and
			// position.
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String content = entity.getContent();
					// The stored text begins with a prefix from CData.getStart. Its length is both
					// cut off and passed to Word.decrypt. For example, with a 3-character prefix,
					// "abcXYZ" becomes decrypt("XYZ", 3).
					int salt = CData.getStart(content).length();
					final String msg = Word.decrypt(content.substring(salt, content.length()), salt);
					// The first button only closes the dialog. The second copies the decrypted
					// text, not the stored one, to the clipboard and then closes.
					DialogUtil.showActivityDialog(ChatActivity.this, "\u77ed\u4fe1\u5185\u5bb9", msg, DialogUtil.DIALOG_ICON.INFO, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogActivity.close();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							clipboard.setText(msg);
							InfoTip.show(ChatActivity.this, "\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f", InfoTip.INFO_ICON.INFO);
							DialogActivity.close();
						}
					}, "\u786e\u5b9a", "\u590d\u5236\u5185\u5bb9");
					return;
				}
			});
			item.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					DialogUtil.showActivityDialog(ChatActivity.this, "\u5220\u9664", "\u662f\u5426\u5220\u9664\u77ed\u4fe1\uff1f", DialogUtil.DIALOG_ICON.INFO, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row leaves the list at once and the adapter is notified on the
							// main thread, while the provider delete runs on its own thread. The
							// DataSetObserver then scrolls to the deleted position.
							DialogActivity.close();
							allSms.remove(entity);
							selectionPosition = position;
							listView.setSelectionFromTop(position, 1);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 从短信数据库中删除
									CData.operation = OPERATION.CHATACTIVITY_DELETE;
									// CData.operation is set from the worker thread just before
									// this call.
									MsgUtil.deleteMsg(ChatActivity.this, sender, entity.getId());
								}
							}).start();
							adapter.notifyDataSetChanged();
							return;
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogActivity.close();
						}
					}, "\u5220\u9664", "\u53d6\u6d88");
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * Kept in the row view's tag. time is found once at inflate, and content is looked up on each
	 * bind.
	 */
	class Holder {
		TextView content;
		TextView time;
	}

	/**
	 * 广播：发送情况
	 */
	private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendMsgDialog.dismiss();
			// Any code other than RESULT_OK takes the default branch. Only success clears the
			// input and sets CData.operation to CHATACTIVITY_SEND.
			switch (getResultCode()) {
			case RESULT_OK:
				InfoTip.show(ChatActivity.this, "\u53d1\u9001\u6210\u529f", InfoTip.INFO_ICON.RIGHT);
				chatMsgText.setText("");
				CData.operation = OPERATION.CHATACTIVITY_SEND;
				break;
			default:
				InfoTip.show(ChatActivity.this, "\u53d1\u9001\u5931\u8d25", InfoTip.INFO_ICON.WRONG);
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
			// Shown for each broadcast of MsgUtil.DELIVERED_SMS_ACTION, without checking the
			// result code.
			InfoTip.show(ChatActivity.this, "\u5bf9\u65b9\u5df2\u63a5\u6536", InfoTip.INFO_ICON.RIGHT);
		};
	};
}
