/*
 * Robolectric tests for the job detail screen and the screens it leads to, run against the reset
 * local server data, which already holds jobs, recruiters, comments and consultations. Helpers
 * open a detail through its intent extras and wait for the asynchronous load before asserting, and
 * list rows are built straight from adapters. Several tests pause one screen, open another for a
 * different job, and check that the first still shows its own job. Actions that need a session are
 * checked both with the demo member logged in and after the stored token is cleared.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.belrimex.constant.BaseConfig;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.ConsultationList;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J38-J56: the job detail with its two tabs, sharing, applying, the map, comments and consultations. */
public class DetailTest extends AppCase {

	/**
	 * Opens a detail the way a job list does, with type "detail", and returns it once the job has
	 * loaded.
	 */
	private static RecruitmentDetailActivity detail(String job, String recruiter) {
		return shown(open(RecruitmentDetailActivity.class,
				new Intent().putExtra("type", "detail").putExtra("job_id", job).putExtra("recruiter_id", recruiter)));
	}

	private static RecruitmentDetailActivity shown(RecruitmentDetailActivity d) {
		// Waits both for the view to exist and for its text to be filled, since the job data
		// arrives after setup.
		waitUntil(() -> d.findViewById(R.id.tv_jzxx_name) != null && !text(d, R.id.tv_jzxx_name).isEmpty());
		return d;
	}

	private static ListView list(View root) {
		// The pull-to-refresh wrapper under ptrlv holds the ListView that carries the adapter.
		return ((PullToRefreshListView) root.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	private static ListView loaded(View root, int rows) {
		ListView lv = list(root);
		// Waits for an exact row count, not only for an adapter, so a first page that is still
		// filling is not read early.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// Builds the row straight from the adapter with no view to recycle, so its text can be
		// read without laying out the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Works on any view, such as a row or popup content; calls with an Activity still go to the
	 * AppCase version.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The result popup the apply button shows, once it shows. */
	private static View applied() {
		// The popup appears only after the server answers the apply request.
		waitUntil(() -> SearchTest.popup() != null && SearchTest.popup().isShowing());
		return SearchTest.popup().getContentView();
	}

	private static void logout() {
		// Clearing the stored token makes the next request look like an expired session.
		PreferencesUtils.setStringPreferences("token", "token", null);
	}

	@Test
	public void tabsSwitchAndTheShareButtonStaysOnTheFirst() {
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.radio_gzxx);
		waitUntil(() -> d.findViewById(R.id.tv_gzxx_name) != null);
		// Switching to the employer tab hides the job section and the share button, which stays
		// INVISIBLE rather than GONE.
		assertFalse(d.findViewById(R.id.tv_jzxx_name).isShown());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.titlebar_right_recruitment).getVisibility());
		click(d, R.id.radio_jzxx);
		waitUntil(() -> d.findViewById(R.id.tv_jzxx_name).isShown());
		assertEquals(View.VISIBLE, d.findViewById(R.id.titlebar_right_recruitment).getVisibility());
	}

	@Test
	public void shareHandsTheJobTitleAndLinkToTheSystemSheet() {
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.titlebar_right_recruitment);
		View sheet = SearchTest.popup().getContentView();
		assertEquals(View.GONE, sheet.findViewById(R.id.share_sina).getVisibility());
		sheet.findViewById(R.id.share_qq).performClick();
		// The started intent wraps the actual send intent under EXTRA_INTENT, as a system chooser
		// does.
		Intent send = started(d).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("餐厅服务员（周末）", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text ends with the share link built from BaseConfig.imgurl and the job id,
		// here 1.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(BaseConfig.imgurl + "/wage/shop/web/index.php/share-job/index?id=1"));
	}

