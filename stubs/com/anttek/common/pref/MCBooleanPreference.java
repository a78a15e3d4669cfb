/*
 * Stand-in for the preference library of the app's maker (see MCPreference).
 */
package com.anttek.common.pref;

import android.content.Context;

public class MCBooleanPreference extends MCPreference {

	public MCBooleanPreference(Context context, String key) {
		super(context, key);
	}

	public boolean getValue(boolean defValue) {
		return mPref.getBoolean(mKey, defValue);
	}
}
