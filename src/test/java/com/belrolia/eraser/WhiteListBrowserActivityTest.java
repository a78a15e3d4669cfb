/*
 * Checks, under Robolectric, that the browser white list screen adds sites picked in its picker
 * activity, lists each only once and deletes them from its rows. It also checks that Util.clear
 * for the browser afterwards spares exactly the listed pages. setUp seeds three history pages
 * through Phone before the screen is built, so the picker has rows to offer. pick drives one round
 * trip: the add button starts the picker for a result, a tap on a row finishes it, and the result
 * is passed back to the screen.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Browser;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.eraser.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The browser white and black lists: picking sites from the history, deleting them, and
 * what erasing the history then keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListBrowserActivityTest {
	private WhiteListBrowserActivity screen;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.page("http://a.example/1", "A1");
		Phone.page("http://b.example/1", "B1");
		Phone.page("http://c.example/1", "C1");
		screen = Robolectric.buildActivity(WhiteListBrowserActivity.class,
				new Intent(Phone.context(), WhiteListBrowserActivity.class).addFlags(1)).setup().get();
	}

	/**
	 * Add, then a tap on a row of the picker's URL or domain list.
	 */
	private void pick(int listId, int position) {
		screen.findViewById(R.id.action_add_browser).performClick();
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(BrowserPickerActivity.class.getName(), open.getComponent().getClassName());
		BrowserPickerActivity picker = Robolectric.buildActivity(BrowserPickerActivity.class, open).setup().get();
		ListView list = (ListView) picker.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.cbSelectBrowser).getVisibility());
		list.performItemClick(row, position, position);
		assertTrue(picker.isFinishing());
		// Robolectric does not hand the finished picker's result to the screen by itself, so its
		// code and intent are delivered here; without this step the screen's list would stay
		// empty.
		shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private String shown(int position) {
		return ((TextView) Phone.row(screen, android.R.id.list, position).findViewById(R.id.txt_name_browser)).getText()
				+ "|" + ((TextView) Phone.row(screen, android.R.id.list, position).findViewById(R.id.txt_detail_browser))
						.getText();
	}

	@Test
	public void pickedUrlsAndDomainsAreListedOnceDeletedAndKeptByErasing() {
		// Newest first: C1, B1, A1; the domains likewise.
		pick(R.id.listBrowserUrl, 1);
		pick(R.id.listBrowserDomain, 2);
		// Picking B1 a second time must not add another row, so the count stays at 2.
		pick(R.id.listBrowserUrl, 1);
		assertEquals(2, Phone.count(screen, android.R.id.list));
		assertEquals("B1|http://b.example/1", shown(0));
		// A domain entry shows the domain as its name and an empty detail, unlike a URL entry,
		// which shows the page title and its URL.
		assertEquals("http://a.example|", shown(1));

		Util.clear(Util.ACTION_BROWSER, Phone.context(), false);
		// C1 is erased, while B1, kept by its URL, and A1, kept by its domain a.example, remain.
		assertEquals("http://a.example/1,http://b.example/1", Phone.rows(Browser.BOOKMARKS_URI, "url", null));

		Phone.row(screen, android.R.id.list, 0).findViewById(R.id.image_delete_browser).performClick();
		assertEquals(1, Phone.count(screen, android.R.id.list));
		Util.clear(Util.ACTION_BROWSER, Phone.context(), false);
		// With the B1 row deleted, a second erase removes B1 and leaves only the page under the
		// kept domain.
		assertEquals("http://a.example/1", Phone.rows(Browser.BOOKMARKS_URI, "url", null));
	}
}