	@Test
	public void copyLinkPutsTheShareLinkOnTheClipboard() {
		RecruitmentDetailActivity d = detail("2", "1");
		click(d, R.id.titlebar_right_recruitment);
		SearchTest.popup().getContentView().findViewById(R.id.share_copy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the link for job 2 on the clipboard.
		assertEquals(BaseConfig.imgurl + "/wage/shop/web/index.php/share-job/index?id=2", clip.getPrimaryClip().getItemAt(0).getText());
		click(d, R.id.titlebar_right_recruitment);
		SearchTest.popup().getContentView().findViewById(R.id.share_qq).performClick();
		// Sharing again afterwards still uses job 2's title.
		assertEquals("奶茶店传菜员", started(d).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void anEarlierDetailKeepsItsJobWhenAnotherOpensAndALinkOpensAPlainDetail() {
		// Built through a controller so this first detail can be paused and resumed around a
		// second one.
		ActivityController<RecruitmentDetailActivity> first = Robolectric.buildActivity(RecruitmentDetailActivity.class,
				new Intent().putExtra("type", "detail").putExtra("job_id", "2").putExtra("recruiter_id", "1")).setup();
		RecruitmentDetailActivity d = shown(first.get());
		first.pause();
		// RecruitmentDetailActivity exposes type and interview_state as static fields, which every
		// instance shares; opening job 3 for recruiter 2 must not change what the first screen
		// shares or shows.
		detail("3", "2");
		first.resume();
		click(d, R.id.titlebar_right_recruitment);
		SearchTest.popup().getContentView().findViewById(R.id.share_copy).performClick();
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(BaseConfig.imgurl + "/wage/shop/web/index.php/share-job/index?id=2", clip.getPrimaryClip().getItemAt(0).getText());
		click(d, R.id.titlebar_right_recruitment);
		SearchTest.popup().getContentView().findViewById(R.id.share_qq).performClick();
		assertEquals("奶茶店传菜员", started(d).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
		click(d, R.id.radio_gzxx);
		waitUntil(() -> d.findViewById(R.id.tv_gzxx_name) != null && !text(d, R.id.tv_gzxx_name).isEmpty());
		// The employer tab still shows recruiter 1's company.
		assertEquals("西湖餐饮管理有限公司", text(d, R.id.tv_gzxx_name));
		// A detail opened in "dms" mode with an interview state, followed by a deep link, checks
		// that the link screen does not carry over that mode.
		open(RecruitmentDetailActivity.class, new Intent().putExtra("type", "dms").putExtra("job_id", "3")
				.putExtra("recruiter_id", "2").putExtra("interview_state", "1"));
		RecruitmentDetailActivity link = shown(open(RecruitmentDetailActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("jobhours://job?job_id=6&recruiter_id=2"))));
		// The link-opened detail shows the apply bar, as a plain detail does.
		assertEquals(View.VISIBLE, link.findViewById(R.id.ll_jzxx_bm).getVisibility());
	}

	@Test
	public void detailShowsTheJobItsFirstCommentAndConsultation() {
		RecruitmentDetailActivity d = detail("1", "1");
		// Ten fields joined with |, so a single assert shows which one differs.
		assertEquals("西湖区|2025-06-01|服务员|5|120/天|2025-06-01至2026-12-31|10:00:00至20:00:00|是|西湖餐饮管理有限公司|2026-12-31",
				String.join("|", text(d, R.id.tv_jzxx_area), text(d, R.id.tv_jzxx_time), text(d, R.id.tv_jzxx_gwlx),
						text(d, R.id.tv_jzxx_zprs), text(d, R.id.tv_jzxx_gzdy), text(d, R.id.tv_jzxx_gzrq),
						text(d, R.id.tv_jzxx_sbsj), text(d, R.id.tv_jzxx_sfms), text(d, R.id.tv_jzxx_fbjg), text(d, R.id.tv_jzxx_jzrq)));
		assertEquals("包餐 周末", text(d, R.id.tv_jzxx_bq1) + " " + text(d, R.id.tv_jzxx_bq3));
		assertEquals("这些人已经报名了(3)", text(d, R.id.tv_jzxx_bmnum));
		// The applicant grid has one cell for each counted applicant.
		assertEquals(3, ((GridView) d.findViewById(R.id.jzxx_gridview)).getAdapter().getCount());
		// each applicant once, one without a picture too
		RecruitmentDetailActivity three = detail("3", "2");
		GridView heads = three.findViewById(R.id.jzxx_gridview);
		assertEquals("这些人已经报名了(2)", text(three, R.id.tv_jzxx_bmnum));
		assertEquals(2, heads.getAdapter().getCount());
		// Building the second cell must not throw.
		heads.getAdapter().getView(1, null, heads);
		// Back on job 1: two comments, the first shown by its author's name.
		assertEquals("评价(2)李四", text(d, R.id.tv_jzxx_pjnum) + text(d, R.id.zpxx_pj_username));
		assertEquals("咨询(2)周日可以只上半天吗？", text(d, R.id.tv_jzxx_zxnum) + text(d, R.id.zpxx_zx_content));
		assertEquals(View.GONE, d.findViewById(R.id.zpxx_zx_ll).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_jzxx_bm).getVisibility());
		// a night shift ends the next day; a link opens the job it names
		RecruitmentDetailActivity link = shown(open(RecruitmentDetailActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("jobhours://job?job_id=6&recruiter_id=2"))));
		// The end time of the night shift is followed by 次日 because it is earlier than the start.
		assertEquals("快递分拣员（夜班）22:00:00至06:00:00次日", text(link, R.id.tv_jzxx_name) + text(link, R.id.tv_jzxx_sbsj));
	}

	@Test
	public void collectAddsTheJobOnce() {
		login();
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.tv_jzxx_sc);
		assertEquals("收藏成功", toast());
		// After collecting, the button background switches to sc_1.
		assertEquals(R.drawable.sc_1, shadowOf(d.findViewById(R.id.tv_jzxx_sc).getBackground()).getCreatedFromResId());
		click(d, R.id.tv_jzxx_sc);
		// A second tap on the same job is refused at once, without waiting for the server.
		assertEquals("您已收藏", ShadowToast.getTextOfLatestToast());
		// Job 3 is already collected for the demo member, so its detail opens in that state and a
		// single tap gives exactly one toast.
		RecruitmentDetailActivity kept = detail("3", "2");
		int before = ShadowToast.shownToastCount();
		click(kept, R.id.tv_jzxx_sc);
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals("您已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyShowsSuccessAndTheJobWaitsForInterview() {
		login();
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.tv_jzxx_wybm);
		View popup = applied();
		// Message and button text are joined: 报名成功 and 确认.
		assertEquals("报名成功确认", text(popup, R.id.tv_message) + text(popup, R.id.btn_qr_certification));
		popup.findViewById(R.id.btn_qr_certification).performClick();
		assertFalse(SearchTest.popup().isShowing());

		DmsActivity dms = open(DmsActivity.class);
		ListView lv = list(dms.findViewById(android.R.id.content));
		waitUntil(() -> lv.getAdapter() != null);
		View first = row(lv, 0);
		assertEquals("餐厅服务员（周末）已报名", text(first, R.id.tv_title_job1) + text(first, R.id.tv_state_job1));
		first.findViewById(R.id.ll_job1).performClick();
		RecruitmentDetailActivity again = shown(open(RecruitmentDetailActivity.class, started(dms)));
		// The row opens the detail with type dms and interview state 3, and in that state none of
		// the apply, interview or hire bars show.
		assertEquals("dms3", RecruitmentDetailActivity.type + RecruitmentDetailActivity.interview_state);
		for (int bar : new int[] { R.id.ll_jzxx_bm, R.id.ll_jzxx_ms, R.id.ll_jzxx_lq })
			assertEquals(View.GONE, again.findViewById(bar).getVisibility());
	}

