/*
 * Registers two packages with known cache sizes in the shadow package manager. It then checks the
 * cache total on EraserActivity, the order and contents of ClearCacheActivity's list, and removal
 * of a row on a data-cleared broadcast. It also covers clearing all, rescanning and an aborted
 * TaskRunner. Scans finish asynchronously, so the tests poll with Phone.waitFor before asserting.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.eraser.util.TaskRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * App caches: the scan's total on the main screen, the list of apps, and clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		addApp("com.example.small", "Small", 1000, 10001);
		addApp("com.example.big", "Big", 5000, 10002);
	}

	/**
	 * Each app gets its own uid and a uid-to-package mapping, which pairs with the EXTRA_UID sent
	 * in the data-cleared broadcast below.
	 */
	private static void addApp(String pkg, String label, long cache, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.uid = uid;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		shadowOf(Phone.context().getPackageManager()).addPackage(info, stats);
		shadowOf(Phone.context().getPackageManager()).setPackagesForUid(uid, pkg);
	}

	private static String row(ClearCacheActivity cache, int position) {
		return ((TextView) Phone.row(cache, android.R.id.list, position).findViewById(android.R.id.title)).getText()
				.toString();
	}

	@Test
	public void scanShowsTheTotalAndTheAppsLargestFirst() throws Exception {
		final EraserActivity main = Robolectric.buildActivity(EraserActivity.class).setup().get();
		final ExpandableListView mainList = (ExpandableListView) main.findViewById(R.id.list);
		// 1000 plus 5000 bytes gives the expected 6000, formatted with the platform Formatter into
		// the cache_size string.
		final String total = main.getString(R.string.cache_size, Formatter.formatShortFileSize(main, 6000));
		// The cache row on show, below its group's row.
		Phone.waitFor(() -> total.equals(((TextView) mainList.getChildAt(1).findViewById(R.id.tvNameDetailChild))
				.getText().toString()));
		assertEquals(total, ((TextView) mainList.getChildAt(1).findViewById(R.id.tvNameDetailChild)).getText()
				.toString());

		// Group 0, child 0 is the cache row. Clicking it starts ClearCacheActivity for a result,
		// and that intent is used unchanged to build the screen, unlike the second test, which
		// opens it with a bare intent.
		main.onChildClick(mainList, null, 0, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		ClearCacheActivity cache = Robolectric.buildActivity(ClearCacheActivity.class, open).setup().get();
		ListView list = (ListView) cache.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Largest cache first: Big with 5000 bytes before Small with 1000.
		assertEquals("Big", row(cache, 0));
		assertEquals("Small", row(cache, 1));

		// Tapping a row opens the system app details page for that row's package.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(cache).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:com.example.big", details.getDataString());

		// The broadcast names Big by package and uid. Once the main looper has run, its row is
		// gone and only Small remains.
		cache.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.example.big"))
				.putExtra(Intent.EXTRA_UID, 10002));
		Phone.idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Small", row(cache, 0));

		// The toast and the finishing state are checked straight after the click, with no wait.
		cache.findViewById(R.id.action_clear_all).performClick();
		assertEquals("The caches were cleared.", ShadowToast.getTextOfLatestToast());
		assertTrue(cache.isFinishing());
	}

	@Test
	public void refreshScansAgainWhenOpenedWithoutSizes() throws Exception {
		final ClearCacheActivity cache = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
		final ListView list = (ListView) cache.findViewById(android.R.id.list);
		// Opened without extras, so the screen runs its own scan; two rows in the adapter means
		// that scan has ended.
		Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Big", row(cache, 0));

		// Huge is added after the first scan, so it can only appear through the refresh button.
		// With 9000 bytes it then sorts first.
		addApp("com.example.huge", "Huge", 9000, 10003);
		cache.findViewById(R.id.action_refresh).performClick();
		Phone.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Huge", row(cache, 0));
	}

	@Test
	public void anAbortedScanStopsAndDoesNotFinish() throws Exception {
		final boolean[] finished = { false };
		final TaskRunner scan = new TaskRunner(Phone.context());
		scan.setOnTaskFinish(() -> finished[0] = true);
		// Aborting before start makes the thread end with no packages and without calling the
		// finish callback.
		scan.setAbort();
		scan.start();
		Phone.waitFor(() -> !scan.isAlive());
		assertTrue(scan.getPkgs().isEmpty());
		assertFalse(finished[0]);
	}
}
