/*
 * Background thread that adds up the cache size of every installed application. The constructor
 * snapshots the installed list. run requests each package's stats through a PackageManager method
 * found by reflection, then waits on a one-count latch until SizeObserver's callback or failure
 * releases it, so packages are measured one at a time. Packages with a nonzero cache go into pkgs
 * and cacheSize at matching indexes. OnTaskFinish is called at the end unless the scan was
 * aborted.
 */
package com.belrolia.eraser.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskRunner extends Thread {

	private List<ApplicationInfo> mPkgList;
	private SizeObserver mSizeObserver;

	volatile boolean abort = false;
	/**
	 * Written only by the worker thread; after isFinished returns true the total is complete,
	 * because finished is volatile and set last.
	 */
	long totalSize = 0;

	volatile boolean finished = false;

	OnTaskFinish mOnTaskFinish = null;

	public void setOnTaskFinish(OnTaskFinish onTaskFinish) {
		this.mOnTaskFinish = onTaskFinish;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public ArrayList<String> getPkgs() {
		return pkgs;
	}

	public ArrayList<Long> getCacheSize() {
		return cacheSize;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setAbort() {
		this.abort = true;
	}

	final static int MSG_PKG_SIZE = 8;

	private static final String TAG = "TASK";

	ArrayList<String> pkgs;
	ArrayList<Long> cacheSize;

	public TaskRunner(Context context) {
		PackageManager pm = context.getPackageManager();
		mPkgList = pm.getInstalledApplications(0);
		mSizeObserver = new SizeObserver(pm);

		pkgs = new ArrayList<String>();
		cacheSize = new ArrayList<Long>();
	}

	@Override
	public void run() {
		finished = false;
		int size = mPkgList.size();
		// abort is checked before each package, so setAbort stops the scan after the package in
		// progress.
		for (int i = 0; i < size && !abort; i++) {

			CountDownLatch count = new CountDownLatch(1);
			String packageName = mPkgList.get(i).packageName;

			mSizeObserver.invokeGetSize(packageName, count);
			try {
				count.await();
			} catch (InterruptedException e) {
				Log.i(TAG, "Failed computing size for pkg : " + packageName);
				// The scan stops here and keeps the thread's interrupt, so no stale stats are
				// recorded for this package.
				Thread.currentThread().interrupt();
				break;
			}

			// These observer fields belong to this package because the latch allows one request at
			// a time. A failed reflective call can leave stats from an earlier package, but it
			// sets succeeded false, so those stats are skipped.
			PackageStats pStats = mSizeObserver.stats;
			boolean succeeded = mSizeObserver.succeeded;

			if (succeeded && pStats != null) {
				totalSize += pStats.cacheSize;
				if (pStats.cacheSize > 0) {
					pkgs.add(packageName);
					cacheSize.add(pStats.cacheSize);
				}
			}
		}

		finished = true;
		if (mOnTaskFinish != null && !abort) {
			// onFinish runs on this worker thread, not the UI thread, and not after setAbort.
			mOnTaskFinish.onFinish();
		}
	}

	class SizeObserver extends IPackageStatsObserver.Stub {
		private CountDownLatch mCount;
		private PackageManager mPm;
		PackageStats stats;
		boolean succeeded;

		public SizeObserver(PackageManager pm) {
			mPm = pm;
		}

		public void invokeGetSize(String packageName, CountDownLatch count) {
			mCount = count;
			try {
				Method getPackageSizeInfo = PackageManager.class
						.getDeclaredMethod("getPackageSizeInfo", String.class,
								Class.forName("android.content.pm.IPackageStatsObserver"));
				getPackageSizeInfo.invoke(mPm, packageName, this);
			} catch (Throwable e) {
				succeeded = false;
				// Releasing the latch on failure keeps run from waiting forever.
				mCount.countDown();
				e.printStackTrace();
			}
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean pSucceeded) {
			this.succeeded = pSucceeded;
			this.stats = pStats;
			mCount.countDown();
		}
	};

	public interface OnTaskFinish {
		void onFinish();
	}
}
