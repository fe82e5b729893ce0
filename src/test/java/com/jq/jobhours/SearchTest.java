/*
 * Robolectric tests that drive the job-search tab of the main screen and the city picker with real
 * clicks, drags and typed text, then read back list rows, filter-bar titles, toasts and started
 * intents. Static helpers find the inner list of the pull-to-refresh widget, join its row titles
 * into one string, open a filter-bar dropdown and pick an entry, and step the main looper past the
 * list's delayed refresh before polling. The one test that changes the stub geocoder's shared city
 * sets it back in a finally block, so later tests still see their default city.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.model.Interview;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ExpandTabView;
import com.belrimex.view.ViewLeft;
import com.belrimex.view.ViewPop;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.CityGeocoder;

/** J34-J37: the find-jobs tab (SecondFragment) and the city picker. */
public class SearchTest extends AppCase {

	/**
	 * Returns the popup window Robolectric recorded as shown most recently anywhere in the
	 * application, without checking that it is still showing.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger drags over the view from one height to another. */
	static void drag(View v, float from, float to) {
		// All four events share one timestamp and x of 10. The first move covers a tenth of the
		// distance, so a drag from 500 to 100 moves to 460 and then to 100 before the finger lifts
		// at 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	private static ListView jobs(Activity a) {
		// The pull-to-refresh widget wraps an inner ListView, and rows, adapters and item clicks
		// are reached through that inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_second)).getRefreshableView();
	}

	private static String titles(Activity a) {
		ListView lv = jobs(a);
		StringBuilder b = new StringBuilder();
		// Each title gets a trailing comma, so rows A and B give "A,B," and an empty list or one
		// with no adapter yet gives "". The adapter is rechecked on every pass because it may
		// still be unset while the list loads.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			b.append(((Interview.InterviewInfo) lv.getAdapter().getItem(i)).getTitle()).append(',');
		return b.toString();
	}

	/** Waits for the list to show these rows (the filters refresh after a 100 ms delay). */
	private static void rows(Activity a, String expected) {
		// Advancing the main looper by 150 ms lets a refresh scheduled 100 ms after a filter
		// change run before the titles are compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// The whole joined string must match, so an extra, a missing or a reordered row keeps the
		// wait from succeeding.
		waitUntil(() -> titles(a).equals(expected));
	}

	private static Activity_Main findTab(String city) {
		Activity_Main main = openMain();
		click(main, R.id.tab_rb_2);
		// The city view may not exist until the tab's fragment has built its views, so the null
		// check comes before the text is read.
		waitUntil(() -> main.findViewById(R.id.tv_city) != null && text(main, R.id.tv_city).equals(city));
		return main;
	}

	private static ExpandTabView bar(Activity a) {
		LinearLayout ll = a.findViewById(R.id.expandtab_ll);
		// The filter bar is added to this container later, so the helper waits for a first child
		// before casting it.
		waitUntil(() -> ll.getChildCount() > 0);
		return (ExpandTabView) ll.getChildAt(0);
	}

	/** Opens a tab of the filter bar and picks an entry of its list. */
	private static void pick(ExpandTabView bar, int tab, int entry) {
		// Clicking a tab opens its popup. The row for position entry is then built from the popup
		// list's adapter with getView and clicked, which runs the click listener set on that row
		// view.
		bar.getClickView().get(tab).performClick();
		ListView items = bar.getPopupWindow().getContentView().findViewById(R.id.listView);
		items.getAdapter().getView(entry, null, items).performClick();
	}

	@Test
	public void locatedCityLoadsItsJobsAndTheFilterBar() {
		// Only this test changes the shared stub city. The finally block restores the default so
		// that later tests keep their expected city.
		CityGeocoder.city = "宁波市";
		try {
			Activity_Main main = findTab("宁波市");
			rows(main, "宁波餐厅服务员,");
			ExpandTabView bar = bar(main);
			// The three titles are joined so a single assertion checks all of them and their
			// order.
			assertEquals("区域岗位类型兼职周期", bar.getTitle(0) + bar.getTitle(1) + bar.getTitle(2));
			bar.getClickView().get(0).performClick();
			assertTrue(bar.getPopupWindow().isShowing());
			ListView areas = bar.getPopupWindow().getContentView().findViewById(R.id.listView);
			assertEquals("鄞州区", ((TextView) areas.getAdapter().getView(2, null, areas).findViewById(R.id.tv_choose)).getText());
			// Opening the third tab puts new content into the popup, so the list is looked up
			// again instead of reusing areas.
			bar.getClickView().get(2).performClick();
			ListView cycles = bar.getPopupWindow().getContentView().findViewById(R.id.listView);
			assertEquals("不限", ((TextView) cycles.getAdapter().getView(0, null, cycles).findViewById(R.id.tv_choose)).getText());
		} finally {
			CityGeocoder.city = "杭州市";
		}
	}

