/*
 * Home-screen widget that shows the time of the last erase and starts an erase when tapped.
 * updateWidgetInfo builds the views and binds a tap to a broadcast of ACTION_WIDGET_RECEIVER back
 * to this provider. onReceive then either opens ConfirmationActivity, when the confirmation
 * preference is on (its default), or clears the widget's list at once. In that second case it
 * shows a toast and redraws the widget so the new time appears.
 */
package com.belrolia.eraser.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.anttek.common.pref.MCBooleanPreference;
import com.belrolia.eraser.ConfirmationActivity;
import com.belrolia.eraser.R;
import com.belrolia.eraser.SettingActivity;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

public class ProviderWidget extends AppWidgetProvider {

	public static final String ACTION_WIDGET_RECEIVER = "1TapEraser_ActionReceiverWidget";

	Context context;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		this.context = context;
		updateWidgetInfo(context);
	}

	@SuppressWarnings("deprecation")
	public static void updateWidgetInfo(Context _context) {
		RemoteViews remoteViews = new RemoteViews(_context.getPackageName(),
				R.layout.layout_widget);
		Intent active = new Intent(_context, ProviderWidget.class);
		active.setAction(ACTION_WIDGET_RECEIVER);
		PendingIntent mPendView = PendingIntent
				.getBroadcast(_context, 0, active, 0);
		remoteViews.setOnClickPendingIntent(R.id.linear_click, mPendView);
		remoteViews
				.setImageViewResource(R.id.imageViewWidget,
						R.drawable.ic_launcher_app);
		// The text comes from Config, whose getter falls back to Util.getTimeNow() when no erase
		// time has been stored.
		remoteViews.setTextViewText(R.id.textViewTime, Config.getInstance(_context).getTimeLastEraser());

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(_context);

		appWidgetManager.updateAppWidget(new ComponentName(_context,
				ProviderWidget.class), remoteViews);


	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_WIDGET_RECEIVER)) {
			MCBooleanPreference mMCPreference = new MCBooleanPreference(context,
					SettingActivity.SHOW_CONFIRMATION_WIDGET);
			if (mMCPreference.getValue(true)) {
				Intent intentActive = new Intent(context,
						ConfirmationActivity.class);
				intentActive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentActive);
			} else {
				Util.clear(Util.getListActiveWg(context), context, false);
				Toast.makeText(context, R.string.eraser_complete, Toast.LENGTH_SHORT).show();
				updateWidgetInfo(context);
			}
		}
		// The base class is still called so the standard widget broadcasts reach onUpdate and the
		// other callbacks.
		super.onReceive(context, intent);
	}

}
