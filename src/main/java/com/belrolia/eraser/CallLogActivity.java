/*
 * Lists the device call log in five swipeable tabs (incoming, outgoing, missed, all, and grouped
 * by number) and deletes the ticked rows or whole categories from the system call log. onCreate
 * reads each list through Util, wraps it in a CallAdapter, and starts one LoadCallLog background
 * task per list to fill in contact photos and names from number-keyed caches shared by all tasks.
 * Every delete acts on the tab the Workspace is showing, and the tab index plus one is matched
 * against the Config call-type constants. After a delete, resetAdapter trims or clears the
 * adapters, re-reads the other tabs, and reruns the loaders for them.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrolia.eraser.adapter.CallAdapter;
import com.belrolia.eraser.model.ContactDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.ContactHelperSdk5;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;
import com.belrolia.eraser.view.Workspace;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogActivity extends Activity implements View.OnClickListener, Workspace.OnScreenChangeListener, AdapterView.OnItemClickListener{
	/**
	 * Holds the five list pages; its current screen index (0–4) is the tab that all delete and
	 * refresh actions read.
	 */
	private Workspace mWorkspace;
	private View mInBtn, mMissBtn, mOutBtn, mAllBtn,mGroupBtn;
	private Context context = this;
	private final int IN_TAB = 0;				//Call tab
	private final int OUT_TAB= 1;					//Call tab
	private final int MISS_TAB= 2;				//Call tab
	private final int ALL_TAB= 3;				//Call tab
	private final int GROUP_TAB= 4;				//Call tab
	/**
	 * Each list is shared with the adapter built on it and with the LoadCallLog task that fills
	 * its photos and names in place.
	 */
	ArrayList<ContactDetail>  list_in,	list_out ,list_miss,list_all ,list_group;
	private CallAdapter adapter_in,adapter_out,adapter_miss,adapter_all,adapter_group;
	private ListView listviewIn,listviewOut,listviewMiss,listviewAll,listviewGroup;
	/**
	 * Photo cache keyed by phone number, filled and read only inside LoadCallLog.doInBackground; a
	 * null photo is not stored, so that number is looked up again on the next load.
	 */
	private HashMap<String, Bitmap> hashMapsIcon = new HashMap<String, Bitmap>();
	private HashMap<String, String> hashMapsName = new HashMap<String, String>();
	private ContactHelperSdk5 mContactHelper;
	private ProgressBar mProgressView;
	/**
	 * Intent flags used as a 1-based starting tab; setTag converts them to a screen index.
	 */
	private int key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_call_log);
		// A launch with flags 3 therefore opens screen 2, the missed-calls tab.
		key = getIntent().getFlags();
		mWorkspace = (Workspace) findViewById(R.id.workspace_calllog);
		mContactHelper = new ContactHelperSdk5(context);
		mProgressView = (ProgressBar) findViewById(R.id.progress_loading_call);
		mProgressView.setVisibility(View.GONE);
		mInBtn = findViewById(R.id.btn_in);
		mMissBtn = findViewById(R.id.btn_miss);
		mOutBtn = findViewById(R.id.btn_out);
		mAllBtn = findViewById(R.id.btn_all);
		mGroupBtn = findViewById(R.id.btn_group);
		mWorkspace.setOnScreenChangeListener(this);
		this.mInBtn.setOnClickListener(this);
		this.mMissBtn.setOnClickListener(this);
		this.mOutBtn.setOnClickListener(this);
		this.mAllBtn.setOnClickListener(this);
		this.mGroupBtn.setOnClickListener(this);
		this.findViewById(R.id.btn_Clear_all_call).setOnClickListener(this);
		this.findViewById(R.id.btn_Clear_select_call).setOnClickListener(this);
		listviewIn = (ListView) findViewById(R.id.in);
		listviewOut = (ListView) findViewById(R.id.out);
		listviewMiss = (ListView) findViewById(R.id.miss);
		listviewAll = (ListView) findViewById(R.id.all);
		listviewGroup = (ListView) findViewById(R.id.group);
		// Order matters: the list views must exist before setAdapter, and the lists must be built
		// before setAsyncTask hands them to loaders.
		setAdapter();
		setTag();
		setAsyncTask();
	}

	 private void setAdapter() {
		list_in = Util.getDetailCallLog(this, Config.CALL_INCOMING);
		list_out = Util.getDetailCallLog(this, Config.CALL_OUTGOING);
		list_miss = Util.getDetailCallLog(this, Config.CALL_MISSING);
		list_all = Util.getDetailCallLog(this, Config.CALL_ALL);
		// The grouped tab comes from a separate query rather than one of the typed detail lists.
		list_group = Util.getCallLogGroup(this);

		adapter_in = new CallAdapter(this, list_in, Config.CALL_INCOMING);
		adapter_out = new CallAdapter(this, list_out, Config.CALL_OUTGOING);
		adapter_miss = new CallAdapter(this, list_miss, Config.CALL_MISSING);
		adapter_all = new CallAdapter(this, list_all, Config.CALL_ALL);
		adapter_group = new CallAdapter(this, list_group, Config.CALL_GROUP);

		// Each list view shows its own placeholder view while its adapter is empty.
		setListViewNull();
		
		listviewIn.setAdapter(adapter_in);
		listviewOut.setAdapter(adapter_out);
		listviewMiss.setAdapter(adapter_miss);
		listviewAll.setAdapter(adapter_all);
		listviewGroup.setAdapter(adapter_group);	
		
		listviewIn.setOnItemClickListener(this);
		listviewOut.setOnItemClickListener(this);
		listviewMiss.setOnItemClickListener(this);
		listviewAll.setOnItemClickListener(this);
		listviewGroup.setOnItemClickListener(this);
	}

	private void setListViewNull() {
		listviewIn.setEmptyView(findViewById(R.id.tvEmpty));
		listviewOut.setEmptyView(findViewById(R.id.tvEmptyOut));
		listviewMiss.setEmptyView(findViewById(R.id.tvEmptyMiss));
		listviewAll.setEmptyView(findViewById(R.id.tvEmptyAll));
		listviewGroup.setEmptyView(findViewById(R.id.tvEmptyGroupCall));
	}

	private void setAsyncTask() {
		// The cast is needed because execute() is declared to return the AsyncTask base type.
		task_in = (LoadCallLog) new LoadCallLog(list_in).execute();
		task_out = (LoadCallLog) new LoadCallLog(list_out).execute();
		task_miss =(LoadCallLog)  new LoadCallLog(list_miss).execute();
		task_all =(LoadCallLog)  new LoadCallLog(list_all).execute();
		task_group =(LoadCallLog)  new LoadCallLog(list_group).execute();
	}
	/**
	 * Reloads photos and names only for the lists that resetAdapter has just replaced with fresh
	 * reads. The tab named by screen is skipped because its adapter kept its existing,
	 * already-loaded rows.
	 */
	private void resetAsyncTask(int screen) {
		switch (screen) {
		case IN_TAB:
		case OUT_TAB:
		case MISS_TAB:
			task_all = (LoadCallLog) new LoadCallLog(list_all).execute();
			task_group =(LoadCallLog)  new LoadCallLog(list_group).execute();
			break;
		case ALL_TAB:
			task_in = (LoadCallLog) new LoadCallLog(list_in).execute();
			task_out = (LoadCallLog) new LoadCallLog(list_out).execute();
			task_miss = (LoadCallLog) new LoadCallLog(list_miss).execute();
			task_group =(LoadCallLog)  new LoadCallLog(list_group).execute();
			break;
		case GROUP_TAB:
			task_in = (LoadCallLog) new LoadCallLog(list_in).execute();
			task_out = (LoadCallLog) new LoadCallLog(list_out).execute();
			task_miss = (LoadCallLog) new LoadCallLog(list_miss).execute();
			task_all =(LoadCallLog)  new LoadCallLog(list_all).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * After a delete, the current tab's adapter drops its own rows, and only the other tabs are
	 * re-read from the call log. resetAsyncTask then reloads photos and names for exactly those
	 * re-read lists.
	 */
	private void resetAdapter(int screen,boolean isClearAll) {
		try {
			// Blocks the calling thread, which is the UI thread for both delete paths, for 500 ms
			// before re-reading the call log.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// On the incoming, outgoing and missed tabs only the all and grouped lists are re-read,
		// because those are the other lists built from the calls these tabs hold.
		switch (screen) {
		case IN_TAB:
			list_all = Util.getDetailCallLog(this, Config.CALL_ALL);
			list_group = Util.getCallLogGroup(this);
			if(isClearAll)
				adapter_in.clearList();
			else
				adapter_in.removeListKill();
			adapter_all.resetList(list_all);
			adapter_group.resetList(list_group);
			resetAsyncTask(screen);
			break;
		case OUT_TAB:
			list_all = Util.getDetailCallLog(this, Config.CALL_ALL);
			list_group = Util.getCallLogGroup(this);
			if(isClearAll)
				adapter_out.clearList();
			else
				adapter_out.removeListKill();
			adapter_all.resetList(list_all);
			adapter_group.resetList(list_group);
			resetAsyncTask(screen);
			break;
		case MISS_TAB:
			list_all = Util.getDetailCallLog(this, Config.CALL_ALL);
			list_group = Util.getCallLogGroup(this);
			if(isClearAll)
				adapter_miss.clearList();
			else
				adapter_miss.removeListKill();
			adapter_all.resetList(list_all);
			adapter_group.resetList(list_group);
			resetAsyncTask(screen);
			break;
		case ALL_TAB:
			// A clear-all from the all or grouped tab has deleted every call, so all five adapters
			// are emptied without querying again.
			if(isClearAll){
				adapter_all.clearList();
				adapter_in.clearList();
				adapter_out.clearList();
				adapter_group.clearList();
				adapter_miss.clearList();
			}else{
				adapter_all.removeListKill();
				list_in = Util.getDetailCallLog(this, Config.CALL_INCOMING);
				list_out = Util.getDetailCallLog(this, Config.CALL_OUTGOING);
				list_miss = Util.getDetailCallLog(this, Config.CALL_MISSING);
				list_group = Util.getCallLogGroup(this);
				adapter_in.resetList(list_in);
				adapter_group.resetList(list_group);
				adapter_miss.resetList(list_miss);
				adapter_out.resetList(list_out);
				resetAsyncTask(screen);
			}
			break;
		case GROUP_TAB:
			if(isClearAll){
				adapter_all.clearList();
				adapter_in.clearList();
				adapter_out.clearList();
				adapter_group.clearList();
				adapter_miss.clearList();
			}else{
				// Unticked rows on the grouped tab can still lose entries, so every typed list and
				// the all list are read again. The all adapter's own ticked rows are also removed
				// before its list is reset.
				adapter_all.removeListKill();
				list_in = Util.getDetailCallLog(this, Config.CALL_INCOMING);
				list_out = Util.getDetailCallLog(this, Config.CALL_OUTGOING);
				list_miss = Util.getDetailCallLog(this, Config.CALL_MISSING);
				list_all = Util.getDetailCallLog(this, Config.CALL_ALL);
				adapter_group.removeListKill();
				adapter_in.resetList(list_in);
				adapter_all.resetList(list_all);
				adapter_miss.resetList(list_miss);
				adapter_out.resetList(list_out);
				resetAsyncTask(screen);
			}
			break;
		default:
			break;
		}
	}

	private void setTag() {
		// Tab 1 in the flags maps to screen 0; see the flag example above.
		mWorkspace.snapToScreen(key -1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_in) {
			mWorkspace.snapToScreen(IN_TAB);
		} else if (v.getId() == R.id.btn_out) {
			mWorkspace.snapToScreen(OUT_TAB);
		} else if (v.getId() == R.id.btn_miss) {
			mWorkspace.snapToScreen(MISS_TAB);
		} else if (v.getId() == R.id.btn_all) {
			mWorkspace.snapToScreen(ALL_TAB);
		} else if (v.getId() == R.id.btn_group) {
			mWorkspace.snapToScreen(GROUP_TAB);
		} else if (v.getId() == R.id.btn_Clear_select_call) {
			// Only the ticked rows of the current tab are deleted; getListKill resolves the tab to
			// its adapter.
			if (!getListKill(getScreen()).isEmpty()) {
				deleteCallLog(getScreen(), getListKill(getScreen()));
				resetAdapter(getScreen(), false);
			} else
				Toast.makeText(context, R.string.select_null, Toast.LENGTH_SHORT)
						.show();
		} else if (v.getId() == R.id.btn_Clear_all_call) {
			// The check reads the all list whichever tab is open, so an empty all list blocks
			// clear-all on every tab.
			if (!list_all.isEmpty()) {
				confirmDialogDeleteAll(context);
			} else {
				Toast.makeText(context, R.string.message_null, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * For screens 0–2, screen+1 gives the platform call type (1 incoming, 2 outgoing, 3 missed),
	 * so only that type is removed. For example, screen 1 deletes rows matching "type=2". Screens
	 * 3 and 4 delete the whole call log.
	 */
	private void deleteCallLogAll(int screen) {
		if (screen <= MISS_TAB) {
			int type = screen + 1;
			context.getContentResolver()
					.delete(CallLog.Calls.CONTENT_URI, "type=" + type, null);
		} else {
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null,
					null);
		}

	}

	private void deleteCallLog(int screen,ArrayList<ContactDetail> list) {
		int type = screen + 1;
		// Tabs 0–3 delete the ticked rows by call id. The grouped tab (type CALL_GROUP) deletes
		// every call that matches each ticked number.
		switch (type) {
		case Config.CALL_INCOMING:
			deleteCallLog(getListKill(screen));
			break;
		case Config.CALL_OUTGOING:
			deleteCallLog(getListKill(screen));
			break;
		case Config.CALL_MISSING:
			deleteCallLog(getListKill(screen));
			break;
		case Config.CALL_ALL:
			deleteCallLog(getListKill(screen));
			break;
		case Config.CALL_GROUP:
			deleteCallLogGroup(getListKill(screen));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the ticked rows of the adapter for the given screen, or null when screen+1 matches
	 * none of the five call-type constants.
	 */
	private ArrayList<ContactDetail> getListKill(int screen) {
		ArrayList<ContactDetail> listKill = null;
		int type = screen + 1;
		switch (type) {
		case Config.CALL_INCOMING:
			listKill = adapter_in.getListCheck();
			break;
		case Config.CALL_OUTGOING:
			listKill = adapter_out.getListCheck();
			break;
		case Config.CALL_MISSING:
			listKill = adapter_miss.getListCheck();
			break;
		case Config.CALL_ALL:
			listKill = adapter_all.getListCheck();
			break;
		case Config.CALL_GROUP:
			listKill = adapter_group.getListCheck();
			break;
		default:
			break;
		}
		return listKill;
	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		// Exactly one tab button is marked selected, the one whose index equals the new screen.
		this.mInBtn.setSelected(newScreenIndex == IN_TAB);
		this.mOutBtn.setSelected(newScreenIndex == OUT_TAB);
		this.mMissBtn.setSelected(newScreenIndex == MISS_TAB);
		this.mAllBtn.setSelected(newScreenIndex == ALL_TAB);
		this.mGroupBtn.setSelected(newScreenIndex == GROUP_TAB);
		notifyDataChange(newScreenIndex);
	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
	}

	/**
	 * Refreshes only the adapter of the given screen. A null adapter or an index outside 0–4 does
	 * nothing.
	 */
	public void notifyDataChange(int screen) {
		switch (screen) {
		case IN_TAB:
			if (adapter_in != null) {
				adapter_in.notifyDataSetChanged();
			}
			break;
		case OUT_TAB:
			if (adapter_out != null) {
				adapter_out.notifyDataSetChanged();
			}
			break;
		case MISS_TAB:
			if (adapter_miss != null) {
				adapter_miss.notifyDataSetChanged();
			}
			break;
		case ALL_TAB:
			if (adapter_all != null) {
				adapter_all.notifyDataSetChanged();
			}
			break;
		case GROUP_TAB:
			if (adapter_group != null) {
				adapter_group.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}
	private int getScreen() {
		return mWorkspace.getCurrentScreen();
	}
	/**
	 * An empty selection only shows a toast. Otherwise each ticked group entry triggers its own
	 * full scan of the call log and its own delete.
	 */
	private void deleteCallLogGroup(ArrayList<ContactDetail> confirmItems) {
		if(confirmItems.isEmpty())
			Toast.makeText(context, R.string.select_null, Toast.LENGTH_SHORT).show();
		else
			for (ContactDetail data : confirmItems) {	
				deleteCallGroup(data);
			}
	}
	/**
	 * Deletes every call whose id was collected for this number. Any failure in the lookup or the
	 * delete is swallowed, so that group is left as it was.
	 */
	private void deleteCallGroup(ContactDetail cd) {
		try{
			ArrayList<String> listIdCall = getIDGroupCall(cd.mNumber);
			String WHERE = Util.getWhere(listIdCall);
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
					WHERE,null);
		}catch(Exception e){
		}
	}
	private ArrayList<String> getIDGroupCall(String number) {
		ArrayList<String> listIdCall = new ArrayList<String>();
		// Reads every call-log row, newest first, and compares numbers in Java instead of
		// filtering in the query. This lets the three-way match below catch differently formatted
		// forms of the same number.
		Cursor cursor = context.getContentResolver().query( CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
		if (cursor.moveToFirst()) 
			do {
				String mId = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
				String mNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				// A row matches on exact text, on PhoneNumberUtils.compare, or on
				// Util.checkNumberSpecial, and any one of the three is enough.
				if (number.equals(mNumber) || (PhoneNumberUtils.compare(number, mNumber)) || Util.checkNumberSpecial(mNumber, number)) {
					listIdCall.add(mId);
				}
			} while (cursor.moveToNext());
		cursor.close();
		return listIdCall;
	}
	private void deleteCallLog(ArrayList<ContactDetail> item){
		if(item.isEmpty())
			Toast.makeText(context, R.string.select_null, Toast.LENGTH_SHORT).show();
		else
		{
			// Builds one "_id LIKE ?" clause per ticked row, joined with "or". The loop starts at
			// 1 because the first clause already exists. Three ticked rows give "_id LIKE ? or _id
			// LIKE ? or _id LIKE ?" with their three ids as arguments.
			String where = CallLog.Calls._ID+" LIKE ?";
			for(int i = 1; i< item.size(); i++){
				where = where +" or "+CallLog.Calls._ID+" LIKE ?";
			}
			String[] selectionArgs = new String[item.size()];
			for(int i=0; i< item.size(); i++){
				// Each placeholder's argument is the row's mId turned into a string, in the same
				// order as the clauses.
				selectionArgs[i] =item.get(i).mId+"";
			}
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where,selectionArgs);
		}
	}

	private void confirmDialogDeleteAll(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_warning)
				.setTitle(R.string.confirm_message_title)
				.setMessage(R.string.confirm_message)
				.setNeutralButton(R.string.eraser_wg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The screen is read again when the button is pressed, so the
								// delete uses whatever tab is showing at that moment.
								deleteCallLogAll(getScreen());
								resetAdapter(getScreen(), true);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping anywhere on a row flips that row's checkbox, the same as tapping the box itself.
		CheckBox check = (CheckBox)arg1.findViewById(R.id.cbselect_call);
		boolean ischeck = check.isChecked();
		check.setChecked(!ischeck);
	}
	LoadCallLog task_in,task_out,task_miss,task_all,task_group;
	/**
	 * Fills the photo and name of every entry in one list on a background thread. The UI refreshes
	 * after each entry, so faces and names appear one by one.
	 */
	class LoadCallLog extends AsyncTask<Void, Void, Void> {
		private ArrayList<ContactDetail> contactDetail;

		public LoadCallLog(ArrayList<ContactDetail> mlistData) {
			super();
			// Keeps a reference to the list object, so it goes on filling that object even after
			// the activity field is reassigned to a freshly read list.
			this.contactDetail = mlistData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show and hide calls are not counted across tasks: each start shows the bar and each
			// finish hides it, so it reflects the most recent event.
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A null list skips straight to completion. A failure on one entry is swallowed so the
			// rest of the list still loads.
			if(contactDetail!=null)
			try {
				for (ContactDetail d : contactDetail) {
					try {
						// A number already cached reuses its photo. Otherwise the photo is loaded
						// through the contact helper and cached only when one was found.
						if (checkHashMapIcon(d)) {
							d.mPhoto = hashMapsIcon.get(d.mNumber);
						} else {
							d.mPhoto = mContactHelper.loadPhoto(
									getApplicationContext(), d.mNumber);
							if (d.mPhoto != null)
								hashMapsIcon.put(d.mNumber, d.mPhoto);
						}
						if (checkHashMapName(d)) {
							d.mName = hashMapsName.get(d.mNumber);
						} else {
							d.mName =Util.loadName(getApplicationContext(), d.mNumber);
							if (d.mName != null)
								hashMapsName.put(d.mNumber, d.mName);
						}
						// Each processed entry triggers onProgressUpdate on the UI thread.
						publishProgress();
					} catch (Throwable e) {
					}
				}
			} catch (Throwable e) {
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Refreshes the tab being shown, not the tab this task loads, so rows on hidden tabs
			// appear updated once their tab is opened.
			notifyDataChange(getScreen());
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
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
	 * Reports whether the number already has a photo entry. Any exception counts as not cached,
	 * which sends the entry to a fresh load.
	 */
	private boolean checkHashMapIcon(ContactDetail cd) {
		boolean contains = false;
		try {
			if (hashMapsIcon.containsKey(cd.mNumber))
				contains = true;
		} catch (Exception e) {
		}
		return contains;
	}

	/**
	 * Same rule as checkHashMapIcon, applied to the name cache.
	 */
	private boolean checkHashMapName(ContactDetail cd) {
		boolean contains = false;
		try {
			if (hashMapsName.containsKey(cd.mNumber))
				contains = true;
		} catch (Exception e) {
		}
		return contains;
	}

}
