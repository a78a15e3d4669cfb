package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;

import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
	}

	@Test
	public void mainScreenCountsThePhonesData() throws Exception {
		Phone.call("5551", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5552", CallLog.Calls.INCOMING_TYPE);
		Phone.call("5553", CallLog.Calls.MISSED_TYPE);
		Phone.sms("5551", 1, "hi");
		Phone.mms("5552", 1);
		Phone.sms("5553", 3, "draft");
		Phone.page("http://a.example/1", "A");

		EraserActivity main = Robolectric.buildActivity(EraserActivity.class).setup().get();

		assertEquals("2 calls", Phone.detail(main, 1, 0));
		assertEquals("0 calls", Phone.detail(main, 1, 1));
		assertEquals("1 calls", Phone.detail(main, 1, 2));
		assertEquals("1 SMS, 1 MMS received", Phone.detail(main, 2, 0));
		assertEquals("1 drafts and other messages", Phone.detail(main, 2, 2));
		assertEquals("1 pages in the history", Phone.detail(main, 3, 0));
	}
}
