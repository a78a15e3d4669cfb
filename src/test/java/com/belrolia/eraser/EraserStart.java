/*
 * Builds the launcher activity named by the package manager's launch intent rather than a fixed
 * class. It then walks that activity's expandable list adapter and prints each group title
 * followed by its child rows.
 */
package com.belrolia.eraser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the phone-data stand-in registered, the launcher activity of
 * the manifest started, and the main screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserStart {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		Intent launch = Phone.context().getPackageManager().getLaunchIntentForPackage(Phone.context().getPackageName());
		// Class.forName with asSubclass fails at once if the launcher class is not an Activity.
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			// Views come straight from the adapter, not from the ListView's laid-out children, so
			// collapsed groups and rows off screen are printed as well.
			View groupView = adapter.getGroupView(group, list.isGroupExpanded(group), null, list);
			System.out.println(((TextView) groupView.findViewById(R.id.tvGroup)).getText());
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				View row = adapter.getChildView(group, child, false, null, list);
				CheckBox box = (CheckBox) row.findViewById(R.id.cbSelectChild);
				TextView detail = (TextView) row.findViewById(R.id.tvNameDetailChild);
				// A hidden checkbox prints blanks, otherwise [x] or [ ]; the detail text is
				// appended only when it is visible.
				System.out.println("  " + (box.getVisibility() != View.VISIBLE ? "   " : box.isChecked() ? "[x]" : "[ ]")
						+ " " + ((TextView) row.findViewById(R.id.tvTitleNameChild)).getText()
						+ (detail.getVisibility() == View.VISIBLE ? ": " + detail.getText() : ""));
			}
		}
	}
}
