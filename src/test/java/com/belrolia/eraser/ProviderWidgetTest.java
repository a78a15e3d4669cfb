/*
 * Calls the widget's onReceive with its tap action and checks both paths the
 * "show_confirmation_when_active_widget" preference chooses. One path starts a
 * ConfirmationActivity whose button erases; the other erases at once and shows a toast. setUp
 * turns on only the widget's call setting, so the SMS row shows that the erase keeps to that list.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;

import com.belrolia.eraser.service.ProviderWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home-screen widget: a tap asks first, or erases the widget's list at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderWidgetTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.sms("5551", 1, "in");
		Phone.pref("auto_eraser_call_key_wg", true);
	}

	private static void tap() {
		new ProviderWidget().onReceive(Phone.context(), new Intent(ProviderWidget.ACTION_WIDGET_RECEIVER));
	}

	@Test
	public void tapOpensTheConfirmationWhichErasesTheWidgetList() {
		tap();
		// The tap only starts the confirmation screen, so the call is still there until its button
		// is pressed.
		Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("5551", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));

		ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, confirm).setup().get();
		confirmation.findViewById(R.id.btEraserWg).performClick();
		assertEquals("", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
		// The message stays, because only calls are on the widget's list.
		assertEquals("in", Phone.rows(Phone.SMS, "body", null));
	}

	@Test
	public void withoutConfirmationATapErasesAtOnce() {
		Phone.pref("show_confirmation_when_active_widget", false);
		tap();
		assertEquals("", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
		assertEquals("Erased.", ShadowToast.getTextOfLatestToast());
	}
}