	@Test
	public void applyWithoutAProfileLeadsToTheResume() {
		String phone = "13900000001";
		// A member is created straight through DataDispose: request a code, register with it, then
		// store the login token, leaving a member with no profile.
		DataDispose.MessageAuthentication(phone, "", "", "register");
		DataDispose.Register(phone, SERVER.smsCode(phone), "123456", "");
		PreferencesUtils.setStringPreferences("token", "token", JsonMethed.getJsonObject(JsonMethed.getJsonElement(
				DataDispose.Login(phone, "123456"))).getAsJsonObject("data").get("token").getAsString());
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.tv_jzxx_wybm);
		View popup = applied();
		assertEquals("尚未完善个人资料\n\n完善后才能报名去完善", text(popup, R.id.tv_message) + text(popup, R.id.btn_qr_certification));
		popup.findViewById(R.id.btn_qr_certification).performClick();
		Intent resume = started(d);
		// The profile button opens ResumeActivity with type "left".
		assertEquals(ResumeActivity.class.getName() + "left", resume.getComponent().getClassName() + resume.getStringExtra("type"));
		assertFalse(SearchTest.popup().isShowing());
	}

	@Test
	public void collectAndApplyNeedASessionAndApplyingTwiceIsRefused() {
		login();
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.tv_jzxx_wybm);
		applied().findViewById(R.id.btn_qr_certification).performClick();
		click(d, R.id.tv_jzxx_wybm);
		// The server refuses a second application for the same job.
		assertEquals("您已报名该职位", toast());
		logout();
		// With the token cleared, both collect and apply show the expired-session toast and open
		// Activity_Login.
		for (int id : new int[] { R.id.tv_jzxx_sc, R.id.tv_jzxx_wybm }) {
			click(d, id);
			assertEquals("登录已失效，请重新登录", toast());
			assertEquals(Activity_Login.class.getName(), started(d).getComponent().getClassName());
		}
	}

	@Test
	public void recommendOpensTheCrewWithTheJob() {
		RecruitmentDetailActivity d = detail("3", "2");
		click(d, R.id.tv_jzxx_tj);
		Intent crew = started(d);
		// Class name, type and job id are joined, so "detail3" means type detail for job 3.
		assertEquals(MyZuYuanActivity.class.getName() + "detail3",
				crew.getComponent().getClassName() + crew.getStringExtra("type") + crew.getStringExtra("job_id"));
	}

	@Test
	public void commentsConsultationsAndTheMapOpenFromTheDetail() {
		RecruitmentDetailActivity d = detail("3", "2");
		click(d, R.id.ll_jzxx_pj);
		// The comment row hands job 3 on to the screen it opens.
		assertEquals("3", started(d).getStringExtra("job_id"));
		click(d, R.id.ll_jzxx_zx);
		Intent zx = started(d);
		assertEquals(ZxDetailActivity.class.getName() + "3", zx.getComponent().getClassName() + zx.getStringExtra("job_id"));
		click(d, R.id.tv_jzxx_xxdz);
		MapActivity map = open(MapActivity.class, started(d));
		AMap place = ((MapView) map.findViewById(R.id.map)).getMap();
		// The map shows a single marker at the job's position and centres the camera on it.
		assertEquals(1, place.getMapScreenMarkers().size());
		assertEquals(30.21, place.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(120.21, place.getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(30.21, place.getCameraPosition().target.latitude, 1e-9);
		assertEquals(120.21, place.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void theMapWaitsForTheJobToLoad() {
		RecruitmentDetailActivity d = open(RecruitmentDetailActivity.class,
				new Intent().putExtra("type", "detail").putExtra("job_id", "99").putExtra("recruiter_id", "1"));
		// Job 99 does not exist, so the screen never receives a location.
		waitUntil(() -> "职位不存在".equals(ShadowToast.getTextOfLatestToast()));
		click(d, R.id.tv_jzxx_xxdz);
		// Tapping the address with no job loaded starts nothing.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void employerCardShowsPhotosAndLeadsToItsJobs() {
		RecruitmentDetailActivity d = detail("1", "1");
		click(d, R.id.radio_gzxx);
		waitUntil(() -> d.findViewById(R.id.tv_gzxx_name) != null && !text(d, R.id.tv_gzxx_name).isEmpty());
		assertEquals("西湖餐饮管理有限公司杭州市西湖区文三路100号", text(d, R.id.tv_gzxx_name) + text(d, R.id.tv_gzxx_address));
		assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.gzxx_pj_ratingBar)).getRating(), 0);
		GridView photos = d.findViewById(R.id.ngv_gzxx_pics);
		// The employer has two photos; tapping the second opens it full size by its URL.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).findViewById(R.id.item_img).performClick();
		Intent photo = started(d);
		assertEquals(BaseConfig.imgurl + "/img/shop2.png", photo.getStringExtra("imageurl"));
		click(d, R.id.ll_gzxx_jzxx);
		// The employer's jobs screen opens for recruiter 1.
		assertEquals("1", started(d).getStringExtra("recruiter_id"));
	}

	@Test
	public void employerJobsListAllItsJobs() {
		JzxxActivity jobs = open(JzxxActivity.class, new Intent().putExtra("recruiter_id", "1"));
		ListView lv = ((PullToRefreshListView) jobs.findViewById(R.id.lv_jzxx)).getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals("西湖餐饮管理有限公司", text(jobs, R.id.tv_jzxx_name));
		// Recruiter 1 has three jobs, listed with 宁波餐厅服务员 first.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("宁波餐厅服务员", text(row(lv, 0), R.id.tv_title));
		lv.performItemClick(null, 2, 0);
		Intent job = started(jobs);
		// Row 2 opens a plain detail: "detail" + "1" + " " + "1" reads type detail, job 1,
		// recruiter 1.
		assertEquals("detail1 1", job.getStringExtra("type") + job.getStringExtra("job_id") + " " + job.getStringExtra("recruiter_id"));
	}

	@Test
	public void imageScaleClosesOnATap() {
		Activity_ImageScale image = open(Activity_ImageScale.class, new Intent().putExtra("imageurl", BaseConfig.imgurl + "/img/shop1.png"));
		assertTrue(image.findViewById(R.id.div_main).isShown());
		// A tap anywhere on the layout closes the image.
		click(image, R.id.layout_imagescale);
		assertTrue(image.isFinishing());
	}

	@Test
	public void commentDetailListsTheJobsComments() {
		PjDetailActivity pj = open(PjDetailActivity.class, new Intent().putExtra("job_id", "1"));
		ListView lv = loaded(pj.findViewById(android.R.id.content), 2);
		View first = row(lv, 0);
		assertEquals("李四 2025-05-12 餐厅服务员（周末）", text(first, R.id.zpxx_pj_username) + " "
				+ text(first, R.id.zpxx_pj_time) + " " + text(first, R.id.zpxx_pj_hd));
		// The first comment carries a four-star rating.
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.item_pj_ratingBar)).getRating(), 0);
	}

	@Test
	public void consultationsPageAndReloadWhenTheUserComesBackFromAsking() {
		login();
		// Job 1 already has two consultations, so nine more make 11.
		for (int i = 1; i <= 9; i++)
			DataDispose.Consultation("1", "问题" + i);
		ActivityController<ZxDetailActivity> screen = Robolectric.buildActivity(ZxDetailActivity.class,
				new Intent().putExtra("job_id", "1")).setup();
		ZxDetailActivity zx = screen.get();
		View all = zx.fragments.get(0).getView();
		// The first page shows 10 of the 11.
		ListView lv = loaded(all, 10);
		lv.setSelection(9);
		waitUntil(() -> lv.getLastVisiblePosition() == 9);
		// A drag on the list while its last row is visible loads the next page, bringing the 11th
		// row.
		SearchTest.drag(all.findViewById(R.id.ptrlv), 500, 100);
		waitUntil(() -> lv.getAdapter().getCount() == 11);
		// The 11th, oldest row is one of the seeded consultations and carries a reply.
		assertEquals("需要的，入职后可以补办。", ((ConsultationList.ConsultationListInfo) lv.getAdapter().getItem(10)).getReplay());
		click(zx, R.id.btn_zxdetail);
		SendZxActivity send = open(SendZxActivity.class, started(zx));
		type(send, R.id.edit_content, "问题10");
		click(send, R.id.btn_sendzx);
		waitUntil(send::isFinishing);
		// Pausing and resuming reloads the first page, now with the new question on top.
		screen.pause().resume();
		loaded(all, 10);
		assertEquals("问题10", ((ConsultationList.ConsultationListInfo) lv.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void anEarlierConsultationScreenKeepsItsJobWhenAnotherOpens() {
		login();
		ActivityController<ZxDetailActivity> first = Robolectric.buildActivity(ZxDetailActivity.class,
				new Intent().putExtra("job_id", "1")).setup();
		first.pause();
		// The second screen for job 3 must not change the job the first one asks about.
		open(ZxDetailActivity.class, new Intent().putExtra("job_id", "3"));
		first.resume();
		ZxDetailActivity zx = first.get();
		click(zx, R.id.btn_zxdetail);
		assertEquals("1", started(zx).getStringExtra("job_id"));
		click(zx, R.id.radio_myzxdetail);
		waitUntil(() -> zx.fragments.get(1).getView() != null);
		// Only the demo member's own consultation on job 1 is listed.
		ListView lv = loaded(zx.fragments.get(1).getView(), 1);
		assertEquals("周日可以只上半天吗？", text(row(lv, 0), R.id.zpxx_zx_content));
	}

	@Test
	public void myConsultationsShowOnlyMineAndNeedASession() {
		login();
		ZxDetailActivity zx = open(ZxDetailActivity.class, new Intent().putExtra("job_id", "1"));
		click(zx, R.id.radio_myzxdetail);
		waitUntil(() -> zx.fragments.get(1).getView() != null);
		ListView lv = loaded(zx.fragments.get(1).getView(), 1);
		assertEquals("周日可以只上半天吗？", text(row(lv, 0), R.id.zpxx_zx_content));
		logout();
		// Switching away and back reloads the tab, which now finds no session.
		click(zx, R.id.radio_zxdetail);
		click(zx, R.id.radio_myzxdetail);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals(Activity_Login.class.getName(), started(zx).getComponent().getClassName());
	}

	@Test
	public void sendConsultationChecksTheTextAndRefreshesTheDetail() {
		login();
		RecruitmentDetailActivity d = detail("1", "1");
		SendZxActivity send = open(SendZxActivity.class, new Intent().putExtra("job_id", "1"));
		click(send, R.id.btn_sendzx);
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
		// 101 characters is one over the 100-character limit.
		type(send, R.id.edit_content, "字".repeat(101));
		click(send, R.id.btn_sendzx);
		assertEquals("最多可以输入100个字", ShadowToast.getTextOfLatestToast());
		type(send, R.id.edit_content, "可以带朋友一起吗？");
		click(send, R.id.btn_sendzx);
		assertEquals("咨询已提交", toast());
		assertTrue(send.isFinishing());
		// The detail opened earlier refreshes on its own, counting three consultations and showing
		// the new one first.
		waitUntil(() -> text(d, R.id.tv_jzxx_zxnum).equals("咨询(3)"));
		assertEquals("可以带朋友一起吗？", text(d, R.id.zpxx_zx_content));
	}
}
