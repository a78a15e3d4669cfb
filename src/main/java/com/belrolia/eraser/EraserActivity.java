/*
 * Main screen: an expandable list of erasable data groups whose items the user checks and then
 * erases together after a confirmation dialog. On creation it starts a cache-size scan, whose
 * finish stores the total in Config and redraws the list, and it restores which groups were
 * expanded. Checked items and expanded groups are written to Config on pause and before
 * confirming. Tapping an item opens a detail screen with a request code; when that screen returns,
 * onActivityResult refreshes the matching rows through LoadMain or rescans the cache.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrolia.eraser.adapter.ExpAdapter;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.TaskRunner;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;

public class EraserActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, TaskRunner.OnTaskFinish, CompoundButton.OnCheckedChangeListener {
	protected static final int ACTIVITY_MESSAGES = 300;
	protected static final int ACTIVITY_CALL = 200;
	protected static final int ACTIVITY_BROWSER = 400;
	protected static final int ACTIVITY_CONFIRMATION = 1000;
	protected static final int ACTIVITY_CLEAR_CACHE = 100;
	public static String ACTION_CLEAR_BUTTON = "action_clear_button_eraser";
	ExpandableListView expList;
	/**
	 * The activity itself, used wherever a Context is passed.
	 */
	Context context = this;
	private ExpAdapter adapter = null;
	Config mConf;
	EditText text;
	private TaskRunner mCacheSizeThread;
	private ProgressBar mProgressView;
	private CheckBox mCheckAll;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_main);
		mConf = Config.getInstance(context);
		mProgressView = (ProgressBar) findViewById(R.id.progress_main);
		mProgressView.setVisibility(View.GONE);
		findViewById(R.id.setting).setOnClickListener(this);
		mCheckAll = (CheckBox) findViewById(R.id.select_all);
		findViewById(R.id.clearAll).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		expList = (ExpandableListView) findViewById(R.id.list);
		expList.setOnGroupExpandListener(this);
		expList.setOnGroupClickListener(this);
		expList.setOnGroupCollapseListener(this);
		expList.setOnChildClickListener(this);
		mCheckAll.setOnCheckedChangeListener(this);
		loadCacheInfo();

		// Group titles come from getArrayGroup and their children from getArrayChild at matching
		// indices.
		adapter = new ExpAdapter(getBaseContext(), getArrayChild(), getArrayGroup());
		expList.setAdapter(adapter);
		// Reopens the groups that were saved as expanded in Config.
		expandGroup(mConf.getGroupExpand());
	}

	/**
	 * Runs LoadMain for the given entries; with isClear true it first erases the selection saved
	 * in Config.
	 */
	private void resetAdapter(ArrayList<String> listReset, boolean isClear) {
		LoadMain task = new LoadMain(listReset, isClear);
		task.execute();
	}

	/**
	 * Background worker that optionally erases the checked items, then recomputes the detail text
	 * of each listed entry and redraws after each one.
	 */
	class LoadMain extends AsyncTask<Void, Void, Void> {
		ArrayList<String> listCheck;
		private boolean isClear = false;

		public LoadMain(ArrayList<String> listCheck, boolean isClear) {
			this.listCheck = listCheck;
			this.isClear = isClear;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isClear) {
				// The erase uses the selection saved in Config, not listCheck, so saveListCheck
				// must have run first; onClick does this before opening the confirmation.
				Util.clear(Config.getInstance(context).getListClear(), context, isClear);
			}
			if (listCheck != null) {
				try {
					for (String string : listCheck) {
						try {
							// Each entry is split into group and child indices by Util.getGroup
							// and Util.getChild; an entry that fails is skipped.
							adapter.getTextDetail(Util.getGroup(string), Util.getChild(string));
							publishProgress();
						} catch (Throwable e) {

						}
					}
				} catch (Throwable e) {
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideProgress();
			if (isClear) {
				// The completion toast appears only after an erase, not after a plain refresh.
				Toast.makeText(context, context.getString(R.string.eraser_complete), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A group is expanded when its marker appears anywhere in the stored string, so markers may be
	 * stored in any order.
	 */
	private void expandGroup(String listExpand) {
		if (listExpand.contains(Util.GROUP_CACHE_EXPAND)) {
			expList.expandGroup(Util.GROUP_CLEAR_CACHE);
		}
		if (listExpand.contains(Util.GROUP_CALL_EXPAND)) {
			expList.expandGroup(Util.GROUP_CALL_LOG);
		}
		if (listExpand.contains(Util.GROUP_MESSAGE_EXPAND)) {
			expList.expandGroup(Util.GROUP_SMS_MMS);
		}
		if (listExpand.contains(Util.GROUP_HISTORY_EXPAND)) {
			expList.expandGroup(Util.GROUP_HISTORY);
		}
		if (listExpand.contains(Util.GROUP_OTHER_EXPAND)) {
			expList.expandGroup(Util.GROUP_OTHER);
		}
	}

	private void loadCacheInfo() {
		// An earlier scan still running is aborted, so onFinish only reads the new one.
		if (mCacheSizeThread != null) {
			mCacheSizeThread.setAbort();
		}
		// This activity is the listener, so the scan's completion arrives in onFinish.
		mCacheSizeThread = new TaskRunner(this);
		mCacheSizeThread.setOnTaskFinish(this);
		mCacheSizeThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ClearCacheActivity may have cleared caches, so the total is recomputed.
		if (requestCode == ACTIVITY_CLEAR_CACHE) {
			loadCacheInfo();
		} else if (requestCode == ACTIVITY_CONFIRMATION) {
			// Only a confirmed dialog erases; a cancel changes nothing.
			if (resultCode == RESULT_OK) {
				resetAdapter(Util.convertList(mConf.getListClear()), true);
			}
		} else if (requestCode == ACTIVITY_BROWSER) {
			// Returning from a detail screen refreshes that screen's rows without erasing
			// anything.
			resetAdapter(Util.convertList(Util.ACTION_BROWSER), false);
		} else if (requestCode == ACTIVITY_CALL) {
			resetAdapter(Util.convertList(Util.ACTION_CALL), false);
		} else if (requestCode == ACTIVITY_MESSAGES) {
			resetAdapter(Util.convertList(Util.ACTION_MESSAGES), false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here keeps the selection and expanded groups when the user leaves the screen.
		saveListCheck();
	}

	/**
	 * Stores the expanded groups as concatenated keys; indices 0 to 4 cover the five groups from
	 * getArrayGroup.
	 */
	private void saveGroupExpand() {
		String listGroup = "";
		for (int i = 0; i <= 4; i++) {
			if (expList.isGroupExpanded(i)) {
				listGroup = listGroup + Util.getKeyGroup(i);
			}
		}
		mConf.setGroupExpand(listGroup);
	}

	private void saveListCheck() {
		if (adapter != null) {

			mConf.setListClear(getList(adapter.getListCheck()));
			saveGroupExpand();
		}
	}

	/**
	 * Joins the checked keys with no separator, so "x" and "y" give "xy" and an empty list gives
	 * "".
	 */
	private String getList(ArrayList<String> listCheck) {
		String result = "";
		for (String string : listCheck) {
			result += string;
		}
		return result;
	}

	private void updateCacheSizeView(boolean startUpdateThread) {
		// The cache row reads the total that onFinish stored in Config.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting) {
			startActivity(new Intent(context, SettingActivity.class));
		} else if (v.getId() == R.id.clearAll) {
			// Saved first so that the confirmation dialog and the later erase read the current
			// checks from Config.
			saveListCheck();
			// If nothing is checked, a toast is shown instead of the dialog.
			if (!TextUtils.isEmpty(mConf.getListClear())) {
				startActivityForResult(new Intent(context, ConfirmationActivity.class).addFlags(Util.FLAG_DIALOG_MAIN), ACTIVITY_CONFIRMATION);
			} else {
				Toast.makeText(context, R.string.select_null, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.help) {
			startActivity(new Intent(context, HelpActivity.class));
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (groupPosition == Util.GROUP_CLEAR_CACHE) {
			switch (childPosition) {
			case 0:
				Intent intent = new Intent(this, ClearCacheActivity.class);
				// Results from a finished scan are sent as extras so ClearCacheActivity can show
				// them without rescanning; otherwise it starts its own scan.
				if (mCacheSizeThread != null && mCacheSizeThread.isFinished()) {
					intent.putExtra(ClearCacheActivity.EXTRA_PKGS, mCacheSizeThread.getPkgs());
					ArrayList<Long> csize = mCacheSizeThread.getCacheSize();
					// The extra is a primitive long[], so the boxed list is copied element by
					// element.
					long[] sizes = new long[csize.size()];
					int len = csize.size();
					for (int i = 0; i < len; i++) {
						sizes[i] = csize.get(i);
					}
					intent.putExtra(ClearCacheActivity.EXTRA_CACHE_SIZES, sizes);
					intent.putExtra(ClearCacheActivity.EXTRA_TOTAL_CACHE_SIZES, mCacheSizeThread.getTotalSize());
				}
				startActivityForResult(intent, ACTIVITY_CLEAR_CACHE);
				break;
			default:
				break;
			}
		} else if (groupPosition == Util.GROUP_HISTORY) {
			switch (childPosition) {
			case 0:// open ShowBrowser
				Intent i = new Intent(this, ShowBrowserActivity.class);
				startActivityForResult(i, ACTIVITY_BROWSER);
				break;
			default:

				break;
			}
		} else if (groupPosition == Util.GROUP_CALL_LOG) {
			switch (childPosition) {
			case 0:// open Incoming
				// The added intent flag tells CallLogActivity which call type to show; the message
				// rows below do the same for MessageActivity.
				Intent i = new Intent(this, CallLogActivity.class).addFlags(Config.CALL_INCOMING);
				startActivityForResult(i, ACTIVITY_CALL);
				break;
			case 1:// open Out going
				Intent ii = new Intent(this, CallLogActivity.class).addFlags(Config.CALL_OUTGOING);
				startActivityForResult(ii, ACTIVITY_CALL);
				break;
			case 2:// open Misscall
				Intent iii = new Intent(this, CallLogActivity.class).addFlags(Config.CALL_MISSING);
				startActivityForResult(iii, ACTIVITY_CALL);
				break;
			default:
				break;
			}
		} else if (groupPosition == Util.GROUP_SMS_MMS) {
			switch (childPosition) {
			case 0:// open Received Mesages
				Intent i = new Intent(this, MessageActivity.class).addFlags(Util.RECEIVER_MESSAGE);
				startActivityForResult(i, ACTIVITY_MESSAGES);
				break;
			case 1:// open Send Mesages
				Intent ii = new Intent(this, MessageActivity.class).addFlags(Util.SEND_MESSAGE);
				startActivityForResult(ii, ACTIVITY_MESSAGES);
				break;
			case 2:// open Other Mesages
				Intent iii = new Intent(this, MessageActivity.class).addFlags(Util.OTHER_MESSAGE);
				startActivityForResult(iii, ACTIVITY_MESSAGES);
				break;
			default:
				break;
			}
		} else if (groupPosition == Util.GROUP_OTHER) {
			switch (childPosition) {
			case 0:// Google Search
				try {
					// If the Google Search settings cannot be opened, a toast is shown instead.
					Util.startSettingGoogleSearch(context);
				} catch (Throwable e) {
					Toast.makeText(this, R.string.cannot_connect_to_google_search_service, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// YouTube
				Util.startYoutube(context);
				break;
			default:
				break;
			}
		}

		// Returning false leaves the click unconsumed.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Returning false lets the list expand or collapse the group itself.
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {

	}

	private void showProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		mProgressView.setVisibility(View.GONE);
	}

	/**
	 * Rows per group, in group order: one cache row, three call-log rows, three message rows, four
	 * history rows and two other rows.
	 */
	private String[][] getArrayChild() {
		String[][] arrChildelements = { { getString(R.string.txt_cache_main) }, { getString(R.string.txt_incom_main), getString(R.string.txt_out_main), getString(R.string.txt_miss_main) },
				{ getString(R.string.txt_revicer_main), getString(R.string.txt_send_main), getString(R.string.txt_other_main) },
				{ getString(R.string.txt_browser_main), getString(R.string.txt_google_play_main), getString(R.string.txt_google_map_main), getString(R.string.txt_gmail_main) },
				{ getString(R.string.txt_google_search_main), getString(R.string.txt_youtube_main) } };
		return arrChildelements;
	}

	private String[] getArrayGroup() {
		String[] arrGroupelements = { getString(R.string.txt_cache_group_main), getString(R.string.txt_call_log_group_main),
				getString(R.string.txt_sms_mms_group_main), getString(R.string.txt_history_group_main), getString(R.string.txt_other_group_main) };
		return arrGroupelements;
	}

	@Override
	public void onFinish() {
		// The total is saved before the redraw is posted to the UI thread.
		mConf.setCacheSize(mCacheSizeThread.getTotalSize());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateCacheSizeView(false);

			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The select-all box checks or unchecks every row through the adapter.
		if (isChecked) {
			adapter.checkAll();
		} else {
			adapter.uncheckAll();
		}
	}

}