	@Test
	public void filtersSearchPagesAndOpensARow() {
		Activity_Main main = findTab("杭州市");
		ExpandTabView bar = bar(main);
		// Area entry 4 narrows the default city's five jobs to two and becomes the bar's first
		// title.
		pick(bar, 0, 4);
		rows(main, "快递分拣员（夜班）,地铁口派单员,");
		assertEquals("余杭区", bar.getTitle(0));
		bar.getClickView().get(1).performClick();
		View types = popup().getContentView();
		ListView groups = types.findViewById(R.id.lv_job);
		// The job-type popup lists groups, and each group holds a grid. Clicking entry 0 in group
		// 3's grid narrows the list to one row and renames tab 1.
		GridView other = groups.getAdapter().getView(3, null, groups).findViewById(R.id.gv_item_job);
		other.performItemClick(null, 0, 0);
		rows(main, "快递分拣员（夜班）,");
		assertEquals("快递分拣", bar.getTitle(1));
		bar.getClickView().get(1).performClick();
		// The tv_all view in the job-type popup drops that filter, so both rows that match the
		// area come back.
		popup().getContentView().findViewById(R.id.tv_all).performClick();
		rows(main, "快递分拣员（夜班）,地铁口派单员,");
		// Cycle entry 2 narrows the list to one row. Entry 0, the unrestricted choice, then
		// restores both rows.
		pick(bar, 2, 2);
		rows(main, "快递分拣员（夜班）,");
		assertEquals("周结", bar.getTitle(2));
		pick(bar, 2, 0);
		rows(main, "快递分拣员（夜班）,地铁口派单员,");
		type(main, R.id.et_community, "派单");
		rows(main, "地铁口派单员,");
		// Dragging upward from 500 to 100 pulls at the list's bottom and asks for the next page.
		// With one matching row the no-more-data toast appears and the rows stay as they were.
		drag(main.findViewById(R.id.lv_second), 500, 100);
		assertEquals("无更多数据", toast());
		assertEquals("地铁口派单员,", titles(main));
		jobs(main).performItemClick(null, 0, 0);
		Intent row = started(main);
		assertEquals(RecruitmentDetailActivity.class.getName(), row.getComponent().getClassName());
		// Three extras are concatenated, with no separator after type and a space before
		// recruiter_id. "detail4 2" therefore means type "detail", job id "4" and recruiter id
		// "2".
		assertEquals("detail4 2", row.getStringExtra("type") + row.getStringExtra("job_id") + " " + row.getStringExtra("recruiter_id"));
	}

	@Test
	public void quickTypingListsOnlyTheLastQuerysJobs() {
		Activity_Main main = findTab("杭州市");
		rows(main, "快递分拣员（夜班）,地铁口派单员,商场促销员,奶茶店传菜员,餐厅服务员（周末）,");
		// Two searches are started back to back. Once background work has finished and the clock
		// has settled, only the second query's row may remain, so a late reply to the first query
		// must not replace the list.
		type(main, R.id.et_community, "派");
		type(main, R.id.et_community, "派单");
		finishBackgroundTasks();
		settle(100);
		assertEquals("地铁口派单员,", titles(main));
	}

