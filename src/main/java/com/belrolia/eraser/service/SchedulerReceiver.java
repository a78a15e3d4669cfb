/*
 * Runs scheduled erases through AlarmManager. broadcast sets a one-shot wake-up alarm that fires
 * an intent with the given action after a delay. When ACTION_SCHEDULE arrives and the scheduler
 * preference is on, onReceive clears the scheduled list and sets the next alarm, so the chain
 * continues only while each alarm reschedules the next one. After boot, the first alarm is set for
 * the configured hour of the day.
 */
package com.belrolia.eraser.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.anttek.common.pref.MCBooleanPreference;
import com.anttek.common.pref.MCStringPreference;
import com.belrolia.eraser.SettingActivity;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

import java.util.Calendar;

public class SchedulerReceiver extends BroadcastReceiver {

	public static final String ACTION_SCHEDULE = "com.anttek.eraser.hoa.le";

	public static void broadcast(Context context, long millisecond,
			String action) {
		Calendar cal = Calendar.getInstance();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(action);
		// Request code 0 and an intent carrying only the action give the same PendingIntent for
		// that action on every call. A new alarm therefore replaces the pending one, and
		// removeBroadcastRefresh can cancel it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + millisecond, pi);
	}
	public static void removeBroadcastRefresh(Context context, String action) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(action);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		am.cancel(pi);
	}
	Config mConfig;

	@Override
	public void onReceive(Context context, Intent intent) {
		mConfig = Config.getInstance(context);
		String action = intent.getAction();
		if (ACTION_SCHEDULE.equals(action)) {
			MCBooleanPreference mBoolPref = new MCBooleanPreference(context, SettingActivity.SCHEDULER_KEY);
			// Defaults to off, so with no stored setting the alarm does nothing and no further
			// alarm is set.
			if(mBoolPref.getValue(false)) {
				Util.clear(Util.getListSchedule(context), context, false);
				repeatScheduler(context);
			}
			
		}  else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			handleBootCompleted(context);
		}
		
	}

	/**
	 * Schedules the next erase after the configured interval.
	 */
	private void repeatScheduler(Context context) {
		MCStringPreference mMCTimer = new MCStringPreference(context, SettingActivity.AUTO_KEY);
		// Stored as a string of milliseconds; the default 43200000 ms is 12 hours. A non-numeric
		// value throws NumberFormatException.
		String timerRepeatStr = mMCTimer.getValue(Util.TIME_DEFAULT_REPEAT);
		long millisecondRepeat = Long.parseLong(timerRepeatStr);
		broadcast(context, millisecondRepeat, ACTION_SCHEDULE);
	}

	/**
	 * Handler receiver all event on phone boot.
	 */
	private void handleBootCompleted(Context context) {
		Calendar cal = Calendar.getInstance();
		MCStringPreference mMCTimeEndS = new MCStringPreference(context, SettingActivity.TIME_START_SCHEDULER);
		String timeEnd = mMCTimeEndS.getValue(Util.TIME_DEFAULT_START);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// The stored value is parsed as an hour, with minute 0 as the target. The minutes returned
		// by Util.getDurationInMinutes become the alarm delay after multiplying by 60 000. A
		// non-numeric value throws NumberFormatException.
		int h = Integer.parseInt(timeEnd);
		long timeEndClr = Util.getDurationInMinutes(hour, minute, h, 0);
		broadcast(context, timeEndClr * 60 * 1000, ACTION_SCHEDULE);
	}

	/**
	 * Sets the same kind of alarm as broadcast, with the delay and action passed in.
	 */
	public void setAction(Context context, long mTime, String actionKey) {
		Calendar cal = Calendar.getInstance();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(actionKey);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + mTime, pi);
	}
}
