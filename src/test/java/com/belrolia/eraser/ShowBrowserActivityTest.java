/*
 * Fills the browser provider with three history pages and one bookmark, opens ShowBrowserActivity
 * and works its URL and domain tabs. Afterwards it reads the stored URLs back in insert order.
 * Deleting by domain removes every history page of that site. Neither deleting nor clearing all
 * touches the bookmark, which is inserted with no title or date.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;

import android.provider.Browser;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser history screen: the URL and domain tabs, deleting checked rows, clearing all.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBrowserActivityTest {
	private ShowBrowserActivity screen;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.page("http://a.example/1", "A1");
		Phone.page("http://a.example/2", "A2");
		Phone.page("http://b.example/1", "B1");
		Phone.insert(Browser.BOOKMARKS_URI, "url", "http://a.example/saved", "bookmark", 1);
		screen = Robolectric.buildActivity(ShowBrowserActivity.class).setup().get();
	}

	private static String pages() {
		return Phone.rows(Browser.BOOKMARKS_URI, "url", null);
	}

	@Test
	public void deletesCheckedUrlsAndDomains() {
		// Newest first.
		assertEquals("B1", ((TextView) Phone.row(screen, R.id.listBrowserUrl, 0).findViewById(R.id.title_browser))
				.getText().toString());
		screen.findViewById(R.id.clear_select_browser).performClick();
		assertEquals("Nothing is selected.", ShadowToast.getTextOfLatestToast());

		// Row 0 is B1, the newest page.
		Phone.check(screen, R.id.listBrowserUrl, 0, R.id.cbSelectBrowser);
		screen.findViewById(R.id.clear_select_browser).performClick();
		assertEquals("http://a.example/1,http://a.example/2,http://a.example/saved", pages());

		screen.findViewById(R.id.btn_show_domain).performClick();
		// Only a.example is left in the history, so the domain tab has one row; the bookmark adds
		// none.
		assertEquals(1, Phone.count(screen, R.id.listBrowserDomain));
		Phone.check(screen, R.id.listBrowserDomain, 0, R.id.cbSelectBrowser);
		screen.findViewById(R.id.clear_select_browser).performClick();
		assertEquals("http://a.example/saved", pages());
		// The URL tab is read again after a domain delete and is now empty.
		assertEquals(0, Phone.count(screen, R.id.listBrowserUrl));
	}

	@Test
	public void clearAllKeepsTheBookmarks() {
		screen.findViewById(R.id.clear_all_browser).performClick();
		// Clear-all waits for a confirmation, which confirm() presses.
		Phone.confirm();
		assertEquals("http://a.example/saved", pages());
		assertEquals(0, Phone.count(screen, R.id.listBrowserUrl));
	}
}
