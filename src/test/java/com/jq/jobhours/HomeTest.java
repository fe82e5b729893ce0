/*
 * Robolectric tests of the home screen Activity_Main and of the screens it opens: the banner
 * gallery, the notice marquee, the hot-category row, the job list, and the message bell with its
 * badge. JobTypeActivity, TopActivity and WebActivity are also covered, all fed by the local test
 * SERVER. Content loads asynchronously, so each test waits for adapters or text to appear before
 * tapping. The FirstFragment is located by first(), and polling() reads its notice CountDownTimer
 * so the tests can see when the timer is replaced and started.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrimex.fragment.FirstFragment;
import com.belrimex.model.JobList;
import com.belrimex.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppCase {

	/**
	 * The loopback address of the test server; expected page URLs are built from it.
	 */
	private static final String BASE = "http://127.0.0.1:" + SERVER.port();

	@Test
	public void bannerSlideOpensItsPage() {
		Activity_Main main = openMain();
		Gallery gallery = main.findViewById(R.id.head_gallery);
		// Two banners are served; only the first one carries a page, so tapping item 1 starts
		// nothing.
		waitUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
		tap(gallery, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(gallery, 0);
		Intent page = started(main);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("广告", page.getStringExtra("name"));
		assertEquals(BASE + "/wage/aboutus/", page.getStringExtra("url"));
	}

	@Test
	public void marqueeShowsTheNotices() {
		Activity_Main main = openMain();
		waitUntil(() -> text(main, R.id.mtv_bb).contains("欢迎推荐好友赚赏金"));
		// The wait is for a later notice; the marquee text begins with the first notice, whose
		// phone number is shown masked.
		assertTrue(text(main, R.id.mtv_bb).startsWith("恭喜138****0001完成兼职，获得工资120元 "));
	}

	@Test
	public void hotCategoryOpensItsJobs() {
		Activity_Main main = openMain();
		LinearLayout row = main.findViewById(R.id.ll_header_home);
		// Four hot categories are shown; the second has class id "3", which the JobTypeActivity
		// intent must carry.
		waitUntil(() -> row.getChildCount() == 4);
		View second = row.getChildAt(1);
		assertEquals("促销员", ((TextView) second.findViewById(R.id.tv_home)).getText().toString());
		second.performClick();
		Intent jobs = started(main);
		assertEquals(JobTypeActivity.class.getName(), jobs.getComponent().getClassName());
		assertEquals("3", jobs.getStringExtra("job_class_id"));
		assertEquals("促销员", jobs.getStringExtra("job_class_name"));
	}

	@Test
	public void jobListOfTheLocatedCityOpensTheDetail() {
		Activity_Main main = openMain();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_first)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		Adapter rows = list.getAdapter();
		// Position 0 is the list header, so 6 rows means 5 jobs; the title checked in the loop
		// must not be among them.
		assertEquals(1 + 5, rows.getCount());
		for (int i = 1; i < rows.getCount(); i++)
			assertTrue(!"宁波餐厅服务员".equals(((JobList.JobInfo) rows.getItem(i)).getJob_title()));
		JobList.JobInfo first = (JobList.JobInfo) rows.getItem(1);
		// Position 1 is the first job after the header.
		tap(list, 1);
		Intent detail = started(main);
		assertEquals(RecruitmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("detail", detail.getStringExtra("type"));
		assertEquals(first.getJob_id(), detail.getStringExtra("job_id"));
		assertEquals(first.getRecruiter_id(), detail.getStringExtra("recruiter_id"));
	}

	@Test
	public void tapsOnTheListHeaderOpenNothing() {
		Activity_Main main = openMain();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_first)).getRefreshableView();
		// The header is tapped both before and after the jobs arrive, and neither tap starts
		// anything.
		tap(list, 0);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		tap(list, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aNewViewOfTheHomeTabGetsTheHeaderAgain() {
		Activity_Main main = openMain();
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment first = first(main);
		// Detaching and reattaching rebuilds the fragment's view; it must get exactly one header
		// again and reload the notices.
		fm.beginTransaction().detach(first).commitNow();
		fm.beginTransaction().attach(first).commitNow();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_first)).getRefreshableView();
		assertEquals(1, list.getHeaderViewsCount());
		waitUntil(() -> text(main, R.id.mtv_bb).contains("欢迎推荐好友赚赏金"));
	}

	@Test
	public void noticesPollOnceAndOnlyWhileResumed() {
		grantAll();
		locate();
		ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
		Activity_Main main = controller.get();
		waitUntil(() -> text(main, R.id.mtv_bb).contains("欢迎推荐好友赚赏金"));
		Fragment first = first(main);
		// The current timer is kept so the test can see that a resume replaces it and that the old
		// one is not running.
		CountDownTimer before = polling(first);
		// showing the tab again resumes it, and it asks for the notices again
		click(main, R.id.tab_rb_2);
		click(main, R.id.tab_rb_1);
		waitUntil(() -> polling(first) != before);
		assertFalse(shadowOf(before).hasStarted());
		// the notices come back after the screen paused
		controller.pause().resume().pause();
		finishBackgroundTasks();
		settle(100);
		assertFalse(shadowOf(polling(first)).hasStarted());
		controller.resume();
		waitUntil(() -> shadowOf(polling(first)).hasStarted());
	}

	@Test
	public void bellOpensMessagesAndShowsTheBadgeForThisPhoneOnly() {
		grantAll();
		locate();
		// The unread entry belongs to another phone, so after login the badge stays the plain
		// sy_xx bell.
		unread().edit().putString("message_id", "[{\"message_id\":\"51\",\"phone\":\"13800138001\"}]").commit();
		login();
		ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
		Activity_Main main = controller.get();
		assertEquals(R.drawable.sy_xx, badge(main));
		controller.pause();
		// The entry is rewritten while paused; the has_news badge below shows that the badge is
		// recomputed on resume.
		unread().edit().putString("message_id", "[{\"message_id\":\"51\",\"phone\":\"" + PHONE + "\"}]").commit();
		controller.resume();
		assertEquals(R.drawable.has_news, badge(main));
		click(main, R.id.tv_right);
		assertEquals(MyMsgActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void categoryListsItsJobsOrNothing() {
		JobTypeActivity jobs = open(JobTypeActivity.class,
				new Intent().putExtra("job_class_id", "1").putExtra("job_class_name", "服务员"));
		assertEquals("服务员", text(jobs, R.id.titlebar_name));
		ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.ptrlv)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// This category list has no header, so the two rows are both jobs and position 0 is the
		// first job.
		assertEquals(2, list.getAdapter().getCount());
		JobList.JobInfo first = (JobList.JobInfo) list.getAdapter().getItem(0);
		tap(list, 0);
		Intent detail = started(jobs);
		assertEquals(RecruitmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("detail", detail.getStringExtra("type"));
		assertEquals(first.getJob_id(), detail.getStringExtra("job_id"));

		// Class id 99 has no jobs, so the empty-state layout is shown and the list is hidden.
		JobTypeActivity none = open(JobTypeActivity.class,
				new Intent().putExtra("job_class_id", "99").putExtra("job_class_name", "无"));
		waitUntil(() -> none.findViewById(R.id.nodate_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.ptrlv).getVisibility());
	}

	@Test
	public void rankingsShowMaskedNamesInOrder() {
		// Each row holds a board type, its expected title and the total-column label.
		String[][] boards = { { "cfb", "财富榜", "工资总额" }, { "lrb", "猎人榜", "赏金总额" } };
		for (String[] board : boards) {
			TopActivity top = open(TopActivity.class, new Intent().putExtra("type", board[0]));
			assertEquals(board[1], text(top, R.id.titlebar_name));
			assertEquals(board[2], text(top, R.id.tv_top_totlemoney));
			ListView list = top.findViewById(R.id.lv_top);
			waitUntil(() -> list.getAdapter() != null);
			View first = list.getAdapter().getView(0, null, list);
			// Every name is masked to one character followed by two asterisks, and the first row
			// shows the first-place drawable on both boards.
			assertTrue(((TextView) first.findViewById(R.id.tv_xm)).getText().toString().matches(".\\*\\*"));
			assertEquals(R.drawable.cfb_pm_1,
					shadowOf(first.findViewById(R.id.iv_mc).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void webPageShowsItsAddressUnderItsName() {
		String url = BASE + "/wage/aboutus/";
		WebActivity web = open(WebActivity.class, new Intent().putExtra("name", "广告").putExtra("url", url));
		assertEquals("广告", text(web, R.id.titlebar_name));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		click(web, R.id.titlebar_left);
		assertTrue(web.isFinishing());
	}

	/** The unread message ids the push receiver keeps. */
	private static SharedPreferences unread() {
		// Mode 0 is MODE_PRIVATE, the same file JPush writes unread ids to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("myApp", 0);
	}

	private static int badge(Activity_Main main) {
		// The badge is identified by the drawable resource the tv_right background was created
		// from.
		return shadowOf(main.findViewById(R.id.tv_right).getBackground()).getCreatedFromResId();
	}

	private static Fragment first(Activity_Main main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FirstFragment)
				return f;
		// Fails the test when the home tab's fragment is not attached.
		throw new AssertionError("no FirstFragment");
	}

	/** The countdown after which FirstFragment asks for the notices again. */
	private static CountDownTimer polling(Fragment first) {
		// Read by reflection, so renaming the timeCount field breaks this helper.
		return ReflectionHelpers.getField(first, "timeCount");
	}

	/** A tap on an item of a gallery or list. */
	private static void tap(AdapterView<?> view, int position) {
		// A fresh view is built for the position, and the position doubles as the row id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}
}
