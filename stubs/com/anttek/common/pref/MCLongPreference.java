/*
 * Stand-in for the preference library of the app's maker (see MCPreference).
 */
package com.anttek.common.pref;

import android.content.Context;

public class MCLongPreference extends MCPreference {

	public MCLongPreference(Context context, String key) {
		super(context, key);
	}

	public long getValue(long defValue) {
		return mPref.getLong(mKey, defValue);
	}

	public void setValue(long value) {
		mPref.edit().putLong(mKey, value).commit();
	}
}
