/*
 * Lists installed apps with their cache sizes, largest first, and lets the user open an app's
 * system details screen or clear every cache at once. Sizes come either from intent extras holding
 * a finished scan or from a fresh TaskRunner scan. Either way, bindDataToView pairs packages with
 * sizes into the shared mData list, which the adapter shows and LoadIconLabel then fills with
 * labels and icons in the background. A registered receiver drops rows when the system reports an
 * app's data cleared, and returning from a details screen starts a rescan.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.eraser.adapter.ArrayAdapter;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.TaskRunner;
import com.belrolia.eraser.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClearCacheActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Request code for the app details screen; onActivityResult rescans whenever a launch made
	 * with it returns.
	 */
	private static final int ACTIVITY_APP_DETAIL = 100;

	/**
	 * Extra keys for passing a finished scan: the total size, a long[] of per-app sizes, and a
	 * package-name list that lines up with the sizes by index.
	 */
	public static final String EXTRA_TOTAL_CACHE_SIZES = "tcs";
	public static final String EXTRA_CACHE_SIZES = "cs";
	public static final String EXTRA_PKGS = "pkgs";
	private ArrayList<String> mPkgs = null;
	private ArrayList<Long> mCacheSize = null;
	private long mTotalSize = 0L;
	/**
	 * Rows shown by mAdapter. bindDataToView rebuilds it in place, LoadIconLabel fills in labels
	 * and icons, and ClearDataReceiver removes entries.
	 */
	private ArrayList<CacheData> mData;
	private TaskRunner mCacheSizeThread;
	private ClearCacheAdapter mAdapter;
	private ClearDataReceiver mClearDataReceiver;
	private ListView mListView;
	private Button mClearAllCache;
	private ProgressBar mProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setLocale(this);
		setContentView(R.layout.activity_clear_cache);

		mProgressView = (ProgressBar) findViewById(R.id.progress_loading);
		mProgressView.setVisibility(View.GONE);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(findViewById(R.id.empty));
		mClearAllCache = (Button) findViewById(R.id.action_clear_all);
		findViewById(R.id.action_refresh).setOnClickListener(this);
		mClearAllCache.setOnClickListener(this);

		mData = new ArrayList<ClearCacheActivity.CacheData>();
		Intent data = getIntent();
		if (data != null) {
			// A missing total defaults to -1.
			mTotalSize = data.getLongExtra(EXTRA_TOTAL_CACHE_SIZES, -1);
			long[] sizes = data.getLongArrayExtra(EXTRA_CACHE_SIZES);
			// An empty size array counts as missing, so mCacheSize stays null and the check below
			// forces a rescan.
			if (sizes != null && sizes.length > 0) {
				mCacheSize = new ArrayList<Long>();
				for (long s : sizes) {
					mCacheSize.add(s);
				}
			}
			mPkgs = data.getStringArrayListExtra(EXTRA_PKGS);
		}

		// Extras are only used when both lists exist and line up one-to-one. For example, three
		// packages with three sizes bind at once, while three packages with two sizes start a
		// fresh scan.
		if (mPkgs != null && mCacheSize != null && mPkgs.size() == mCacheSize.size()) {
			bindDataToView();
		} else {
			reloadApps();
		}

		mClearDataReceiver = new ClearDataReceiver();
		IntentFilter filters = new IntentFilter(Intent.ACTION_PACKAGE_DATA_CLEARED);
		// The broadcast carries the app as a package: URI, which only a filter with that scheme
		// matches.
		filters.addDataScheme("package");
		registerReceiver(mClearDataReceiver, filters);
	}

	/**
	 * Starts a new cache scan with the progress bar shown; when it finishes, its results replace
	 * the three fields and the list is rebuilt.
	 */
	private void reloadApps() {
		// A scan still running is aborted, so its callback never reads the new scan's results.
		if (mCacheSizeThread != null) {
			mCacheSizeThread.setAbort();
		}
		mCacheSizeThread = new TaskRunner(this);
		mCacheSizeThread.setOnTaskFinish(new TaskRunner.OnTaskFinish() {

			public void onFinish() {
				mTotalSize = mCacheSizeThread.getTotalSize();
				mPkgs = mCacheSizeThread.getPkgs();
				mCacheSize = mCacheSizeThread.getCacheSize();

				// The scan's callback posts the view work to the UI thread with runOnUiThread,
				// since views may only be changed there.
				runOnUiThread(new Runnable() {

					public void run() {
						hideProgress();
						bindDataToView();
					}
				});
			}
		});
		showProgress();
		mCacheSizeThread.start();
	}

	private void showProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		mProgressView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		try {
			// Wrapped so that a failed unregister still lets super.onDestroy run.
			unregisterReceiver(mClearDataReceiver);
		} catch (Throwable e) {
		}
		super.onDestroy();
	}

	/**
	 * Rebuilds the rows from mPkgs and mCacheSize, pairing entries by index. If the lists differ
	 * in length, only the shorter count is used; if either is null, the list is left empty.
	 */
	private void bindDataToView() {
		mClearAllCache.setText(getString(R.string.clear_cache_, Formatter.formatFileSize(this, mTotalSize)));
		mData.clear();

		if (mPkgs != null && mCacheSize != null) {
			int size = Math.min(mPkgs.size(), mCacheSize.size());
			for (int i = 0; i < size; i++) {
				CacheData c = new CacheData();
				c.size = mCacheSize.get(i);
				c.pkg = mPkgs.get(i);
				mData.add(c);
			}

			// For sizes 10, 30 and 20 the rows end up ordered 30, 20, 10.
			Collections.sort(mData, new Comparator<ClearCacheActivity.CacheData>() {

				public int compare(CacheData lhs, CacheData rhs) {
					// Largest cache first
					return rhs.size < lhs.size ? -1 : (rhs.size == lhs.size ? 0 : 1);
				}
			});
		}

		// The adapter wraps the same mData list, so later in-place edits by the icon task and the
		// receiver need only notifyDataSetChanged.
		mAdapter = new ClearCacheAdapter(this, mData);
		mListView.setAdapter(mAdapter);

		// Labels and icons load after the rows are shown; until then each row falls back to its
		// package name and the default icon.
		LoadIconLabel task = new LoadIconLabel(mData);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the details screen, whatever its result code, triggers a rescan because
		// the user may have cleared that app's cache there.
		if (requestCode == ACTIVITY_APP_DETAIL) {
			reloadApps();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != -1) {
			CacheData data = mAdapter.getItem(position);
			if (data != null) {
				handleManage(data.pkg);
			}
		}
	}

	/**
	 * Opens the system details screen for pkg. If starting the standard settings action throws, it
	 * falls back to naming the settings component directly with the package in a "pkg" extra; a
	 * failure there is only logged.
	 */
	private void handleManage(String pkg) {
		boolean launched = false;

		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + pkg));
			startActivityForResult(intent, ACTIVITY_APP_DETAIL);
			launched = true;
		} catch (Throwable e) {
		}

		if (!launched) {
			// Open by InstalledAppDetails
			try {
				Intent intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("pkg", pkg);
				startActivityForResult(intent, ACTIVITY_APP_DETAIL);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads each row's app label and icon off the UI thread, keeping the progress bar shown until
	 * it ends.
	 */
	class LoadIconLabel extends AsyncTask<Void, Void, Void> {
		private PackageManager mPm;
		private ArrayList<CacheData> data;

		public LoadIconLabel(ArrayList<CacheData> data) {
			this.data = data;
			mPm = getPackageManager();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (data != null) {
				try {
					int size = data.size();

					for (int i = 0; i < size; i++) {
						CacheData d = data.get(i);
						try {
							// A package that cannot be looked up, such as one uninstalled since
							// the scan, is skipped and keeps its package-name fallback.
							ApplicationInfo info = mPm.getApplicationInfo(d.pkg, 0);
							d.label = "" + info.loadLabel(mPm);
							d.icon = info.loadIcon(mPm);
							// Each loaded app triggers onProgressUpdate on the UI thread, which
							// redraws the list so labels appear one by one.
							publishProgress();
						} catch (Throwable e) {
							continue;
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
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideProgress();
		}
	}

	/**
	 * Draws a row with the loaded icon or else the default activity icon, the label or else the
	 * package name, and the cache size formatted for display.
	 */
	class ClearCacheAdapter extends ArrayAdapter<CacheData> {
		private LayoutInflater mInflater;
		private Drawable mDefaultIcon;

		public ClearCacheAdapter(Context context, List<CacheData> objects) {
			super(context, objects);
			mInflater = LayoutInflater.from(context);
			PackageManager pm = context.getPackageManager();
			mDefaultIcon = pm.getDefaultActivityIcon();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only new rows are inflated and get a ViewHolder; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_clear_cache, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
				holder.title = (TextView) convertView.findViewById(android.R.id.title);
				holder.size = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CacheData data = getItem(position);
			if (data != null) {
				if (data.icon != null) {
					holder.icon.setImageDrawable(data.icon);
				} else {
					holder.icon.setImageDrawable(mDefaultIcon);
				}

				if (TextUtils.isEmpty(data.label)) {
					holder.title.setText(data.pkg);
				} else {
					holder.title.setText(data.label);
				}

				holder.size.setText(Formatter.formatFileSize(getContext(), data.size));
			}

			return convertView;
		}
	}

	/**
	 * Child views of one row, kept as the row's tag to avoid repeated lookups.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView size;
	}

	/**
	 * One row: the package, its cache size in bytes, and a label and icon that stay null until
	 * LoadIconLabel sets them.
	 */
	class CacheData {
		String pkg;
		String label;
		Drawable icon;
		long size;

		@Override
		public String toString() {
			return pkg;
		}
	}

	/**
	 * Removes the rows of apps whose data the system reports as cleared.
	 */
	class ClearDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction())) {
				Log.e("ClearData", "Intent.ACTION_PACKAGE_DATA_CLEARED");
				// The broadcast names the app by uid. An absent uid gives -1, and a uid with no
				// packages yields null from getPackagesForUid, so nothing is removed.
				int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
				PackageManager pm = getPackageManager();
				String[] pkgNames = pm.getPackagesForUid(uid);

				if (pkgNames != null) {
					// For each package name, the inner loop runs backwards so that removing an
					// entry does not shift the indices still to be checked.
					for (String pkgName : pkgNames) {
						// CacheData has no equals(), so match entries by package name
						for (int i = mData.size() - 1; i >= 0; i--) {
							if (pkgName.equals(mData.get(i).pkg)) {
								mData.remove(i);
							}
						}
						// The list is redrawn after each package name's pass.
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_refresh:
			reloadApps();
			break;
		case R.id.action_clear_all:
			try {
				// On success the activity closes and returns to its caller; if clearing throws, it
				// stays open and only logs the error.
				Util.clearAllCache(this);
				Toast.makeText(this, R.string.cache_cleared, Toast.LENGTH_LONG).show();
				finish();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