	@Test
	public void cityWaitsForTheFixThenAnotherCityResetsTheFilters() {
		grantAll();
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled but no fix is delivered yet, so clicking the city view only shows the
		// locating toast.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity_Main main = open(Activity_Main.class);
		click(main, R.id.tab_rb_2);
		waitUntil(() -> main.findViewById(R.id.tv_city) != null);
		click(main, R.id.tv_city);
		assertEquals("正在定位中...", ShadowToast.getTextOfLatestToast());
		type(main, R.id.et_community, "促销");
		rows(main, "商场促销员,");
		// When the fix arrives, the city is filled in and the filter bar is built. 300 ms later
		// the typed search is still in force, so the list keeps only its single match.
		locate();
		waitUntil(() -> text(main, R.id.tv_city).equals("杭州市"));
		ExpandTabView bar = bar(main);
		settle(300);
		assertEquals("商场促销员,", titles(main));
		type(main, R.id.et_community, "");
		rows(main, "快递分拣员（夜班）,地铁口派单员,商场促销员,奶茶店传菜员,餐厅服务员（周末）,");
		pick(bar, 0, 1);
		rows(main, "餐厅服务员（周末）,");
		// The picker is started with the current city and its id. Its answer is fed back with
		// result code 40, after which the list reloads for the new city and the area tab returns
		// to its default title.
		click(main, R.id.tv_city);
		Intent ask = started(main);
		assertEquals("杭州市77", ask.getStringExtra("city") + ask.getStringExtra("cityid"));
		shadowOf(main).receiveResult(ask, 40, new Intent().putExtra("city", "宁波市").putExtra("cityid", "78"));
		rows(main, "宁波餐厅服务员,");
		assertEquals("宁波市", text(main, R.id.tv_city));
		assertEquals("区域", bar(main).getTitle(0));
	}

	@Test
	public void filterListsInflateFromALayoutAndTakeTheirItemsLater() {
		Context a = RuntimeEnvironment.getApplication();
		// A ViewLeft inflated with an empty attribute set shows the placeholder "item1" until
		// UpdataItem gives it a list. After that it shows the list's first entry.
		ViewLeft left = new ViewLeft(a, Robolectric.buildAttributeSet().build());
		assertEquals("item1", left.getShowText());
		left.UpdataItem(Arrays.asList("不限", "日结"));
		assertEquals("不限", left.getShowText());
		ViewPop pop = new ViewPop(a, Robolectric.buildAttributeSet().build());
		// Even when given index 1, the ViewPop reports the first entry as its shown text.
		pop.UpdataItem(Arrays.asList("不限", "周结"), 1);
		assertEquals("不限", pop.getShowText());
	}

	@Test
	public void cityPickerGroupsByPinyinAndAnswersWithCode40() {
		Intent ask = new Intent().putExtra("city", "杭州市").putExtra("cityid", "77");
		CityActivity city = open(CityActivity.class, ask);
		ExpandableListView list = city.findViewById(R.id.elist);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		// The cities are grouped by pinyin initial into four groups, and the first child of group
		// 2 is checked.
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals("宁波市", list.getExpandableListAdapter().getChild(2, 0));
		View index = city.findViewById(R.id.assort);
		assertEquals(View.VISIBLE, index.getVisibility());
		long t = SystemClock.uptimeMillis();
		// The touch lands halfway down the index strip's height. The letter popup shows "N", and
		// flat position 4 of the expandable list is selected; flat positions count group headers
		// as well as children.
		float n = index.getHeight() * 13.5f / 27;
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, n, 0));
		PopupWindow letter = popup();
		assertEquals("N", ((TextView) letter.getContentView().findViewById(R.id.content)).getText());
		assertEquals(4, list.getSelectedItemPosition());
		// Lifting the finger hides the letter popup.
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, n, 0));
		assertFalse(letter.isShowing());
		// Clicking flat position 5 ends the picker with result code 40 and that city's name and id
		// as extras.
		list.performItemClick(null, 5, 0);
		assertEquals(40, shadowOf(city).getResultCode());
		assertEquals("宁波市78", shadowOf(city).getResultIntent().getStringExtra("city")
				+ shadowOf(city).getResultIntent().getStringExtra("cityid"));

		// Each check uses a fresh picker. The current-city view answers with the city passed in,
		// and the title bar's left button finishes the picker with RESULT_CANCELED.
		CityActivity again = open(CityActivity.class, ask);
		click(again, R.id.tv_currentcity);
		assertEquals("杭州市", shadowOf(again).getResultIntent().getStringExtra("city"));
		CityActivity back = open(CityActivity.class, ask);
		click(back, R.id.titlebar_left);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}
}
