/*
 * Each test seeds four calls and one contact through Phone and opens CallLogActivity with a flag
 * that picks its starting tab. It then drives buttons and checkboxes and compares the numbers left
 * in the call log, joined by commas, with what should survive.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog;
import android.widget.TextView;

import com.belrolia.eraser.view.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The call log screen: tabs, names from the contacts, deleting checked rows, clearing a tab,
 * and the group tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {
	private CallLogActivity screen;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5552", CallLog.Calls.OUTGOING_TYPE);
		Phone.call("5553", CallLog.Calls.OUTGOING_TYPE);
		Phone.call("5551", CallLog.Calls.MISSED_TYPE);
		Phone.contact("Ann", "5552");
	}

	/**
	 * The flag goes on the intent's flags: 2 opens screen 1 with the outgoing button selected, and
	 * 5 opens the group tab.
	 */
	private void open(int flag) {
		screen = Robolectric.buildActivity(CallLogActivity.class,
				new Intent(Phone.context(), CallLogActivity.class).addFlags(flag)).setup().get();
	}

	private static String calls() {
		return Phone.rows(CallLog.Calls.CONTENT_URI, "number", null);
	}

	@Test
	public void opensOnTheTabOfItsFlagAndDeletesTheCheckedRows() {
		open(2);
		assertEquals(1, ((Workspace) screen.findViewById(R.id.workspace_calllog)).getCurrentScreen());
		assertTrue(screen.findViewById(R.id.btn_out).isSelected());
		// The outgoing tab holds the two outgoing calls, 5552 and 5553.
		assertEquals(2, Phone.count(screen, R.id.out));
		// Newest first: 5553, then 5552 with its contact's name.
		assertEquals("Ann", ((TextView) Phone.row(screen, R.id.out, 1).findViewById(R.id.txt_name_call)).getText()
				.toString());

		Phone.check(screen, R.id.out, 1, R.id.cbselect_call);
		screen.findViewById(R.id.btn_Clear_select_call).performClick();
		// Only the checked outgoing 5552 is gone; the incoming and missed 5551 calls stay.
		assertEquals("5551,5553,5551", calls());
		assertEquals(1, Phone.count(screen, R.id.out));
	}

	@Test
	public void clearAllErasesTheTabOnShowAfterTheConfirmation() {
		open(1);
		screen.findViewById(R.id.btn_miss).performClick();
		screen.findViewById(R.id.btn_Clear_all_call).performClick();
		Phone.confirm();
		// Clearing the missed tab removes only the missed 5551 call.
		assertEquals("5551,5552,5553", calls());
		assertEquals(0, Phone.count(screen, R.id.miss));
		// The All tab is read again and its names loaded: 5553, then Ann's 5552.
		assertEquals("Ann", ((TextView) Phone.row(screen, R.id.all, 1).findViewById(R.id.txt_name_call)).getText()
				.toString());
	}

	@Test
	public void groupTabDeletesEveryCallOfTheNumber() {
		open(5);
		assertTrue(screen.findViewById(R.id.btn_group).isSelected());
		screen.findViewById(R.id.btn_Clear_select_call).performClick();
		// With nothing checked, the press only shows this toast; the later assertion shows no call
		// was deleted.
		assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());

		// The group tab has one row a number, newest call first: 5551, 5553, 5552.
		Phone.check(screen, R.id.group, 0, R.id.cbselect_call);
		screen.findViewById(R.id.btn_Clear_select_call).performClick();
		// Both 5551 calls, incoming and missed, go with the single checked group row.
		assertEquals("5552,5553", calls());
	}
}
