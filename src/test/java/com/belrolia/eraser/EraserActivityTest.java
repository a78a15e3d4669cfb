/*
 * Drives EraserActivity with data seeded through Phone. It covers the counts on each child row,
 * checkbox and expanded-group state kept across a restart, select all, the erase flow through
 * ConfirmationActivity and its result, and the rows that hand off to other apps. Child rows are
 * addressed by group and child index, so these tests depend on the main screen's group and row
 * order.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: counts, the saved selection, erasing it and the other apps' rows.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
	}

	private static EraserActivity start() {
		return Robolectric.buildActivity(EraserActivity.class).setup().get();
	}

	private static CheckBox box(EraserActivity main, int group, int child) {
		return (CheckBox) Phone.child(main, group, child).findViewById(R.id.cbSelectChild);
	}

	@Test
	public void mainScreenCountsThePhonesData() throws Exception {
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5552", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5553", CallLog.Calls.MISSED_TYPE);
		// The second argument is the message box: 1 counts as received and 3 among drafts and
		// others. The erase test uses 2 for a sent message.
		Phone.sms("5551", 1, "hi");
		Phone.mms("5552", 1);
		Phone.sms("5553", 3, "draft");
		Phone.mms("5553", 3);
		Phone.page("http://a.example/1", "A");

		EraserActivity main = start();

		// Group 1 lists incoming, outgoing and missed calls in that order: two incoming, none
		// outgoing, one missed.
		assertEquals("2 calls", Phone.detail(main, 1, 0));
		assertEquals("0 calls", Phone.detail(main, 1, 1));
		assertEquals("1 calls", Phone.detail(main, 1, 2));
		assertEquals("1 SMS, 1 MMS received", Phone.detail(main, 2, 0));
		assertEquals("0 SMS, 0 MMS sent", Phone.detail(main, 2, 1));
		// One SMS and one MMS in box 3 add up to two.
		assertEquals("2 drafts and other messages", Phone.detail(main, 2, 2));
		assertEquals("1 pages in the history", Phone.detail(main, 3, 0));
	}

	@Test
	public void checkedRowsAndExpandedGroupsComeBackOnTheNextStart() {
		ActivityController<EraserActivity> first = Robolectric.buildActivity(EraserActivity.class).setup();
		// performClick runs the checkbox's own click handling, so the selection is stored the same
		// way a tap would store it.
		box(first.get(), 1, 0).performClick();
		box(first.get(), 2, 1).performClick();
		((ExpandableListView) first.get().findViewById(R.id.list)).collapseGroup(0);
		first.pause().stop().destroy();

		// A new activity built without a saved bundle, so the checks below show the state outlives
		// the first instance.
		EraserActivity again = start();
		assertTrue(box(again, 1, 0).isChecked());
		assertTrue(box(again, 2, 1).isChecked());
		assertFalse(box(again, 1, 1).isChecked());
		ExpandableListView list = (ExpandableListView) again.findViewById(R.id.list);
		// Group 0 was collapsed and stays collapsed, while group 1 was left expanded.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));

		((CheckBox) again.findViewById(R.id.select_all)).setChecked(true);
		// Select all checks every row, from group 0 row 0 to group 3 row 3. Unchecking it also
		// clears rows that were checked before.
		assertTrue(box(again, 0, 0).isChecked());
		assertTrue(box(again, 3, 3).isChecked());
		((CheckBox) again.findViewById(R.id.select_all)).setChecked(false);
		assertFalse(box(again, 1, 0).isChecked());
	}

	@Test
	public void clearErasesTheCheckedItemsAfterTheConfirmation() {
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5553", CallLog.Calls.MISSED_TYPE);
		Phone.sms("5551", 1, "in");
		Phone.sms("5552", 2, "out");
		EraserActivity main = start();
		box(main, 1, 0).performClick();
		box(main, 2, 0).performClick();

		main.findViewById(R.id.clearAll).performClick();
		Intent confirm = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(1, confirm.getFlags());
		ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, confirm).setup().get();
		// The confirmation lists the titles of the checked rows, one per line.
		assertEquals("Incoming calls\nReceived messages",
				((TextView) confirmation.findViewById(R.id.txtlistEraserWg)).getText().toString());
		confirmation.findViewById(R.id.btEraserWg).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
		// The main screen erases only once it receives RESULT_OK, which the test hands over by
		// hand, and then runs the looper.
		shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, null);
		Phone.idle();

		// Only the incoming call and the received message are gone. The missed call and the sent
		// message remain, and the counts update.
		assertEquals("5553", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
		assertEquals("out", Phone.rows(Phone.SMS, "body", null));
		assertEquals("0 calls", Phone.detail(main, 1, 0));
		assertEquals("1 calls", Phone.detail(main, 1, 2));
		assertEquals("Erased.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelOrAnEmptySelectionErasesNothing() {
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		EraserActivity main = start();
		// With nothing checked, no confirmation starts and a toast says so.
		main.findViewById(R.id.clearAll).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());

		box(main, 1, 0).performClick();
		main.findViewById(R.id.clearAll).performClick();
		Intent confirm = shadowOf(main).getNextStartedActivityForResult().intent;
		ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, confirm).setup().get();
		confirmation.findViewById(R.id.btCancelwg).performClick();
		// Cancel's result code is forwarded as is, and the call survives.
		shadowOf(main).receiveResult(confirm, shadowOf(confirmation).getResultCode(), null);
		Phone.idle();
		assertEquals("5551", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));
	}

	@Test
	public void otherAppsRowsSendTheirIntentsAndSurviveWhenNothingAnswers() {
		EraserActivity main = start();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
		main.onChildClick(list, null, 4, 0, 0);
		// Group 4 row 0 starts the search settings action, and row 1 starts an explicit component
		// in another app's package.
		assertEquals("android.search.action.SEARCH_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		main.onChildClick(list, null, 4, 1, 0);
		assertEquals("com.google.android.youtube",
				shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

		// With checkActivities on, Robolectric refuses intents that no registered activity
		// resolves. The clicks must then start nothing and must not crash the screen.
		shadowOf(main.getApplication()).checkActivities(true);
		main.onChildClick(list, null, 4, 0, 0);
		main.onChildClick(list, null, 4, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
