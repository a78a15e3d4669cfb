/*
 * Stand-in for the preference library of the app's maker (see MCPreference).
 */
package com.anttek.common.pref;

import android.content.Context;

public class MCStringPreference extends MCPreference {

	public MCStringPreference(Context context, String key) {
		super(context, key);
	}

	public String getValue(String defValue) {
		return mPref.getString(mKey, defValue);
	}
}
