/*
 * Stand-in for the preference library of the app's maker, which no registry serves: a small
 * replacement over the default SharedPreferences, the same store the settings screen writes.
 */
package com.anttek.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One preference of the default SharedPreferences, named by its key.
 */
abstract class MCPreference {
	protected final SharedPreferences mPref;
	protected final String mKey;

	MCPreference(Context context, String key) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
	}
}
