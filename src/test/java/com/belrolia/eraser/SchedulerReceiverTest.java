/*
 * Sends SchedulerReceiver the alarm and boot actions directly, then reads the call log and the
 * shadow AlarmManager. With "schedule_eraser_key" on, the alarm erases what the auto-erase
 * settings pick (here the call log) and books the next alarm. The boot broadcast books the first
 * alarm for the "time_start_scheduler" hour.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

import com.belrolia.eraser.service.SchedulerReceiver;
import com.belrolia.eraser.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Scheduled erase: the alarm's broadcast and the start after a boot.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerReceiverTest {
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// The shadow records every alarm set on the application's AlarmManager, which the tests
		// read back.
		alarms = shadowOf((AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE));
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.pref("auto_eraser_call_key", true);
	}

	@Test
	public void alarmErasesTheScheduleListAndSetsTheNextOne() {
		Phone.pref("schedule_eraser_key", true);
		long before = System.currentTimeMillis();
		new SchedulerReceiver().onReceive(Phone.context(), new Intent(SchedulerReceiver.ACTION_SCHEDULE));

		assertEquals("", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		// The next alarm comes 43,200,000 ms (twelve hours) after the start, with one minute
		// allowed for the time the receiver took.
		long in = next.getTriggerAtMs() - before;
		assertTrue(in >= 43200000L && in < 43200000L + 60000);
		// The alarm's PendingIntent carries ACTION_SCHEDULE again, so each firing books the one
		// after it.
		assertEquals(SchedulerReceiver.ACTION_SCHEDULE, shadowOf(next.operation).getSavedIntent().getAction());
	}

	@Test
	public void withTheSchedulerOffTheAlarmDoesNothing() {
		new SchedulerReceiver().onReceive(Phone.context(), new Intent(SchedulerReceiver.ACTION_SCHEDULE));
		assertEquals("5551", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void bootSetsTheAlarmForTheStartHour() {
		Phone.pref("time_start_scheduler", "3");
		// Taken before the broadcast; the expected delay uses this same reading, with a minute
		// allowed either way.
		Calendar now = Calendar.getInstance();
		new SchedulerReceiver().onReceive(Phone.context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		long minutes = Util.getDurationInMinutes(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 3, 0);
		long in = alarms.getNextScheduledAlarm().getTriggerAtMs() - now.getTimeInMillis();
		assertTrue(Math.abs(in - minutes * 60000) < 60000);
	}
}
