/*
 * Process-wide settings store over the default SharedPreferences. getInstance creates one Config
 * from the first Context it is given and returns it on every later call. Most setters write
 * through one shared editor and commit at once, while the cache-size and clear-confirm values go
 * through the MCLongPreference and MCBooleanPreference wrappers. The int constants are codes for
 * call types, list kinds and match modes that other code compares against.
 */
package com.belrolia.eraser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.anttek.common.pref.MCBooleanPreference;
import com.anttek.common.pref.MCLongPreference;

public class Config {

	public static final int KEY_BLACK_LIST = 2;
	public static final int KEY_WHITE_LIST = 1;
	public static final String BYPASS_UNKNOWN_NUMBERS = "bypass_unknown_numbers";
	public static final String BYPASS_NOT_SPECIAL = "bypass_not_special";

	// Clear contact
	public static final int CALL_ALL = 4;
	public static final int CALL_GROUP = 5;
	public static final int CALL_INCOMING = 1;
	public static final int CALL_MISSING = 3;
	public static final int CALL_OUTGOING = 2;
	private static final String LIST_GROUP = "List_group_expand";
	public static final String PHONEBOOK = "PHONEBOOK";
	private static final String SPECIAL_NUMBER_PHONEBOOK = "sn_phonebook";

	// List clear in group category

	private static final String LIST_CLEAR = "ListClear";

	/**
	 * These codes overlap: MATCH_BASE and MATCH_EXACT are both 0, MATCH_START_WITH and
	 * MATCH_URI_EXACTLY both 1, and MATCH_END_WITH and MATCH_WEB both 2. They also differ from
	 * ContactDetail's numbering, where contains is 4 rather than 3.
	 */
	public static final int MATCH_BASE = 0;
	public static final int MATCH_CONTAIN = 3;
	public static final int MATCH_END_WITH = 2;
	public static final int MATCH_EXACT = 0;

	public static final int MATCH_NOT_CONTAIN = 4;
	public static final int MATCH_START_WITH = 1;
	public static final int MATCH_URI_EXACTLY = 1;
	public static final int MATCH_WEB = 2;
	private static final String TIME_LAST_ERASER = "time_last_eraser";

	public static final String VIEW_MODE = "view_mode";

	private static final String BIG_PHOTO = "big_photo";

	private static final String CACHE_SIZE = "cache_size_key";

	private static final String CLEAR_CACHE_CONFIRM = "clear_cache_confirm";

	private static final String ALL_NUMBERS_AS_FDN = "fdn_all_numbers";

	private static final String NON_PHONEBOOK_AS_FDN = "fdn_non_phonebook";

	private static Config instance = null;
	private Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	private Config(Context context) {
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
	}

	/**
	 * The Context passed on the first call is kept and reused; later calls ignore their argument.
	 */
	public static Config getInstance(Context context) {
		if (instance == null) {
			instance = new Config(context);
		}
		return instance;
	}

	// Cache size
	protected long getCacheSize() {
		return new MCLongPreference(context, CACHE_SIZE).getValue(0L);
	}

	public void setCacheSize(long size) {
		new MCLongPreference(context, CACHE_SIZE).setValue(size);
	}

	protected boolean isClearCacheConfirm() {
		return new MCBooleanPreference(context, CLEAR_CACHE_CONFIRM).getValue(true);
	}

	public void setPhonebookAsSpecialNumbers(boolean isShow) {
		editor.putBoolean(SPECIAL_NUMBER_PHONEBOOK, isShow);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	public boolean isPhonebookAsSpecialNumbers() {
		return pref.getBoolean(SPECIAL_NUMBER_PHONEBOOK, false);
	}

	public void setListClear(String list) {
		editor.putString(LIST_CLEAR, list);
		editor.commit();
	}

	public String getListClear() {
		return pref.getString(LIST_CLEAR, "");
	}

	public void setGroupExpand(String list) {
		editor.putString(LIST_GROUP, list);
		editor.commit();
	}

	public String getGroupExpand() {
		// The default depends on whether Util.canPhone reports that the device can make calls; a
		// stored value always takes precedence.
		return Util.canPhone(context) ? pref.getString(LIST_GROUP, "xyzwo") : pref.getString(LIST_GROUP, "xwo");
	}

	public void setTimeLastEraser(String list) {
		editor.putString(TIME_LAST_ERASER, list);
		editor.commit();
	}

	public String getTimeLastEraser() {
		return pref.getString(TIME_LAST_ERASER, Util.getTimeNow());
	}
}
