/*
 * Opens HelpActivity and checks the HTML loaded into its three web views. It then moves between
 * pages with tab clicks, synthetic swipes and out-of-range snapToScreen calls, checking the
 * Workspace index, child visibility and which tab button is selected.
 */
package com.belrolia.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.belrolia.eraser.view.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help screen and the Workspace its pages stand in: tabs, swipes, indexes out of range.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	private HelpActivity help;
	private Workspace workspace;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		workspace = (Workspace) help.findViewById(R.id.workspace_help);
	}

	private String page(int webViewId) {
		// Reads the data last given to loadDataWithBaseURL, as recorded by the Robolectric shadow.
		return shadowOf((WebView) help.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void tabsShowTheFaqContactAndChangelogPages() {
		assertTrue(page(R.id.web_faq).contains("How do I erase?"));
		assertTrue(page(R.id.web_contact).contains("<h3>Contact</h3>"));
		assertTrue(page(R.id.web_changelog).contains("<h3>1.0</h3>"));

		help.findViewById(R.id.btn_contact).performClick();
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(View.VISIBLE, help.findViewById(R.id.web_contact).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.web_faq).getVisibility());
		assertTrue(help.findViewById(R.id.btn_contact).isSelected());
		assertFalse(help.findViewById(R.id.btn_faq).isSelected());
	}

	/**
	 * Sends down, a midway move and up at a fixed y of 100. Sideways travel with no vertical
	 * change lets Workspace claim the gesture once it passes the touch slop.
	 */
	private void swipe(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void swipesChangeTheScreenAndIndexesStayInRange() {
		// A 200 pixel drag to the left moves to the next screen, and the contact tab follows.
		swipe(250, 50);
		assertEquals(1, workspace.getCurrentScreen());
		assertTrue(help.findViewById(R.id.btn_contact).isSelected());
		swipe(50, 250);
		assertEquals(0, workspace.getCurrentScreen());
		// A 2 pixel drag stays under the touch slop, so the screen does not change.
		swipe(100, 102);
		assertEquals(0, workspace.getCurrentScreen());

		// Indexes out of range clamp to the first and last of the three pages, and the selected
		// tab button follows the final page.
		workspace.snapToScreen(-1);
		assertEquals(0, workspace.getCurrentScreen());
		workspace.snapToScreen(99);
		assertEquals(2, workspace.getCurrentScreen());
		assertTrue(help.findViewById(R.id.btn_changelog).isSelected());
	}
}
