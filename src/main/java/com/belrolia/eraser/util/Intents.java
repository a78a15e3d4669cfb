/*
 * Static helpers that start activities by Intent and swallow any Throwable, printing its stack
 * trace. The boolean startActivity overloads report whether the start call returned without
 * throwing. The market, mail and URL helpers add FLAG_ACTIVITY_NEW_TASK so they also work from a
 * non-activity Context. showPackageDetail tries the app details settings screen and then an older
 * settings component. isIntentAvailable asks the PackageManager whether any activity would handle
 * an action.
 */
package com.belrolia.eraser.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belrolia.eraser.R;

import java.util.List;

public class Intents {
	/**
	 * True means only that startActivity did not throw, not that the activity is on screen.
	 */
	public static boolean startActivity(Context context, Class<?> classActivity) {
		boolean isOk = false;
		try {
			Intent intent = new Intent(context, classActivity);
			context.startActivity(intent);
			// Start OK
			isOk = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * start activity for result.
	 */
	public static boolean startActivity(Activity context, Class<?> classActivity, int requestCode) {
		// Returns true only if startActivityForResult did not throw.
		boolean isOk = false;
		try {
			Intent intent = new Intent(context, classActivity);
			context.startActivityForResult(intent, requestCode);
			isOk = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Send an email.
	 */
	public static void startEmailIntent(Context context, String toMail, String subject,
			String message) {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in one.
			String toEmail[] = { toMail };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmail);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start activity market for application.
	 */
	public static void startMarketAppActivity(Context context, String packageName) {
		try {
			// The market URI comes from a string resource that takes the package name as its
			// format argument.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
					context.getString(R.string.common_market_app_pattern, packageName)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Start activity with web.
	 */
	public static void openUrl(Context context, String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Reads the URL from a string resource id.
	 */
	public static void openUrl(Context context, int id) {
		openUrl(context, context.getString(id));
	}

	/**
	 * Get activity intent from package name and activity name.
	 */
	public static Intent getLaunchIntent(String pkgName, String activityName) {
		Intent startIntent = new Intent(Intent.ACTION_MAIN);
		startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		startIntent.setComponent(new ComponentName(pkgName, activityName));
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return startIntent;
	}

	public static void startMarketAppActivityForResult(Activity activity, String packageName,
			int requestCode) {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
					activity.getString(R.string.common_market_app_pattern, packageName)));
			// No NEW_TASK here: in a new task the platform cancels the result at once.
			activity.startActivityForResult(i, requestCode);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void showPackageDetail(Context activity, String pkgName) {

		boolean ok = false;
		try {
			// Open the specific App Info page:
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package: URI selects which app's details page opens.
			intent.setData(Uri.parse("package:" + pkgName));
			activity.startActivity(intent);
			ok = true;
		} catch (Throwable e) {
			ok = false;
			e.printStackTrace();
		}

		if (!ok) {
			// Fall back to the legacy app details screen:
			try {
				Intent intent = new Intent();
				// Reached only when the first start threw, for example when no activity handles
				// the details action.
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra("pkg", pkgName);
				activity.startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isIntentAvailable(Context context, String action, String mimeType,
			String scheme) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);

		if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimeType)) {
			Uri fakeUrl = Uri.parse(scheme + "://" + "hyper" + "/" + "faker");
			intent.setDataAndType(fakeUrl, mimeType);
		} else if (!TextUtils.isEmpty(scheme)) {
			Uri fakeUrl = Uri.parse(scheme + "://" + "hyper" + "/" + "faker");
			intent.setData(fakeUrl);
		} else if (!TextUtils.isEmpty(mimeType))
			intent.setType(mimeType);

		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, as implicit
		// starts require.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
