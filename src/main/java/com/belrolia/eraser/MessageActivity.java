/*
 * Lists SMS and MMS messages in four tabs (received, sent, other, group) on a swipeable Workspace.
 * The user can check rows to delete or clear a whole tab, and the matching rows are removed
 * through the content resolver. The affected adapters are then rebuilt by resetAdapter. Lists come
 * from Util.getDetailMessageLog, and each is handed to a LoadMessagesLog task that fills in
 * contact photo and name in the background, caching them by number in two shared maps and
 * refreshing the visible tab as it goes. Deletes and list reads run on the UI thread.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrolia.eraser.adapter.MessageAdapter;
import com.belrolia.eraser.model.MessageDetail;
import com.belrolia.eraser.util.ContactHelperSdk5;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;
import com.belrolia.eraser.view.Workspace;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class MessageActivity extends Activity implements View.OnClickListener,
		Workspace.OnScreenChangeListener, AdapterView.OnItemClickListener {
	private View mBtnReceived;
	private View mBtnSend;
	private View mBtnOther;
	private View mBtnGroup;
	private ProgressBar mProgressView;
	private Workspace mWorkspace;
	private Context context = this;
	private ListView listviewReceived;
	private ListView listviewSend;
	private ListView listviewOther;
	private ListView listviewGroup;
	private ArrayList<MessageDetail> list_received;
	private ArrayList<MessageDetail> list_send;
	private ArrayList<MessageDetail> list_other;
	private ArrayList<MessageDetail> list_group;
	private MessageAdapter adapter_received;
	private MessageAdapter adapter_send;
	private MessageAdapter adapter_other;
	private MessageAdapter adapter_group;
	/**
	 * setTag subtracts one from this, so flags of 1 open the received tab (index 0) and 4 opens
	 * the group tab (index 3).
	 */
	private int key;
	/**
	 * These are the workspace screen indices; onClick, onScreenChanged, resetAdapter,
	 * deleteMessageAll and notifyDataChange all switch on them, while getListKill uses the same
	 * values plus one.
	 */
	private final int RECEIVER_TAB = 0;
	private final int SEND_TAB = 1;
	private final int OTHER_TAB = 2;
	private final int GROUP_TAB = 3;
	/**
	 * Caches are keyed by phone number and shared by every LoadMessagesLog task. Entries are added
	 * only when a lookup returns non-null, so a number with no photo or name is looked up again
	 * for each of its messages.
	 */
	private HashMap<String, Bitmap> hashMapsIcon = new HashMap<String, Bitmap>();
	private HashMap<String, String> hashMapsName = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);

		setContentView(R.layout.activity_message);
		// the intent flags carry the tab to open (1-based)
		key = this.getIntent().getFlags();

		mWorkspace = (Workspace) findViewById(R.id.workspace_message);
		mProgressView = (ProgressBar) findViewById(R.id.progress_loading_message);
		mProgressView.setVisibility(View.GONE);
		mBtnReceived = findViewById(R.id.btn_receiver);
		mBtnSend = findViewById(R.id.btn_send);
		mBtnOther = findViewById(R.id.btn_other);
		mBtnGroup = findViewById(R.id.btn_group_sms);

		mWorkspace.setOnScreenChangeListener(this);

		mBtnReceived.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
		mBtnGroup.setOnClickListener(this);
		findViewById(R.id.btn_clear_select_message).setOnClickListener(this);
		findViewById(R.id.btn_clear_all_message).setOnClickListener(this);

		listviewReceived = (ListView) findViewById(R.id.received);
		listviewSend = (ListView) findViewById(R.id.send);
		listviewOther = (ListView) findViewById(R.id.other_message);
		listviewGroup = (ListView) findViewById(R.id.group_message);

		// The adapters are built before setTag, so if the snap triggers onScreenChanged,
		// notifyDataChange finds them in place.
		createAdapter();
		setTag();
	}

	/**
	 * One task per list; each writes photo and name into the MessageDetail objects of the list it
	 * is given.
	 */
	private void setAsyncTask() {
		LoadMessagesLog task;
		task = new LoadMessagesLog(list_received);
		task.execute();
		task = new LoadMessagesLog(list_send);
		task.execute();
		task = new LoadMessagesLog(list_other);
		task.execute();
		task = new LoadMessagesLog(list_group);
		task.execute();
	}

	/**
	 * reset lai danh sach adapter khi xoa xong
	 * 
	 * isClearAll: true - neu xoa ca danh sach<br>
	 * 		 false - neu xoa bang cach chon tin nhan
	 * 
	 * screen: trang thai man hinh
	 */
	private void resetAdapter(int screen, boolean isClearAll) {
		// Received and sent tabs drop the deleted rows from their own adapter, then reload the
		// group list and fetch its contact data. Group clear-all also empties the received, sent
		// and other adapters because deleteGroup removes every SMS and MMS.
		LoadMessagesLog task;
		try {
			// Blocks the calling thread, which is the UI thread for both callers (onClick and the
			// dialog button), for half a second before the lists are read again.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		switch (screen) {
		case RECEIVER_TAB:
			// Deleting received messages changes what the group list holds, so it is read again
			// and its contact data reloaded.
			list_group = Util.getDetailMessageLog(context, 4);
			if (isClearAll) {
				adapter_received.clearList();
			} else
				adapter_received.removeListKill();
			adapter_group.resetList(list_group);

			task = new LoadMessagesLog(list_group);
			task.execute();
			break;
		case SEND_TAB:
			list_group = Util.getDetailMessageLog(context, 4);
			if (isClearAll) {
				adapter_send.clearList();
			} else
				adapter_send.removeListKill();
			adapter_group.resetList(list_group);

			task = new LoadMessagesLog(list_group);
			task.execute();
			break;
		// Unlike the received and sent tabs, clear-all here re-reads the list from the provider
		// instead of emptying the adapter. No task is started, so reloaded rows get no photo or
		// name lookup, and the group tab is not refreshed.
		case OTHER_TAB:
			if (isClearAll) {
				list_other = Util.getDetailMessageLog(context, Util.OTHER_MESSAGE);
				adapter_other.resetList(list_other);
			} else {
				adapter_other.removeListKill();
			}
			break;
		case GROUP_TAB:

			if (isClearAll) {
				// Every adapter is emptied because deleteGroup removed all SMS and MMS rows.
				adapter_group.clearList();
				adapter_send.clearList();
				adapter_received.clearList();
				adapter_other.clearList();
			} else {
				// Received and sent lists are re-read because a group delete removes every message
				// of a number from them too.
				list_received = Util.getDetailMessageLog(context, Util.RECEIVER_MESSAGE);
				list_send = Util.getDetailMessageLog(context, Util.SEND_MESSAGE);
				// A number's drafts go with its group, so the other tab is read again too.
				list_other = Util.getDetailMessageLog(context, Util.OTHER_MESSAGE);

				adapter_group.removeListKill();
				adapter_send.resetList(list_send);
				adapter_received.resetList(list_received);
				adapter_other.resetList(list_other);

				task = new LoadMessagesLog(list_send);
				task.execute();
				task = new LoadMessagesLog(list_received);
				task.execute();
				task = new LoadMessagesLog(list_other);
				task.execute();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * tao adapter
	 */
	private void createAdapter() {
		// All four lists are read synchronously before the adapters exist, and the background
		// tasks start only after every list view has its adapter.
		list_received = Util.getDetailMessageLog(context, Util.RECEIVER_MESSAGE);
		list_send = Util.getDetailMessageLog(context, Util.SEND_MESSAGE);
		list_other = Util.getDetailMessageLog(context, Util.OTHER_MESSAGE);
		list_group = Util.getDetailMessageLog(context, 4);

		adapter_received = new MessageAdapter(this, list_received,
				Util.RECEIVER_MESSAGE);
		adapter_send = new MessageAdapter(this, list_send,
				Util.SEND_MESSAGE);
		adapter_other = new MessageAdapter(this, list_other,
				Util.OTHER_MESSAGE);

		adapter_group = new MessageAdapter(this, list_group,
				4);

		listviewReceived.setAdapter(adapter_received);
		listviewSend.setAdapter(adapter_send);
		listviewOther.setAdapter(adapter_other);
		listviewGroup.setAdapter(adapter_group);
		setAsyncTask();
		setListViewNull();
		listviewReceived.setOnItemClickListener(this);
		listviewSend.setOnItemClickListener(this);
		listviewOther.setOnItemClickListener(this);
		listviewGroup.setOnItemClickListener(this);
	}

	/**
	 * view khi danh sach empty
	 */
	private void setListViewNull() {
		// Each list view shows its own placeholder whenever its adapter has no rows.
		listviewReceived.setEmptyView(findViewById(R.id.tvEmptyReceived));
		listviewSend.setEmptyView(findViewById(R.id.tvEmptySend));
		listviewOther.setEmptyView(findViewById(R.id.tvEmptyOther));
		listviewGroup.setEmptyView(findViewById(R.id.tvEmptyGroupMes));
	}

	/**
	 * set focus man hinh
	 */
	private void setTag() {
		// With flags of 2 this snaps to screen 1, the sent tab.
		mWorkspace.snapToScreen(key - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_receiver) {
			mWorkspace.snapToScreen(RECEIVER_TAB);

		} else if (v.getId() == R.id.btn_send) {
			mWorkspace.snapToScreen(SEND_TAB);

		} else if (v.getId() == R.id.btn_other) {
			mWorkspace.snapToScreen(OTHER_TAB);

		} else if (v.getId() == R.id.btn_group_sms) {
			mWorkspace.snapToScreen(GROUP_TAB);

		} else if (v.getId() == R.id.btn_clear_select_message) {
			// An empty selection only shows a toast and deletes nothing. Otherwise the checked
			// rows of the current tab are deleted, and the tab is rebuilt in its selected-delete
			// mode.
			if(!getListKill(getScreen()).isEmpty()){
				deleteMessageList(getScreen(), getListKill(getScreen()));
				resetAdapter(getScreen(), false);
			}else{
				Toast.makeText(context, R.string.select_null, Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.btn_clear_all_message) {
			// The confirmation dialog opens only when the current tab has rows. The screen is read
			// again when the user confirms, not captured here.
			switch (getScreen()) {
			case RECEIVER_TAB:
				if(!adapter_received.isEmpty())
				confirmDialogDeleteAll(context);
				else{
					Toast.makeText(context, R.string.message_null, Toast.LENGTH_SHORT).show();
				}
				break;
			case SEND_TAB:
				if(!adapter_send.isEmpty())
				confirmDialogDeleteAll(context);
				else{
					Toast.makeText(context, R.string.message_null, Toast.LENGTH_SHORT).show();
				}
				break;
			case OTHER_TAB:
				if(!adapter_other.isEmpty())
				confirmDialogDeleteAll(context);
				else{
					Toast.makeText(context, R.string.message_null, Toast.LENGTH_SHORT).show();
				}
				break;
			case GROUP_TAB:
				if(!adapter_group.isEmpty())
				confirmDialogDeleteAll(context);
				else{
					Toast.makeText(context, R.string.message_null, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * xoa tat ca danh sach tin nhan
	 * 
	 * screen: trang thai man hinh
	 * 
	 */
	private void deleteMessageAll(int screen) {
		// Received and sent delete by message type, other goes through
		// Util.deleteMessageOtherAndDraft, and group wipes both providers.
		switch (screen) {
		case RECEIVER_TAB:
			deleteMessageReceiverOrSend(Util.RECEIVER_MESSAGE);
			break;
		case SEND_TAB:
			deleteMessageReceiverOrSend(Util.SEND_MESSAGE);
			break;
		case OTHER_TAB:
			Util.deleteMessageOtherAndDraft(context);
			break;
		case GROUP_TAB:
			deleteGroup();
			break;
		default:
			break;
		}
	}

	private void deleteGroup() {
		// A null selection matches every row, so this removes all SMS and all MMS, not only the
		// grouped ones.
		context.getContentResolver().delete(Uri.parse(Util.URI_SMS), null,
				null);
		context.getContentResolver().delete(Uri.parse(Util.URI_MMS), null,
				null);
	}

	private void deleteMessageReceiverOrSend(int receiverOrSender) {
		// The same constant is used as the SMS type value and the MMS msg_box value, so this
		// relies on both columns numbering received and sent the same way.
		context.getContentResolver().delete(Uri.parse(Util.URI_SMS),
				"type = " + receiverOrSender, null);
		context.getContentResolver().delete(Uri.parse(Util.URI_MMS),
				"msg_box = " + receiverOrSender, null);
	}

	private ArrayList<MessageDetail> getListKill(int screen) {
		ArrayList<MessageDetail> listCheck = null;
		// Switching on screen plus one maps tab index 0 to case 1. Any index outside 0 to 3 leaves
		// the result null.
		switch (screen + 1) {
		case 1:
			listCheck = adapter_received.getListCheck();
			break;
		case 2:
			listCheck = adapter_send.getListCheck();
			break;
		case 3:
			listCheck = adapter_other.getListCheck();
			break;
		case 4:
			listCheck = adapter_group.getListCheck();
			break;
		default:
			break;
		}

		return listCheck;
	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		mBtnReceived.setSelected(newScreenIndex == RECEIVER_TAB);
		mBtnSend.setSelected(newScreenIndex == SEND_TAB);
		mBtnOther.setSelected(newScreenIndex == OTHER_TAB);
		mBtnGroup.setSelected(newScreenIndex == GROUP_TAB);
		// onProgressUpdate refreshes only the visible tab, so a tab whose list was updated while
		// hidden is redrawn here when it becomes visible.
		notifyDataChange(newScreenIndex);

	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
	}

	/**
	 * lay trang thai man hinh
	 */
	private int getScreen() {
		return mWorkspace.getCurrentScreen();
	}
	
	
	/**
	 * xoa 1 danh sach tin nhan
	 * 
	 * screen: trang thai man hinh
	 * 
	 * item: danh sach tin nhan dang kill
	 * 
	 */
	private void deleteMessageList(int screen, ArrayList<MessageDetail> item) {
		// The group tab deletes by phone number, so one checked row can remove many messages; the
		// other tabs delete each checked row by id.
		if (screen == GROUP_TAB)
			for (MessageDetail messageDetail : item) {
				deleteMessageGroup(messageDetail);
			}
		else{
			for (MessageDetail messageDetail : item) {
				deleteMessage(messageDetail);
			}
		}
	}
	
	/**
	 * xoa 1 tin nhan group
	 * 
	 * ms: tin nhan dang kill
	 * 
	 */
	private void deleteMessageGroup(MessageDetail ms) {
		try {
			// Removes every SMS whose address matches this message's number, not only the
			// single row shown, whether the row is an SMS or an MMS.
			ArrayList<String> listIdMessage = getIDGroupSMS(ms.mNumber);
			// If the id lookup throws, the catch skips the SMS delete but the MMS pass below still
			// runs.
			String WHERE = Util.getWhere(listIdMessage);
			context.getContentResolver().delete(
					Uri.parse(Util.URI_SMS), WHERE, null);

		} catch (Exception e) {
		}
		// Then every MMS of the number, one id at a time. A failure on one row is ignored so the
		// rest are still tried.
		ArrayList<MessageDetail> mmsList = Util.getIdMms(context,
				ms.mNumber, null);
		for (MessageDetail messageDetail : mmsList) {
			try {
				context.getContentResolver().delete(
						Uri.parse(Util.URI_MMS), "_id LIKE " + messageDetail.mId,
						null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * lay danh sach id group sms
	 * 
	 * number: so dien thoai cua tin nhan dang kill
	 * 
	 */
	private ArrayList<String> getIDGroupSMS(String number) {
		ArrayList<String> listIdMessage = new ArrayList<String>();
		// Scans every SMS row and keeps the id of each row whose address matches the number. A
		// match is exact equality, PhoneNumberUtils.compare's loose comparison, or
		// Util.checkNumberSpecial. The date ordering does not change which ids are returned.
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(Util.URI_SMS), null, null, null,
				"date DESC");
		if (cursor.moveToFirst()) { // must check the result to prevent exception

			do {
				String mId = cursor.getString(cursor.getColumnIndex("_id"));
				String mNumber = cursor.getString(cursor.getColumnIndex("address"));
				if (number.equals(mNumber)
						|| PhoneNumberUtils.compare(number, mNumber)
						|| Util.checkNumberSpecial(mNumber, number)) {
					listIdMessage.add(mId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listIdMessage;
	}
	
	/**
	 * xoa 1 tin nhan
	 * 
	 * ms: tin nhan dang kill
	 * 
	 */
	private void deleteMessage(MessageDetail ms) {
		// These are reference comparisons, so the row is deleted only when mUri holds the very
		// String object of the Util constant. SMS drafts are deleted through the SMS provider by
		// id, and any other mUri value deletes nothing.
		if (ms.mUri == Util.URI_SMS || ms.mUri == Util.URI_SMS_DRAFT) {
			try {
				context.getContentResolver().delete(
						Uri.parse(Util.URI_SMS), "_id = " + ms.mId, null);
			} catch (Exception e) {
			}
		} else if (ms.mUri == Util.URI_MMS) {
			try {
				context.getContentResolver().delete(
						Uri.parse(Util.URI_MMS), "_id = " + ms.mId, null);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * dialog hien thi khi xoa ca danh sach tin nhan
	 * 
	 * context
	 */
	private void confirmDialogDeleteAll(Context context) {

		AlertDialog actions;
		// Confirming through the neutral button deletes the whole current tab and then rebuilds it
		// in clear-all mode; cancel does nothing.
		actions = new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_warning)
				.setTitle(R.string.confirm_message_title)
				.setMessage(R.string.confirm_message)
				.setNeutralButton(R.string.eraser_wg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMessageAll(getScreen());
								resetAdapter(getScreen(), true);
								
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		actions.show();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping anywhere on a row flips that row's checkbox, the same as tapping the box itself.
		CheckBox check = (CheckBox) arg1.findViewById(R.id.cbselect_message);
		boolean ischeck = check.isChecked();
		check.setChecked(!ischeck);
	}

	/**
	 * Fills photo and name for each message of one list in the background, reading and filling the
	 * activity's two caches before any contact lookup.
	 */
	class LoadMessagesLog extends AsyncTask<Void, Void, Void> {
		private ArrayList<MessageDetail> messageDetails;
		private ContactHelperSdk5 mContactHelper;

		public LoadMessagesLog(ArrayList<MessageDetail> messageDetails) {
			this.messageDetails = messageDetails;

			mContactHelper = new ContactHelperSdk5(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (messageDetails != null) {
				try {
					for (int i = 0, size = messageDetails.size(); i < size; i++) {
						MessageDetail d = messageDetails.get(i);

						// A failure on one message skips only that message. The outer catch ends
						// the loop if the list itself fails.
						try {
							if (checkHashMapIcon(d)) {
								d.mPhoto = hashMapsIcon.get(d.mNumber);
							} else {
								d.mPhoto = mContactHelper.loadPhoto(
										getApplicationContext(), d.mNumber);
								if (d.mPhoto != null){
									hashMapsIcon.put(d.mNumber, d.mPhoto);
								}
							}

							if (checkHashMapName(d)) {
								d.mName = hashMapsName.get(d.mNumber);
							} else {
								d.mName = Util.loadName(getApplicationContext(),
										d.mNumber);
								if (d.mName != null)
									hashMapsName.put(d.mNumber, d.mName);
							}
							// Publishes once per message, so the visible tab is redrawn after each
							// lookup.
							publishProgress();
						} catch (Throwable ignored) {
						}
					}
				} catch (Throwable ignored) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Refreshes the tab on screen, which may differ from the tab whose list this task is
			// loading.
			notifyDataChange(getScreen());
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Each task hides the shared bar when it ends, whether or not other tasks are still
			// running.
			hideProgress();
		}
	}

	private void showProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		mProgressView.setVisibility(View.GONE);
	}

	/**
	 * Indices outside 0 to 3 are ignored. The null checks cover calls made before createAdapter has
	 * built the adapters.
	 */
	public void notifyDataChange(int screen) {
		switch (screen) {
		case RECEIVER_TAB:
			if (adapter_received != null)
				adapter_received.notifyDataSetChanged();
			break;
		case SEND_TAB:
			if (adapter_send != null)
				adapter_send.notifyDataSetChanged();
			break;
		case OTHER_TAB:
			if (adapter_other != null)
				adapter_other.notifyDataSetChanged();
			break;
		case GROUP_TAB:
			if (adapter_group != null)
				adapter_group.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	
	/**
	 * kiem tra icon co ton tai trong hash map hay ko
	 * 
	 * cd: mang chua thong tin tin nhan
	 */
	private boolean checkHashMapIcon(MessageDetail cd) {
		// The check and the get in doInBackground are separate calls on a plain HashMap, and any
		// exception from the lookup is treated as a miss.
		boolean contains = false;
		try {
			if (hashMapsIcon.containsKey(cd.mNumber))
				contains = true;
		} catch (Exception e) {
		}
		return contains;
	}

	/**
	 * kiem tra name co ton tai trong hash map hay ko
	 * 
	 * cd: mang chua thong tin tin nhan
	 */
	private boolean checkHashMapName(MessageDetail cd) {
		boolean contains = false;
		try {
			if (hashMapsName.containsKey(cd.mNumber))
				contains = true;
		} catch (Exception e) {
		}
		return contains;
	}

}
