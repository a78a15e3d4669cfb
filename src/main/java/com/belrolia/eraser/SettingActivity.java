/*
 * Settings screen inflated from the preference XML that turns a few preference clicks and changes
 * into actions. onCreate looks up every preference by key and registers this activity as the click
 * listener for the list editors and the link-style entries. It is also the change listener for the
 * two list-mode checkboxes and the three scheduler entries. Clicks open the number or browser list
 * screens in whitelist or blacklist mode, help, a market page, a share intent or a URL. List-mode
 * changes enable one editor of each whitelist/blacklist pair, and scheduler changes cancel and
 * re-arm the SchedulerReceiver schedule through startSchedulerTime and setScheduler while keeping
 * the summaries in step.
 */
package com.belrolia.eraser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.anttek.common.pref.MCBooleanPreference;
import com.anttek.common.pref.MCStringPreference;
import com.belrolia.eraser.service.SchedulerReceiver;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Intents;
import com.belrolia.eraser.util.LocaleUtil;
import com.belrolia.eraser.util.Util;

import java.util.Calendar;

/**
 * Each key constant must match a key in R.xml.preference: findPreference returns null for an
 * unknown key, and onCreate then fails at the first call on that field. The public keys can be
 * used by other classes to read the same stored values.
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private final static String ANTTEK_STORE = "anttek_store";
    public final static String WHITELIST_CALL_PHONE_MESSAGE = "white_list_call_phone_and_message";
    private final static String BLACKLIST_BROWSER = "black_list_browser";
    public final static String BLACKLIST_CALL_PHONE_MESSAGE = "black_list_call_phone_and_message";
    public final static String WHITELIST_BROWSER = "white_list_browser";
    public final static String USE_LIST_BROWSER = "url_white_list_browser_mode";
    public final static String USE_LIST_CALLPHONE_MESSAGE = "url_white_list_log_mode";
    public final static String SHOW_CONFIRMATION_WIDGET = "show_confirmation_when_active_widget";
    /**
     * Read back with MCBooleanPreference in onPreferenceChange, so this names the same stored flag
     * the scheduler checkbox writes.
     */
    public static final String SCHEDULER_KEY = "schedule_eraser_key";
    /**
     * Read back with MCStringPreference; the stored value must parse as an integer hour, because
     * startSchedulerTime passes it to Integer.parseInt.
     */
    public static final String TIME_START_SCHEDULER = "time_start_scheduler";
    public static final String AUTO_KEY = "auto_eraser_key";

    public static final String AUTO_CACHE_KEY = "auto_eraser_clear_cache_key";
    public static final String AUTO_CALL_KEY = "auto_eraser_call_key";
    public static final String AUTO_MESSAGE_KEY = "auto_eraser_message_key";
    public static final String AUTO_BROWSER_KEY = "auto_eraser_browser_key";
    public static final String AUTO_GOOGLE_PLAY_SEARCH_KEY = "auto_eraser_google_play_search_key";
    public static final String AUTO_GOOGLE_MAP_SEARCH_KEY = "auto_google_map_search_key";
    public static final String AUTO_GMAIL_KEY = "auto_eraser_gmail_key";

    public static final String AUTO_CACHE_KEY_WG = "auto_eraser_clear_cache_key_wg";
    public static final String AUTO_CALL_KEY_WG = "auto_eraser_call_key_wg";
    public static final String AUTO_MESSAGE_KEY_WG = "auto_eraser_message_key_wg";
    public static final String AUTO_BROWSER_KEY_WG = "auto_eraser_browser_key_wg";
    public static final String AUTO_GOOGLE_PLAY_SEARCH_KEY_WG = "auto_eraser_google_play_search_key_wg";
    public static final String AUTO_GOOGLE_MAP_SEARCH_KEY_WG = "auto_google_map_search_key_wg";
    public static final String AUTO_GMAIL_KEY_WG = "auto_eraser_gmail_key_wg";

    public static final String INCLUDE_WHITELIST = "include_whitelist_when_manual_clear";

    private static final String USER_GUIDE_KEY = "user_guide";
    public static final String SHARE_IT = "share_it";
    private static final String RATE_IT_KEY = "rate_it";

    private Preference mPreWhiteListCallPhoneMessage;
    private Preference mPreBlackListCallPhoneMessage;

    private CheckBoxPreference mCbUseListBrowser;
    private CheckBoxPreference mCbUseListCallMessage;

    private Preference mPreWhiteListBrowser;
    public static final String FACEBOOK = "facebook";

    private Preference mPreBlackListBrowser;
    private Preference mUserGuidePref;
    private Preference mRateItPref;
    private Preference mShareItPref;
    private Preference mFacebook;
    private Preference mAnttekStore;

    /**
     * Set by the field initializer to this activity, so every use of context below is the activity
     * itself.
     */
    private Context context = this;
    private ListPreference mAutoKey;
    private ListPreference mSchedulerTimeStart;
    private CheckBoxPreference mSchedulerKey;

    private CheckBoxPreference mAutoCache;
    private CheckBoxPreference mAutoCall;
    private CheckBoxPreference mAutoMessage;
    private CheckBoxPreference mAutoBrowser;
    private CheckBoxPreference mAutoGooglePlay;
    private CheckBoxPreference mAutoGoogleMap;
    private CheckBoxPreference mAutoGmail;

    private CheckBoxPreference mAutoCache_wg;
    private CheckBoxPreference mAutoCall_wg;
    private CheckBoxPreference mAutoMessage_wg;
    private CheckBoxPreference mAutoBrowser_wg;
    private CheckBoxPreference mAutoGooglePlay_wg;
    private CheckBoxPreference mAutoGoogleMap_wg;
    private CheckBoxPreference mAutoGmail_wg;
    private CheckBoxPreference mShowConfirmationWg;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the preference XML is inflated, so the titles and summaries
        // are read after the change.
        LocaleUtil.setLocale(SettingActivity.this);
        addPreferencesFromResource(R.xml.preference);
        LocaleUtil.locale(SettingActivity.this);
        // These casts require the XML to declare each key with the matching preference type, or a
        // ClassCastException is thrown here.
        mCbUseListBrowser = (CheckBoxPreference) findPreference(USE_LIST_BROWSER);
        mCbUseListCallMessage = (CheckBoxPreference) findPreference(USE_LIST_CALLPHONE_MESSAGE);

        mPreWhiteListBrowser = findPreference(WHITELIST_BROWSER);
        mPreWhiteListCallPhoneMessage = findPreference(WHITELIST_CALL_PHONE_MESSAGE);
        mPreBlackListCallPhoneMessage = findPreference(BLACKLIST_CALL_PHONE_MESSAGE);
        mPreBlackListBrowser = findPreference(BLACKLIST_BROWSER);

        mSchedulerKey = (CheckBoxPreference) findPreference(SCHEDULER_KEY);
        mSchedulerTimeStart = (ListPreference) findPreference(TIME_START_SCHEDULER);
        mAutoKey = (ListPreference) findPreference(AUTO_KEY);

        mAutoCache = (CheckBoxPreference) findPreference(AUTO_CACHE_KEY);
        mAutoCall = (CheckBoxPreference) findPreference(AUTO_CALL_KEY);
        mAutoMessage = (CheckBoxPreference) findPreference(AUTO_MESSAGE_KEY);
        mAutoBrowser = (CheckBoxPreference) findPreference(AUTO_BROWSER_KEY);
        mAutoGooglePlay = (CheckBoxPreference) findPreference(AUTO_GOOGLE_PLAY_SEARCH_KEY);
        mAutoGoogleMap = (CheckBoxPreference) findPreference(AUTO_GOOGLE_MAP_SEARCH_KEY);
        mAutoGmail = (CheckBoxPreference) findPreference(AUTO_GMAIL_KEY);

        mShowConfirmationWg = (CheckBoxPreference) findPreference(SHOW_CONFIRMATION_WIDGET);

        mAutoCache_wg = (CheckBoxPreference) findPreference(AUTO_CACHE_KEY_WG);
        mAutoCall_wg = (CheckBoxPreference) findPreference(AUTO_CALL_KEY_WG);
        mAutoMessage_wg = (CheckBoxPreference) findPreference(AUTO_MESSAGE_KEY_WG);
        mAutoBrowser_wg = (CheckBoxPreference) findPreference(AUTO_BROWSER_KEY_WG);
        mAutoGooglePlay_wg = (CheckBoxPreference) findPreference(AUTO_GOOGLE_PLAY_SEARCH_KEY_WG);
        mAutoGoogleMap_wg = (CheckBoxPreference) findPreference(AUTO_GOOGLE_MAP_SEARCH_KEY_WG);
        mAutoGmail_wg = (CheckBoxPreference) findPreference(AUTO_GMAIL_KEY_WG);

        // Only the list editors and link entries below get click handling; the auto and widget
        // checkboxes are just looked up, and their values are saved by the preference framework.
        mPreWhiteListBrowser.setOnPreferenceClickListener(this);
        mPreWhiteListCallPhoneMessage.setOnPreferenceClickListener(this);
        mPreBlackListCallPhoneMessage.setOnPreferenceClickListener(this);

        mCbUseListBrowser.setOnPreferenceChangeListener(this);
        mCbUseListCallMessage.setOnPreferenceChangeListener(this);
        mPreBlackListBrowser.setOnPreferenceClickListener(this);

        mAutoKey.setOnPreferenceChangeListener(this);
        mSchedulerKey.setOnPreferenceChangeListener(this);
        mSchedulerTimeStart.setOnPreferenceChangeListener(this);

        // The change listener only fires on later changes, so the enabled state of the list
        // editors is set once from the saved checkbox values.
        disableListBrowser(mCbUseListBrowser.isChecked());
        disableListCall(mCbUseListCallMessage.isChecked());
        // At startup the summary comes from getEntry, the label of the saved value. On a later
        // change, onPreferenceChange runs before the new value is saved, so getEntry would still
        // give the old label; the setSummary helpers build the text from newValue instead.
        refreshReviewEntry(mAutoKey, getString(R.string.time_interval, mAutoKey.getEntry()));
        refreshReviewEntry(mSchedulerTimeStart, getString(R.string.time_start_eraser, mSchedulerTimeStart.getEntry()));

        mUserGuidePref = findPreference(USER_GUIDE_KEY);
        mUserGuidePref.setOnPreferenceClickListener(this);

        mAnttekStore = findPreference(ANTTEK_STORE);
        mRateItPref = findPreference(RATE_IT_KEY);
        mShareItPref = findPreference(SHARE_IT);

        mFacebook = findPreference(FACEBOOK);
        mRateItPref.setOnPreferenceClickListener(this);
        mShareItPref.setOnPreferenceClickListener(this);
        mFacebook.setOnPreferenceClickListener(this);
        mAnttekStore.setOnPreferenceClickListener(this);

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Built for both number-list branches and ignored by the other ones.
        Intent intent = new Intent(getApplicationContext(), NumberListActivity.class);
        // The list screens read flag 1 as whitelist mode and flag 2 as blacklist mode
        if (preference.getKey().equals(WHITELIST_CALL_PHONE_MESSAGE)) {
            intent.addFlags(Config.KEY_WHITE_LIST);
            startActivity(intent);
        } else if (preference.getKey().equals(
                BLACKLIST_CALL_PHONE_MESSAGE)) {
            intent.addFlags(Config.KEY_BLACK_LIST);
            startActivity(intent);
        } else if (preference.getKey().equals(WHITELIST_BROWSER)) {
            Intent intent1 = new Intent(getApplicationContext(),
                    WhiteListBrowserActivity.class);
            intent1.addFlags(Config.KEY_WHITE_LIST);
            startActivity(intent1);
        } else if (preference.getKey().equals(BLACKLIST_BROWSER)) {
            Intent intent1 = new Intent(getApplicationContext(),
                    WhiteListBrowserActivity.class);
            intent1.addFlags(Config.KEY_BLACK_LIST);
            startActivity(intent1);
        } else if (mUserGuidePref.equals(preference)) {
            Intents.startActivity(this, HelpActivity.class);

        } else if (mRateItPref.equals(preference)) {
            Intents.startMarketAppActivity(this, getPackageName());

        } else if (mFacebook.equals(preference)) {
            Intents.openUrl(this, R.string.dev_facebook);

        } else if (mShareItPref.equals(preference)) {
            // Sends the market link built from this package's name as plain text to whichever app
            // handles ACTION_SEND.
            Intent mSend = new Intent(Intent.ACTION_SEND);
            mSend.setType("text/*");
            String mString = context.getString(R.string.common_market_app_pattern, context.getPackageName());
            mSend.putExtra(Intent.EXTRA_TEXT, mString);
            startActivity(mSend);

        } else if (mAnttekStore.equals(preference)) {
            // The store URL pattern is filled with the package name, a source string and a
            // twitter_id string.
            Intents.openUrl(this, getString(R.string.anttek_store_url, getPackageName(),
                    getString(R.string.anttek_store_source),
                    getString(R.string.twitter_id)));

        }
        // Returning true tells the framework the click was handled, for every preference including
        // ones no branch matches.
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean ischeck;
        if (preference.equals(mCbUseListBrowser)) {
            ischeck = (Boolean) newValue;
            disableListBrowser(ischeck);
        } else if (preference.equals(mCbUseListCallMessage)) {
            ischeck = (Boolean) newValue;
            disableListCall(ischeck);
        } else if (preference.equals(mAutoKey)) {
            setSummaryAutokey(newValue.toString());
            // The interval is only rescheduled while the scheduler checkbox is already on: the
            // next alarm is set for the saved start hour, and the new interval, saved by then,
            // spaces the alarms after it. Otherwise the new value is just saved.
            if (new MCBooleanPreference(context, SCHEDULER_KEY).getValue(false)) {
                // Util.TIME_DEFAULT_START is used if no start hour has been saved yet.
                startSchedulerTime(new MCStringPreference(context, TIME_START_SCHEDULER).getValue(Util.TIME_DEFAULT_START));
            }
        } else if (preference.equals(mSchedulerKey)) {
            ischeck = (Boolean) newValue;
            // The checkbox's stored value is still the old one here, so newValue decides: on arms
            // a schedule for the saved start hour, off removes it.
            if (ischeck) {
                String timeEnd = new MCStringPreference(context,
                        SettingActivity.TIME_START_SCHEDULER).getValue(Util.TIME_DEFAULT_START);
                startSchedulerTime(timeEnd);
            } else {
                removeScheduler();
            }
        } else if (preference.equals(mSchedulerTimeStart)) {
            setSummaryTimeStart(newValue.toString());
            // The saved start hour is still the old one at this point, so newValue is passed
            // directly instead of being read back from storage.
            if (new MCBooleanPreference(context, SCHEDULER_KEY).getValue(false)) {
                startSchedulerTime(newValue.toString());
            }
        }
        return true;
    }

    /**
     * Checked enables only the browser whitelist editor and unchecked only the blacklist editor,
     * so one of the pair is enabled at any time.
     */
    private void disableListBrowser(boolean ischeck) {
        mPreBlackListBrowser.setEnabled(!ischeck);
        mPreWhiteListBrowser.setEnabled(ischeck);
    }

    /**
     * Same rule as disableListBrowser for the call and message lists: checked enables the
     * whitelist editor, unchecked the blacklist editor.
     */
    private void disableListCall(boolean ischeck) {
        mPreWhiteListCallPhoneMessage.setEnabled(ischeck);
        mPreBlackListCallPhoneMessage.setEnabled(!ischeck);
    }

    /**
     * Takes the current hour and minute and a target of timeEnd o'clock with zero minutes, gets
     * the minutes between them from Util.getDurationInMinutes, and converts that to milliseconds.
     * For example, a result of 90 minutes gives 90 * 60 * 1000 = 5,400,000. A timeEnd that is not
     * an integer string makes Integer.parseInt throw.
     */
    public void startSchedulerTime(String timeEnd) {
        final Calendar cal = Calendar.getInstance();
        setScheduler(Util.getDurationInMinutes(
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                Integer.parseInt(timeEnd), 0) * 60 * 1000L);
    }

    /**
     * Any pending ACTION_SCHEDULE schedule is removed first, then SchedulerReceiver is asked to
     * broadcast after the given delay in milliseconds.
     */
    public void setScheduler(long value) {
        removeScheduler();
        SchedulerReceiver.broadcast(context, value, SchedulerReceiver.ACTION_SCHEDULE);
    }

    public void removeScheduler() {
        SchedulerReceiver.removeBroadcastRefresh(context, SchedulerReceiver.ACTION_SCHEDULE);
    }

    /**
     * The value is compared as text against the list's stored values, and each match gets the
     * time_interval text filled with its label.
     */
    private void setSummaryAutokey(CharSequence value) {
        if ("43200000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_12_hour)));
        } else if ("10800000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_3_hour)));
        } else if ("21600000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_6_hour)));
        } else if ("64800000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_18_hour)));
        } else if ("86400000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_a_day)));
        } else if ("259200000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_3_day)));
        } else if ("432000000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_5_day)));
        } else if ("604800000".equals(value)) {
            mAutoKey.setSummary(getString(R.string.time_interval,
                    getString(R.string.time_a_week)));
        } else {
            // Any value not listed above gets this fixed text.
            mAutoKey.setSummary("text 5s");
        }
    }

    private void setSummaryTimeStart(CharSequence value) {
        // Builds the text from the raw stored hour plus the time_h suffix, not from the entry
        // label that onCreate shows. For example, "8" gives time_start_eraser filled with "8",
        // followed by the time_h string.
        mSchedulerTimeStart.setSummary(getString(R.string.time_start_eraser,
                value.toString()) + getString(R.string.time_h));

    }

    /**
     * Used only at startup, with text already formatted from the list's current entry.
     */
    private void refreshReviewEntry(ListPreference listPreference, CharSequence entry) {
        listPreference.setSummary(entry);
    }

}
