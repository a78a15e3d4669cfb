/*
 * Drives the messages screen under Robolectric against the data setUp writes through Phone: four
 * SMS in boxes 1 to 3, two MMS in boxes 1 and 2, and a contact named Ann for 5552. Each test opens
 * the screen with an Intent flag that picks the first tab, then clicks its buttons. It reads the
 * provider back with messages(), so the checks cover what was really erased, not only what the
 * list shows.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belrolia.eraser.model.MessageDetail;
import com.belrolia.eraser.util.SortMessageByTime;
import com.belrolia.eraser.view.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The messages screen: received, sent, other (drafts and MMS box 3) and group tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private MessageActivity screen;

	@Before
	public void setUp() throws Exception {
		// Must come before the inserts, because it registers the providers they write to.
		Phone.setUp();
		// Rows go in oldest first, each a millisecond newer than the last, so the newest-first
		// lists have one fixed order.
		Phone.sms("5551", 1, "in 1");
		Phone.sms("5552", 1, "in 2");
		Phone.mms("5551", 1);
		Phone.sms("5551", 2, "out 1");
		Phone.mms("5552", 2);
		Phone.sms("5553", 3, "draft");
		Phone.contact("Ann", "5552");
	}

	/**
	 * The flag chooses the opening tab: 1 received, 2 sent and 4 group in these tests.
	 */
	private void open(int flag) {
		screen = Robolectric.buildActivity(MessageActivity.class,
				new Intent(Phone.context(), MessageActivity.class).addFlags(flag)).setup().get();
	}

	/**
	 * Both tables are read in insert order, SMS bodies and MMS subjects joined by "|", so "|"
	 * alone means both are empty.
	 */
	private static String messages() {
		return Phone.rows(Phone.SMS, "body", null) + "|" + Phone.rows(Phone.MMS, "sub", null);
	}

	@Test
	public void opensOnTheTabOfItsFlagAndDeletesTheCheckedRows() {
		open(1);
		assertEquals(0, ((Workspace) screen.findViewById(R.id.workspace_message)).getCurrentScreen());
		assertTrue(screen.findViewById(R.id.btn_receiver).isSelected());
		// Newest first: the MMS from 5551, then "in 2" from Ann, then "in 1".
		assertEquals(3, Phone.count(screen, R.id.received));
		assertEquals("Ann", ((TextView) Phone.row(screen, R.id.received, 1).findViewById(R.id.txt_name_message))
				.getText().toString());

		// With no row checked, the delete button only shows a toast and erases nothing.
		screen.findViewById(R.id.btn_clear_select_message).performClick();
		assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());
		// Rows 1 and 2 are "in 2" and "in 1"; the MMS at row 0 is kept, which the count of 1 below
		// confirms.
		Phone.check(screen, R.id.received, 1, R.id.cbselect_message);
		Phone.check(screen, R.id.received, 2, R.id.cbselect_message);
		screen.findViewById(R.id.btn_clear_select_message).performClick();
		assertEquals("out 1,draft|mms to 5551,mms to 5552", messages());
		assertEquals(1, Phone.count(screen, R.id.received));
		// The group tab is read again: 5552 now stands for its MMS (the newest row), not for "in 2".
		assertEquals("mms to 5552", ((TextView) Phone.row(screen, R.id.group_message, 0)
				.findViewById(R.id.txt_message)).getText().toString());
		// Two messages of one time are equal in the newest-first order.
		assertEquals(0, new SortMessageByTime().compare(new MessageDetail(), new MessageDetail()));
	}

	@Test
	public void clearAllErasesTheTabOnShowAfterTheConfirmation() {
		// Flag 2 opens the sent tab, so clear-all takes "out 1" and the box 2 MMS to 5552.
		open(2);
		screen.findViewById(R.id.btn_clear_all_message).performClick();
		Phone.confirm();
		assertEquals("in 1,in 2,draft|mms to 5551", messages());

		// Switching tabs changes what clear-all erases: now only the draft goes.
		screen.findViewById(R.id.btn_other).performClick();
		assertEquals(1, Phone.count(screen, R.id.other_message));
		screen.findViewById(R.id.btn_clear_all_message).performClick();
		Phone.confirm();
		assertEquals("in 1,in 2|mms to 5551", messages());
	}

	@Test
	public void groupTabDeletesEveryMessageOfTheNumber() {
		// 5553 has only a draft and gets no group row, so the group list starts with two rows.
		Phone.sms("5551", 3, "draft 2");
		open(4);
		assertTrue(screen.findViewById(R.id.btn_group_sms).isSelected());
		// One row a number, the SMS ones first: 5551 ("out 1"), 5552 ("in 2").
		Phone.check(screen, R.id.group_message, 0, R.id.cbselect_message);
		screen.findViewById(R.id.btn_clear_select_message).performClick();
		// Every row of 5551 is gone: "in 1", "out 1", "draft 2" and its MMS, while 5553's draft
		// stays.
		assertEquals("in 2,draft|mms to 5552", messages());
		assertEquals(1, Phone.count(screen, R.id.group_message));
		// 5551's draft went with its group, and clearing the group tab empties the other tab.
		assertEquals(1, Phone.count(screen, R.id.other_message));
		screen.findViewById(R.id.btn_clear_all_message).performClick();
		Phone.confirm();
		assertEquals("|", messages());
		assertEquals(0, Phone.count(screen, R.id.other_message));
	}
}
