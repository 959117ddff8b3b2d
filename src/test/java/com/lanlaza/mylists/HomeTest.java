/*
 * Checks Home's first start: three sample lists, a header with their count, the ad banner as the
 * last child of the main layout in the free build, and rows drawn once the screen is laid out.
 */
package com.lanlaza.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void start() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView lists = (ListView) home.findViewById(R.id.myListView);
		assertEquals(3, lists.getAdapter().getCount());
		assertEquals("MyLists (3)", ((TextView) home.findViewById(R.id.home_header)).getText().toString());
		LinearLayout layout = (LinearLayout) home.findViewById(R.id.main_layout);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		// laid out at a phone's size, the list shows its rows
		View content = home.findViewById(android.R.id.content);
		// A ListView creates its child views only in a layout pass, so measure and layout at 480
		// by 800 are needed before the rows are counted.
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 800);
		assertEquals(3, lists.getChildCount());
	}
}
