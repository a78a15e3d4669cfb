/*
 * Tests the number list screen, which edits one of two number tables chosen by the Intent flag (1
 * white, 2 black) through its add dialogs, delete icons and phonebook checkbox. The helpers click
 * through the real dialogs with ShadowAlertDialog, then read the tables straight from DbHelper.
 * Each test therefore checks both the stored rows and what the list shows. One test also runs
 * Util.clear to show that a white-listed number survives an erase.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrolia.eraser.db.DbHelper;
import com.belrolia.eraser.model.ContactDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The number white and black lists: adding each way, deleting, and what erasing keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberListActivityTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.contact("Ann", "5551");
		Phone.call("5552", CallLog.Calls.INCOMING_TYPE);
		Phone.sms("5553", 1, "in");
	}

	private static NumberListActivity open(int flag) {
		return Robolectric.buildActivity(NumberListActivity.class,
				new Intent(Phone.context(), NumberListActivity.class).addFlags(flag)).setup().get();
	}

	/**
	 * Add, then a row of the source dialog, then a row of the list it opens.
	 */
	private static void add(NumberListActivity screen, int source, int row) {
		// The add action opens a chooser; judging by which setUp number each adds, sources 0 to 3
		// are the phonebook, the call log, the messages and typing a number in.
		screen.findViewById(R.id.action_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// A negative row means the source opens an entry dialog instead of a list, so there is
		// nothing more to pick.
		if (row >= 0) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		}
	}

	/**
	 * Fills the typed-number dialog and presses its positive button; idle() then runs the work the
	 * press posts before callers read the table.
	 */
	private static void type(String number, int match) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		((EditText) view.findViewById(R.id.txtNumber)).setText(number);
		((Spinner) view.findViewById(R.id.spn_match_option)).setSelection(match);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
	}

	/**
	 * Each row becomes number:match, space separated and trimmed, so an empty table gives "".
	 */
	private static String numbers(boolean white) {
		StringBuilder numbers = new StringBuilder();
		for (ContactDetail number : DbHelper.getInstance(Phone.context()).queryNumbers(true, true, white)) {
			numbers.append(number.mNumber).append(':').append(number.mMatch).append(' ');
		}
		return numbers.toString().trim();
	}

	@Test
	public void numbersAddedEachWayAreListedKeptAndDeleted() {
		NumberListActivity screen = open(1);
		assertEquals("White list: numbers that are kept", ((TextView) screen.findViewById(R.id.textName)).getText()
				.toString());
		// Row 0 is the only row each source has here: Ann's 5551, the call from 5552 and the
		// message from 5553.
		add(screen, 0, 0);
		add(screen, 1, 0);
		add(screen, 2, 0);
		add(screen, 3, -1);
		type("99", Config.MATCH_START_WITH);
		// Picked numbers are stored with match 0, and the typed one with the chosen start-with
		// option, which reads 1.
		assertEquals("5551:0 5552:0 5553:0 99:1", numbers(true));
		assertEquals(4, Phone.count(screen, android.R.id.list));
		assertEquals("99 (Starts with)",
				((TextView) Phone.row(screen, android.R.id.list, 3).findViewById(R.id.txt_number)).getText().toString());

		// 5559 is on no list, so erasing incoming calls removes it and keeps the white-listed
		// 5552.
		Phone.call("5559", CallLog.Calls.INCOMING_TYPE);
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		assertEquals("5552", Phone.rows(CallLog.Calls.CONTENT_URI, "number", null));

		// Row 1 is 5552; its delete icon removes the row from the table at once, with no
		// confirmation.
		Phone.row(screen, android.R.id.list, 1).findViewById(R.id.image_delete).performClick();
		assertEquals("5551:0 5553:0 99:1", numbers(true));
		assertEquals("5551:0 5553:0 99:1", numbersShownAfterReopening());
	}

	/**
	 * A fresh screen read through its adapter shows the deletion was stored, not just hidden.
	 */
	private static String numbersShownAfterReopening() {
		NumberListActivity again = open(1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < Phone.count(again, android.R.id.list); i++) {
			ContactDetail number = (ContactDetail) again.getListAdapter().getItem(i);
			shown.append(number.mNumber).append(':').append(number.mMatch).append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void blackListIsItsOwnTableAndAnEmptyNumberIsRefused() {
		NumberListActivity screen = open(2);
		// The phonebook option belongs to the white list only, so the black list hides it.
		assertEquals(View.GONE, screen.findViewById(R.id.check_phonebook).getVisibility());
		add(screen, 3, -1);
		// A blank number is refused with a toast, and no row is written.
		type(" ", Config.MATCH_CONTAIN);
		assertEquals("Phone number", ShadowToast.getTextOfLatestToast());
		assertEquals("", numbers(false));

		add(screen, 3, -1);
		type("5552", Config.MATCH_EXACT);
		assertEquals("5552:0", numbers(false));
		// The black-list entry does not appear in the white table.
		assertEquals("", numbers(true));
	}

	@Test
	public void phonebookCheckboxIsSavedForTheWhiteList() {
		NumberListActivity screen = open(1);
		((CheckBox) screen.findViewById(R.id.check_phonebook)).setChecked(true);
		// Checking the box saves Config.PHONEBOOK at once, and a new screen reads it back as
		// checked.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean(Config.PHONEBOOK, false));
		assertTrue(((CheckBox) open(1).findViewById(R.id.check_phonebook)).isChecked());
	}
}
