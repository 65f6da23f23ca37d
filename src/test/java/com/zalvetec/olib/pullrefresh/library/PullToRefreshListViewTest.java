/*
 * Robolectric tests that drive a PullToRefreshListView with synthetic touch events and the paused
 * main looper. setUp puts a three-row adapter into a plain Activity and runs the looper once, so
 * the list lays out. One test taps the row showing "a" and checks that the click position counts
 * one header row. The other pulls from the end with lastPage set and counts refreshes over short,
 * long, repeated and post-completion pulls. Every event goes to the PullToRefreshListView itself,
 * not to the inner ListView, so its own touch handling decides between scrolling, pulling and
 * clicking.
 */
package com.zalvetec.olib.pullrefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.library.app.BaseApp;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PullToRefreshListViewTest {

	private final List<String> items = Arrays.asList("a", "b", "c");
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(list);
		// Idling for zero time runs the queued layout work, so child rows exist before a test
		// looks for them.
		idle(0);
	}

	@Test
	public void tappedRowPositionCountsTheOneHeaderRow() {
		final String[] clicked = new String[1];
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions arrive with the header row counted, so row "a" comes as position 1 and
				// maps back to items index 0.
				clicked[0] = items.get(position - 1);
			}
		});
		// The inner list is found by the framework list id. Its children include the header row,
		// so the loop matches by text.
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		View row = null;
		for (int i = 0; i < listView.getChildCount(); i++) {
			if (listView.getChildAt(i) instanceof TextView && "a".equals(((TextView) listView.getChildAt(i)).getText().toString())) {
				row = listView.getChildAt(i);
			}
		}
		// The tap lands on the vertical middle of the row; touch keeps x at 50.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, y);
		touch(MotionEvent.ACTION_UP, y);
		// A second of looper time lets the click run after the tap.
		idle(1000);
		assertEquals("a", clicked[0]);
	}

	@Test
	public void pullFromEndRefreshesOncePerPullAlsoOnLastPage() {
		final int[] refreshes = {0};
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// With lastPage set, a pull from the end must still refresh, as the asserts below check.
		list.setLastPage(true);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes[0]++;
			}
		});
		// 60 pixels is too short a pull to refresh.
		pullUp(60);
		assertEquals("a short pull does not refresh", 0, refreshes[0]);
		pullUp(400);
		assertEquals(1, refreshes[0]);
		pullUp(400);
		assertEquals("no second refresh while refreshing", 1, refreshes[0]);
		// Completing the refresh lets the list scroll back. 500 ms of looper time lets it settle
		// at scrollY 0, so the next pull can refresh again.
		list.onRefreshComplete();
		idle(500);
		assertEquals(0, list.getScrollY());
		pullUp(400);
		assertEquals(2, refreshes[0]);
	}

	private void pullUp(int distance) {
		// Starts at y=400 and moves up in ten equal steps; for example, a distance of 400 gives
		// 360, 320 and so on down to 0.
		float y = 400;
		touch(MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, y - distance * i / 10f);
		}
		touch(MotionEvent.ACTION_UP, y - distance);
		idle(0);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, x is fixed at 50 and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(event);
		// MotionEvent objects come from a pool, so each is recycled after dispatch.
		event.recycle();
	}

	private void idle(long millis) {
		// Advances the paused main looper's clock by the given time and runs everything that falls
		// due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
