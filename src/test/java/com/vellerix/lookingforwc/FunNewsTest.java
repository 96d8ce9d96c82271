/*
 * Checks the fun and news tabs of MainActivity, whose lists fill from server answers handled on
 * the main looper. rowText and tap build a row through the adapter's getView, as the list would,
 * so a row can be read or clicked without layout. The fun test rebuilds its fragment's view to
 * check that the grid is not filled twice. The news test drags the swipe layout to refresh, then
 * opens a detail screen.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.NewsDetailActivity;
import com.vellerix.lookingforwc.activity.WebViewActivity;

import org.junit.Test;

/** Jobs 17 and 18: the fun and news tabs. */
public class FunNewsTest extends AppTestBase {

	private static String rowText(AdapterView<?> list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int position) {
		// The position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Job 17: the grid holds the server's links, once each when its view is made again; a tap opens the link in WebViewActivity. */
	@Test
	public void funGrid() {
		MainActivity main = launchMain();
		main.findViewById(R.id.tv_guid2).performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_funFragment);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		assertEquals("笑话精选", rowText(grid, 0, R.id.tv_itemYule_name));
		assertEquals("段子大全", rowText(grid, 1, R.id.tv_itemYule_name));

		FragmentManager fm = main.getSupportFragmentManager();
		// The pager's fragment adapter tags each page "android:switcher:<pager id>:<position>", so
		// this finds page 1.
		Fragment fun = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		// Detach and attach rebuild the fragment's view while keeping the fragment, so a grid that
		// appended the links again would count 12 instead of 6.
		fm.beginTransaction().detach(fun).attach(fun).commit();
		fm.executePendingTransactions();
		AdapterView<?> again = (AdapterView<?>) main.findViewById(R.id.gv_funFragment);
		waitFor(() -> again.getAdapter() != null);
		assertEquals(6, again.getAdapter().getCount());

		tap(again, 1);
		WebViewActivity web = follow(main, WebViewActivity.class);
		assertEquals("段子大全", ((TextView) web.findViewById(R.id.fun_title)).getText().toString());
		assertEquals("http://duanziwang.com/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Job 18: the news list, pull to refresh reloads it, a tap opens the detail. */
	@Test
	public void newsListRefreshDetail() {
		MainActivity main = launchMain();
		main.findViewById(R.id.tv_guid3).performClick();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.lv_undoneTask);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("城市新增一批公共厕所", rowText(list, 0, R.id.tv_itemNews_title));
		String date = rowText(list, 0, R.id.tv_itemNews_date);
		// Only the day may vary, 14 or 15, and the time must be two-digit hours and minutes.
		assertTrue(date.matches("2023-11-1[45] \\d\\d:\\d\\d"));

		ViewGroup swipe = (ViewGroup) main.findViewById(R.id.sfl_undoneTask);
		ListAdapter first = (ListAdapter) list.getAdapter();
		long now = SystemClock.uptimeMillis();
		// A down at y=10 and a move to y=400 form a pull long enough to start the refresh. The
		// spinner is the swipe layout's first child.
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		View spinner = swipe.getChildAt(0);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
		// The refresh installs a new adapter, so the identity check proves the list was reloaded.
		assertNotSame(first, list.getAdapter());
		assertEquals(3, list.getAdapter().getCount());

		tap(list, 0);
		NewsDetailActivity detail = follow(main, NewsDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.tv_newsDetail_newsTitle);
		// The detail screen loads its text from the server, so the title is polled until it is
		// filled.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("城市新增一批公共厕所", title.getText().toString());
		assertEquals(date, ((TextView) detail.findViewById(R.id.tv_newsDetail_newsDate)).getText().toString());
		assertEquals("今年城区新建和改造公共厕所一百余座，市民出行更方便。",
				((TextView) detail.findViewById(R.id.tv_newsDetail_newsContent)).getText().toString());
	}
}
