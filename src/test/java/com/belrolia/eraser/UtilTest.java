/*
 * Calls Util.clear directly on four call log rows (5551, 5552 and 7771 incoming, then 5551 missed)
 * and on messages, pages and search suggestions. It then reads what remains, in insert order.
 * Number lists are filled through DbHelper and site lists through DataHelper. The mode preferences
 * switch each kind between keeping its white list and erasing only its black list. With
 * "include_whitelist_when_manual_clear" off, the lists are ignored and everything of the chosen
 * kind goes.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.Browser;
import android.provider.CallLog;

import com.belrolia.eraser.db.DataHelper;
import com.belrolia.eraser.db.DbHelper;
import com.belrolia.eraser.model.WebDetail;
import com.belrolia.eraser.util.Config;
import com.belrolia.eraser.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules Util.clear erases by: the number and browser lists, their modes and the "include
 * lists" setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private static final int IN = CallLog.Calls.INCOMING_TYPE;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		Phone.call("5551", IN);
		Phone.call("5552", IN);
		Phone.call("7771", IN);
		Phone.call("5551", CallLog.Calls.MISSED_TYPE);
	}

	private static String calls() {
		return Phone.rows(CallLog.Calls.CONTENT_URI, "number", null);
	}

	private static void listNumber(String number, int match, boolean white) {
		DbHelper.getInstance(Phone.context()).addNumbers(number, null, match, true, white);
	}

	@Test
	public void whiteListKeepsItsNumbersAndBlackListErasesOnlyItsOwn() {
		listNumber("5551", Config.MATCH_EXACT, true);
		// In white list mode, the incoming call from 5551 is kept and the other incoming calls go;
		// the missed call is not part of this action.
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		assertEquals("5551,5551", calls());

		Phone.pref("url_white_list_log_mode", false);
		listNumber("5551", Config.MATCH_EXACT, false);
		// In black list mode, the missed-call erase takes only the missed call from 5551 and
		// leaves the incoming one.
		Util.clear(Util.ACTION_MISSED_CALL, Phone.context(), false);
		assertEquals("5551", calls());
	}

	@Test
	public void blackListMatchModes() {
		Phone.pref("url_white_list_log_mode", false);
		listNumber("55", Config.MATCH_START_WITH, false);
		// Start-with "55" erases the incoming 5551 and 5552, and 7771 stays.
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		assertEquals("7771,5551", calls());

		Phone.call("1234", IN);
		listNumber("71", Config.MATCH_END_WITH, false);
		// End-with "71" adds 7771 to what goes while the "55" entry still applies; 1234 matches
		// neither.
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		assertEquals("5551,1234", calls());

		listNumber("9", Config.MATCH_NOT_CONTAIN, false);
		// Not-contain "9" matches 1234, which has no 9, so it goes too.
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		assertEquals("5551", calls());

		// A lookup in the empty white list after one in the black list reads the white list.
		assertTrue(DbHelper.getInstance(Phone.context()).isNumber("5552", true, false));
		assertFalse(DbHelper.getInstance(Phone.context()).isNumber("5552", true, true));
	}

	@Test
	public void withListsOffOrAnEmptyBlackListTheListsDecideNothing() {
		Phone.pref("url_white_list_log_mode", false);
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		// An empty black list erases nothing, not everything.
		assertEquals("5551,5552,7771,5551", calls());

		Phone.pref("include_whitelist_when_manual_clear", false);
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		// With the lists off, every incoming call goes whatever the mode, and only the missed call
		// is left.
		assertEquals("5551", calls());
	}

	@Test
	public void whiteListCanKeepThePhonebooksNumbers() {
		Phone.contact("Ann", "5552");
		Phone.pref(Config.PHONEBOOK, true);
		Util.clear(Util.ACTION_INCOMING_CALL, Phone.context(), false);
		// 5552 is in the phonebook, so the white list keeps it, while the incoming 5551 and 7771
		// are erased.
		assertEquals("5552,5551", calls());
	}

	@Test
	public void messagesAreErasedByBoxWithTheListsForSmsAndMms() {
		Phone.sms("5551", 1, "in kept");
		Phone.sms("5552", 1, "in");
		Phone.sms("5552", 2, "out");
		Phone.sms("5552", 3, "draft");
		Phone.mms("5551", 1);
		Phone.mms("5552", 1);
		Phone.mms("5552", 3);
		listNumber("5551", Config.MATCH_EXACT, true);

		// The receiver action takes received SMS and box 1 MMS, except those from the white-listed
		// 5551.
		Util.clear(Util.ACTION_SMS_MMS_RECEIVER, Phone.context(), false);
		assertEquals("in kept,out,draft", Phone.rows(Phone.SMS, "body", null));
		assertEquals("mms to 5551,mms to 5552", Phone.rows(Phone.MMS, "sub", null));

		// The other action takes drafts and box 3 MMS; the sent "out" stays under both actions.
		Util.clear(Util.ACTION_SMS_MMS_OTHER, Phone.context(), false);
		assertEquals("in kept,out", Phone.rows(Phone.SMS, "body", null));
		assertEquals("mms to 5551", Phone.rows(Phone.MMS, "sub", null));
	}

	@Test
	public void browserHistoryKeepsTheWhiteListOrErasesTheBlackList() {
		Phone.page("http://a.example/1", "A1");
		Phone.page("http://a.example/2", "A2");
		Phone.page("http://b.example/1", "B1");
		Phone.page("http://c.example/1", "C1");
		Phone.insert(Browser.BOOKMARKS_URI, "url", "http://bookmark.example/", "bookmark", 1);
		// The domain entry keeps every page on a.example, while the URL entry keeps only that one
		// page.
		listSite("http://a.example", Util.TYPE_DOMAIN, Util.WL_KEY);
		listSite("http://b.example/1", Util.TYPE_URL, Util.WL_KEY);
		// Only c.example's page is on no list, so it is the only one erased; the bookmark stays.
		Util.clear(Util.ACTION_BROWSER, Phone.context(), false);
		assertEquals("http://a.example/1,http://a.example/2,http://b.example/1,http://bookmark.example/",
				Phone.rows(Browser.BOOKMARKS_URI, "url", null));

		Phone.pref("url_white_list_browser_mode", false);
		listSite("http://a.example", Util.TYPE_DOMAIN, Util.NON_WL_KEY);
		// Black list mode erases a.example's pages only.
		Util.clear(Util.ACTION_BROWSER, Phone.context(), false);
		assertEquals("http://b.example/1,http://bookmark.example/", Phone.rows(Browser.BOOKMARKS_URI, "url", null));

		Phone.pref("include_whitelist_when_manual_clear", false);
		Util.clear(Util.ACTION_BROWSER, Phone.context(), false);
		// With the lists off, all history goes and the bookmark still stays.
		assertEquals("http://bookmark.example/", Phone.rows(Browser.BOOKMARKS_URI, "url", null));
	}

	private static void listSite(String url, int type, int key) {
		WebDetail site = new WebDetail();
		site.mUri = url;
		site.mType = type;
		site.mKey = key;
		DataHelper.getInstance(Phone.context()).CreateData(site);
	}

	@Test
	public void searchHistoriesOfTheOtherAppsAreCleared() {
		String[] authorities = { "com.android.vending.SuggestionsProvider",
				"com.google.android.finsky.RecentSuggestionsProvider",
				"com.google.android.maps.SearchHistoryProvider", "com.google.android.gmail.SuggestionProvider" };
		for (String authority : authorities) {
			Phone.insert(Uri.parse("content://" + authority + "/suggestions"), "query", "q", "date", 1);
		}
		// The three actions are passed as their sum in one call.
		Util.clear(Util.ACTION_GOOGLE_PLAY + Util.ACTION_MAPSEARCH + Util.ACTION_GMAIL, Phone.context(), false);
		for (String authority : authorities) {
			// The authority is the failure message, so a failure names the provider that kept its
			// row.
			assertEquals(authority, "", Phone.rows(Uri.parse("content://" + authority + "/suggestions"), "query", null));
		}
	}
}
