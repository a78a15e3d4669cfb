/*
 * Shared fixture for the Robolectric tests. setUp registers PhoneDataProvider under every
 * authority in AUTHORITIES and clears the app's static singletons. The insert helpers then write
 * calls, messages, pages and contacts through the ContentResolver, where the app reads them.
 * rows() reads a column back for assertions, and row(), child(), check() and count() go through
 * the list adapters. idle(), waitFor() and confirm() drive the main looper and dialogs, and setUp
 * must run before any insert or screen in each test.
 */
package com.belrolia.eraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.CallLog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.eraser.db.DataHelper;
import com.belrolia.eraser.db.DbHelper;
import com.belrolia.eraser.util.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import device.PhoneDataProvider;

/**
 * Test helper: the phone-data stand-in registered for every authority the app reads, rows to fill
 * it with, the app's preferences, and waits for its background work.
 */
public class Phone {
	/**
	 * Each authority the app queries gets a provider here; a query to an authority missing from
	 * this list has no provider behind it.
	 */
	static final String[] AUTHORITIES = { "call_log", "sms", "mms", "com.android.contacts", "browser",
			"com.android.vending.SuggestionsProvider", "com.google.android.finsky.RecentSuggestionsProvider",
			"com.google.android.maps.SearchHistoryProvider", "com.google.android.gmail.SuggestionProvider" };
	static final Uri SMS = Uri.parse("content://sms/");
	static final Uri MMS = Uri.parse("content://mms/");
	static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");

	/**
	 * Registers the stand-in, runs AsyncTasks at once on the calling thread and drops the app's
	 * singletons, which would keep an earlier test's context and databases.
	 */
	public static void setUp() throws Exception {
		for (String authority : AUTHORITIES) {
			Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
		}
		// AsyncTasks then run inline on the thread that calls execute, so a click's background
		// erase has finished when performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The names must match the singletons' static fields; a wrong name throws
		// NoSuchFieldException and fails setUp.
		reset(Config.class, "instance");
		reset(DbHelper.class, "mDbHelper");
		reset(DataHelper.class, "instance");
	}

	private static void reset(Class<?> singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A Boolean is stored as a boolean and any other value is cast to String, so another type
	 * throws ClassCastException; commit writes before the next read.
	 */
	static void pref(String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	/**
	 * Takes column and value pairs: Integer and Long go in as long, byte[] as a blob and the rest
	 * as String; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	static Uri insert(Uri uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			if (value instanceof Integer || value instanceof Long) {
				values.put((String) columnsAndValues[i], ((Number) value).longValue());
			} else if (value instanceof byte[]) {
				values.put((String) columnsAndValues[i], (byte[]) value);
			} else {
				values.put((String) columnsAndValues[i], (String) value);
			}
		}
		return context().getContentResolver().insert(uri, values);
	}

	/**
	 * Each row a millisecond newer than the one before, so "date DESC" has one order.
	 */
	private static long time = System.currentTimeMillis();

	static long call(String number, int type) {
		// The Uri the provider returns ends in the new row's id, which is what the callers keep.
		return Long.parseLong(insert(CallLog.Calls.CONTENT_URI, "number", number, "type", type, "date", ++time).getLastPathSegment());
	}

	static long sms(String address, int type, String body) {
		return Long.parseLong(insert(SMS, "address", address, "type", type, "body", body, "date", ++time).getLastPathSegment());
	}

	static long mms(String address, int box) {
		// The address lives in a separate addr row keyed by the message id, so the MMS row must be
		// inserted first to get that id.
		long id = Long.parseLong(insert(MMS, "sub", "mms to " + address, "msg_box", box, "date", ++time).getLastPathSegment());
		insert(Uri.parse("content://mms/" + id + "/addr"), "msg_id", id, "address", address);
		return id;
	}

	static void page(String url, String title) {
		// bookmark 0 marks a history entry; tests insert bookmark 1 rows directly to check that
		// those survive.
		insert(Browser.BOOKMARKS_URI, "url", url, "title", title, "bookmark", 0, "date", ++time);
	}

	/**
	 * A contact with a one-pixel photo.
	 */
	static void contact(String name, String number) {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The 1x1 bitmap is compressed to PNG bytes and stored as the data15 blob.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		insert(CONTACTS, "display_name", name, "number", number, "data15", photo.toByteArray());
	}

	/**
	 * The values of one column, in row order, for the rows the selection picks.
	 */
	static String rows(Uri uri, String column, String selection) {
		// Sorting by _id gives the values in insert order; an empty result gives "".
		Cursor cursor = context().getContentResolver().query(uri, new String[] { column }, selection, null, "_id");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(rows.length() == 0 ? "" : ",").append(cursor.getString(0));
		}
		cursor.close();
		return rows.toString();
	}

	/**
	 * Runs the main looper until the condition holds, for work on the app's own threads.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 2000 rounds of about 5 ms, near ten seconds; if the condition never holds, the
		// loop just ends and the caller's assertions report it.
		for (int i = 0; i < 2000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One last idle runs whatever the finished work posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The main screen's row of a group and child, as its adapter builds it.
	 */
	static View child(EraserActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
		// Passing no convertView makes the adapter build a new view, so clicks on it run the
		// adapter's listeners even for rows not laid out on screen.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/**
	 * A row of a list screen as its adapter builds it, and a click on the row's checkbox.
	 */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static void check(Activity activity, int listId, int position, int checkBoxId) {
		row(activity, listId, position).findViewById(checkBoxId).performClick();
	}

	static int count(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Presses the button of the confirmation dialog on show.
	 */
	static void confirm() {
		// The confirmation dialogs confirm with their neutral button; idle then runs what the
		// click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
	}

	static String detail(EraserActivity activity, int group, int child) {
		return ((TextView) child(activity, group, child).findViewById(R.id.tvNameDetailChild)).getText().toString();
	}
}
