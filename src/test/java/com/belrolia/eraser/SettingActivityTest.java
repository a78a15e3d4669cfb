/*
 * Builds SettingActivity and drives its preferences through the activity's own listener methods.
 * It then reads enabled states, summaries, started Intents, scheduled alarms and the locale of a
 * new EraserActivity. change() follows Android's order of calling the listener before storing the
 * value. The scheduler tests show an alarm exists only while the scheduler is on, and that firing
 * it erases the calls the settings pick.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.CallLog;
import android.widget.TextView;

import com.belrolia.eraser.service.SchedulerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The settings and the display language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SettingActivity settings;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		alarms = shadowOf((AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE));
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@SuppressWarnings("deprecation")
	private Preference pref(String key) {
		return settings.findPreference(key);
	}

	/**
	 * A change as Android makes it: the listener first, then the new value saved.
	 */
	private void change(String key, Object value) {
		// onPreferenceChange must accept the value before it is stored, so the listener still sees
		// the old stored value while it runs.
		Preference preference = pref(key);
		assertTrue(settings.onPreferenceChange(preference, value));
		// CheckBoxPreference takes a Boolean and ListPreference a String; any other preference
		// type throws ClassCastException here.
		if (preference instanceof CheckBoxPreference) {
			((CheckBoxPreference) preference).setChecked((Boolean) value);
		} else {
			((ListPreference) preference).setValue((String) value);
		}
	}

	private Intent click(String key) {
		// The next started activity is the Intent the click sent; it is null if the click started
		// nothing.
		settings.onPreferenceClick(pref(key));
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void listModesEnableTheWhiteOrTheBlackList() {
		assertTrue(pref(SettingActivity.WHITELIST_BROWSER).isEnabled());
		assertFalse(pref("black_list_browser").isEnabled());
		// Turning the browser list mode off moves the enabled entry from the white list to the
		// black list.
		change(SettingActivity.USE_LIST_BROWSER, false);
		assertFalse(pref(SettingActivity.WHITELIST_BROWSER).isEnabled());
		assertTrue(pref("black_list_browser").isEnabled());

		change(SettingActivity.USE_LIST_CALLPHONE_MESSAGE, false);
		assertFalse(pref(SettingActivity.WHITELIST_CALL_PHONE_MESSAGE).isEnabled());
		assertTrue(pref(SettingActivity.BLACKLIST_CALL_PHONE_MESSAGE).isEnabled());
		assertEquals(2, click(SettingActivity.BLACKLIST_CALL_PHONE_MESSAGE).getFlags());
		Intent browserList = click("black_list_browser");
		// Both browser lists open WhiteListBrowserActivity, and the flag tells it which list to
		// show.
		assertEquals(WhiteListBrowserActivity.class.getName(), browserList.getComponent().getClassName());
		assertEquals(2, browserList.getFlags());
	}

	@Test
	public void schedulerSwitchSetsTheAlarmThatErasesAndCancelsIt() {
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.pref(SettingActivity.AUTO_CALL_KEY, true);
		change(SettingActivity.SCHEDULER_KEY, true);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(SchedulerReceiver.ACTION_SCHEDULE, shadowOf(alarm.operation).getSavedIntent().getAction());

		// fireAlarm sends the alarm's broadcast, and idle delivers it; the call log empties
		// because AUTO_CALL_KEY is on.
		alarms.fireAlarm(alarm);
		Phone.idle();
		assertEquals("", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));

		change(SettingActivity.SCHEDULER_KEY, false);
		// Turning the scheduler off cancels the pending alarm.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void intervalAndStartHourShowInTheirSummariesAndRescheduleOnlyWhenOn() {
		change(SettingActivity.AUTO_KEY, "86400000");
		assertEquals("Every day", pref(SettingActivity.AUTO_KEY).getSummary().toString());
		// With the scheduler off, a new interval changes only the summary and sets no alarm.
		assertNull(alarms.peekNextScheduledAlarm());

		change(SettingActivity.SCHEDULER_KEY, true);
		// Takes this alarm off the shadow's queue, so the next read sees only the one the interval
		// change sets.
		alarms.getNextScheduledAlarm();
		// While on, a new interval sets the next alarm for the start hour (7h), within a day.
		Calendar due = Calendar.getInstance();
		long now = due.getTimeInMillis();
		change(SettingActivity.AUTO_KEY, "10800000");
		due.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(7, due.get(Calendar.HOUR_OF_DAY));
		assertTrue(due.getTimeInMillis() - now <= AlarmManager.INTERVAL_DAY);
		// With the scheduler on, a new start hour updates the summary and leaves exactly one
		// alarm.
		change(SettingActivity.TIME_START_SCHEDULER, "3");
		assertEquals("First erase at 3h", pref(SettingActivity.TIME_START_SCHEDULER).getSummary().toString());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void helpRateShareAndLinksSendTheirIntents() {
		assertEquals(HelpActivity.class.getName(), click("user_guide").getComponent().getClassName());
		assertEquals("market://details?id=com.belrolia.eraser", click("rate_it").getDataString());
		Intent share = click(SettingActivity.SHARE_IT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("market://details?id=com.belrolia.eraser", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://example.com/facebook", click(SettingActivity.FACEBOOK).getDataString());
		assertEquals("https://example.com/store?app=com.belrolia.eraser&source=settings&id=eraser",
				click("anttek_store").getDataString());
	}

	@Test
	public void chosenLanguageIsSavedAndAppliesToTheNextScreen() {
		ListPreference language = (ListPreference) pref("display_language");
		// The listener is called directly and stores the value itself, since getValue reads "fr"
		// without any setValue here.
		language.getOnPreferenceChangeListener().onPreferenceChange(language, "fr");
		assertEquals("fr", language.getValue());
		// Built after the change, so the saved language applies when this activity is created.
		EraserActivity main = Robolectric.buildActivity(EraserActivity.class).setup().get();
		assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("Appels reçus", incomingCallsRow(main));

		// The first entry follows the system.
		Phone.pref("display_language", "");
		main = Robolectric.buildActivity(EraserActivity.class).setup().get();
		assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("Incoming calls", incomingCallsRow(main));
	}

	private static String incomingCallsRow(EraserActivity main) {
		// Group 1, child 0 of the main list is the incoming-calls row.
		return ((TextView) Phone.child(main, 1, 0).findViewById(R.id.tvTitleNameChild)).getText().toString();
	}
}
