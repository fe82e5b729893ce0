/*
 * Drives the app's job-status workflow end to end under Robolectric, opening screens, clicking
 * their views and checking toasts, popups, list rows and the component and string extras of each
 * started intent. Several tests rely on server state moving between lists, so accepting an
 * interview removes its row from the interview list and adds it to the offer list. The private
 * helpers at the bottom do the matching: texts flattens the visible TextViews under a view into
 * "a|b|" strings, row scrolls a list until some row holds a text, and extras joins chosen string
 * extras with spaces. The scanner test builds NV21 preview frames holding a ZXing QR code and
 * feeds them through the camera's preview callback.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubhost.CityGeocoder;

/** The application workflow: the wage tab's grid, the status lists, notices, rating, complaint, collection, clock-in. */
public class WorkflowTest extends AppCase {

	// J57: each tile opens its screen; the camera tile opens the scanner
	@Test
	public void gridOpensEachList() {
		// The grid comes from the main screen's third tab once all eight tiles are laid out.
		GridView grid = grid();
		Class<?>[] want = { DmsActivity.class, DlqActivity.class, DjsActivity.class, DpjActivity.class,
				YwjActivity.class, YjjActivity.class, MyCollectionActivity.class, CaptureActivity.class };
		// The loop index is both the tile's position and its id. Only index 6, the collection
		// tile, sets a "type" extra; every other tile's intent has none, so getStringExtra returns
		// null.
		for (int i = 0; i < want.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// tile it just clicked.
			Intent next = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
			assertEquals(want[i].getName(), next.getComponent().getClassName());
			assertEquals(i == 6 ? "Collection" : null, next.getStringExtra("type"));
		}
	}

	@Implements(Camera.class)
	public static class NoCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = { CityGeocoder.class, NoCamera.class })
	public void cameraTileWithoutCameraSaysSo() {
		GridView grid = grid();
		// Position 7 is the CaptureActivity tile in the order checked by gridOpensEachList.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		assertEquals("应用程序没有访问摄像头的权限", ShadowToast.getTextOfLatestToast());
		// The failure shows as a toast, and the scanner screen is not started.
		assertNull(shadowOf((Activity) grid.getContext()).getNextStartedActivity());
	}

	// J58, J61: an application from the job detail shows as 已报名; rows open the detail or the notice
	@Test
	public void appliedJobShowsInToInterviewList() {
		login();
		// Builds the same extras the job detail screen receives when opened with type "detail".
		Intent in = new Intent().putExtra("type", "detail").putExtra("job_id", "5").putExtra("recruiter_id", "3");
		RecruitmentDetailActivity detail = open(RecruitmentDetailActivity.class, in);
		// The detail loads asynchronously, so the apply button is looked up only after it exists.
		waitUntil(() -> detail.findViewById(R.id.tv_jzxx_wybm) != null);
		click(detail, R.id.tv_jzxx_wybm);
		// Applying shows a popup instead of a toast, so the wait is on the latest popup window.
		waitUntil(() -> popup() != null && popup().isShowing());
		DmsActivity dms = open(DmsActivity.class);
		// texts appends '|' after every visible TextView, so this string lists the row's fields in
		// layout order and ends with the application state.
		assertEquals("家教|初中数学家教|海淀区|2025-06-05|双休|长期|100/小时|已报名|", texts(row(dms, "初中数学家教")));
		assertTrue(texts(row(dms, "快递分拣员")).endsWith("|已确认|"));
		row(dms, "奶茶店传菜员").findViewById(R.id.ll_job1).performClick();
		Intent next = started(dms);
		assertEquals(RecruitmentDetailActivity.class.getName(), next.getComponent().getClassName());
		// extras joins values in key order, so "dms 3 2 1" reads as type=dms, interview_state=3,
		// job_id=2, recruiter_id=1.
		assertEquals("dms 3 2 1", extras(next, "type", "interview_state", "job_id", "recruiter_id"));
		// A row in the invited state opens the notice screen, not the job detail, and passes
		// enlist and interview ids.
		row(dms, "商场促销员").findViewById(R.id.ll_job1).performClick();
		next = started(dms);
		assertEquals(TzDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dms 3 1 2 11", extras(next, "type", "job_id", "interview_state", "enlist_id", "interview_id"));
	}

	// J59, J60, J62, J63: accepting the interview brings the offer; refusing one offer, confirming the other
	@Test
	public void interviewAcceptedThenOffersAnswered() {
		login();
		DmsActivity dms = open(DmsActivity.class);
		// The row View is kept, and its buttons are clicked later in the test.
		View invited = row(dms, "商场促销员");
		assertTrue(texts(invited).contains("|剩余20小时|拒绝|确认|"));
		// Tapping the remaining-time text opens a reminder popup, and its confirm button dismisses
		// it.
		invited.findViewById(R.id.tv_sytime_job1).performClick();
		PopupWindow reminder = popup();
		assertTrue(reminder.isShowing());
		reminder.getContentView().findViewById(R.id.btn_qr_tx).performClick();
		assertFalse(reminder.isShowing());
		// Confirming reloads the list. The wait needs both the other row present and the confirmed
		// row gone, so a list that has not yet refreshed cannot pass.
		invited.findViewById(R.id.btn_qrms_job1).performClick();
		assertEquals("已确认面试", toast());
		waitUntil(() -> rows(dms).contains("快递分拣员") && !rows(dms).contains("商场促销员"));

		// The interview confirmed above now shows in the offer list beside the existing offer.
		DlqActivity dlq = open(DlqActivity.class);
		row(dlq, "展会礼仪").findViewById(R.id.btn_jjms_job1).performClick();
		assertEquals("已拒绝录用", toast());
		waitUntil(() -> rows(dlq).contains("商场促销员") && !rows(dlq).contains("展会礼仪"));
		View offer = row(dlq, "商场促销员");
		assertTrue(texts(offer).contains("|剩余48小时|拒绝|确认|"));
		offer.findViewById(R.id.btn_qrms_job1).performClick();
		// The popup's cancel button closes it without answering, and the offer row stays; the
		// second click then accepts.
		popup().getContentView().findViewById(R.id.btn_qx_lq).performClick();
		assertFalse(popup().isShowing());
		offer.findViewById(R.id.btn_qrms_job1).performClick();
		popup().getContentView().findViewById(R.id.btn_qr_lq).performClick();
		assertEquals("已接受录用", toast());
		// Once both offers are answered, the list is empty and shows its empty view.
		waitUntil(() -> dlq.findViewById(R.id.nodate_ll).isShown());
		// The accepted offer moves to the clock-in list with zero days, and the refused one goes
		// to the refused list.
		assertTrue(rows(open(DjsActivity.class), "商场促销员").contains("打卡天数：0"));
		assertTrue(rows(open(YjjActivity.class), "展会礼仪").endsWith("已拒绝录用|"));
	}

	// J64-J68, J77: the notices from the lists: shown, called, answered; a refusal lands in 已拒绝
	@Test
	public void noticesShowAndAnswer() {
		login();
		DmsActivity dms = open(DmsActivity.class);
		row(dms, "商场促销员").findViewById(R.id.ll_job1).performClick();
		TzDetailActivity tz = open(TzDetailActivity.class, started(dms));
		waitUntil(() -> text(tz, R.id.tv_gwmc).equals("商场促销员"));
		assertEquals("面试通知 钱塘商贸有限公司 2026-07-01 14:00:00 杭州市滨江区江南大道228号 刘主管 057188880002 请携带身份证",
				texts(tz, R.id.titlebar_name, R.id.tv_sssj, R.id.tv_mssj, R.id.tv_msdd, R.id.tv_lxr, R.id.tv_lxdh, R.id.tv_zysx));
		assertTrue(tz.findViewById(R.id.ll_tzdetail).isShown());
		// Before permissions are granted, tapping the phone number starts nothing; after grantAll
		// the same tap starts ACTION_CALL with a tel: URI.
		click(tz, R.id.tv_bddh);
		assertNull(shadowOf(tz).getNextStartedActivity());
		grantAll();
		click(tz, R.id.tv_bddh);
		Intent call = shadowOf(tz).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:057188880002", call.getAction() + " " + call.getData());
		click(tz, R.id.ll_item_job);
		// The job row on a notice opens the job detail with type "Tz".
		assertEquals("Tz 3 2", extras(shadowOf(tz).getNextStartedActivity(), "type", "job_id", "recruiter_id"));
		click(tz, R.id.tv_jj_tzdetail);
		assertEquals("已拒绝面试", toast());
		// Refusing finishes the notice screen, and the interview list reloads without that job.
		assertTrue(tz.isFinishing());
		waitUntil(() -> rows(dms).contains("快递分拣员") && !rows(dms).contains("商场促销员"));
		YjjActivity yjj = open(YjjActivity.class);
		assertTrue(rows(yjj, "商场促销员").endsWith("已拒绝面试|"));
		((ListView) list(yjj)).performItemClick(row(yjj, "商场促销员"), 0, 0);
		// Rows in the refused list open the job detail on an item click, with type "yjj".
		assertEquals("yjj 3 2", extras(started(yjj), "type", "job_id", "recruiter_id"));

		DlqActivity dlq = open(DlqActivity.class);
		row(dlq, "展会礼仪").findViewById(R.id.ll_job1).performClick();
		Intent next = started(dlq);
		// An offer notice carries enrollment keys instead of the interview keys a dms row sends.
		assertEquals("dlq 1 4 21", extras(next, "type", "enrollment_state", "enlist_id", "enrollment_id"));
		TzDetailActivity lq = open(TzDetailActivity.class, next);
		// Waits on the interview time field because the notice fills in only after its request
		// returns.
		waitUntil(() -> text(lq, R.id.tv_mssj).equals("2026-07-05 08:30:00"));
		assertEquals("录取通知 工作时间： 穿黑色正装", texts(lq, R.id.titlebar_name, R.id.tv_mssj1, R.id.tv_zysx));
		// Accepting an offer asks for confirmation in a popup, whereas accepting an interview at
		// the message notice below toasts at once.
		click(lq, R.id.tv_js_tzdetail);
		popup().getContentView().findViewById(R.id.btn_qr_lq).performClick();
		assertEquals("已接受录用", toast());
		assertTrue(lq.isFinishing());
		waitUntil(() -> dlq.findViewById(R.id.nodate_ll).isShown());
	}

	// a notice that does not load leaves its job row inert
	@Test
	public void aNoticeThatFailsToLoadIgnoresTheJobRow() {
		login();
		// Enlist id 999 names no notice, so the load fails with the toast awaited below.
		TzDetailActivity tz = open(TzDetailActivity.class, new Intent().putExtra("type", "dms")
				.putExtra("enlist_id", "999").putExtra("interview_id", "9").putExtra("interview_state", "1"));
		waitUntil(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With no notice loaded, the job row has nothing to open.
		click(tz, R.id.ll_item_job);
		assertNull(shadowOf(tz).getNextStartedActivity());
	}

	// J65, J66: the interview notice from the job messages, accepted there
	@Test
	public void interviewNoticeFromMessages() {
		login();
		MyMsgActivity msg = open(MyMsgActivity.class);
		// A message row opens the notice with type "ms" and a type id, not the enlist ids the list
		// screens pass.
		row(msg, "【商场促销员】邀请您参加面试").findViewById(R.id.ll_gzxx).performClick();
		Intent next = started(msg);
		assertEquals("ms 3 0 22", extras(next, "type", "job_id", "interview_type_id", "type_id"));
		TzDetailActivity tz = open(TzDetailActivity.class, next);
		waitUntil(() -> text(tz, R.id.tv_mssj).equals("2026-07-01 14:00:00"));
		assertEquals("面试通知 商场促销员 请携带身份证", texts(tz, R.id.titlebar_name, R.id.tv_gwmc, R.id.tv_zysx));
		click(tz, R.id.tv_js_tzdetail);
		assertEquals("已确认面试", toast());
		assertTrue(tz.isFinishing());
		DlqActivity dlq = open(DlqActivity.class);
		// Accepting from the message notice turns the job into an offer with 48 hours left.
		assertTrue(rows(dlq, "商场促销员").contains("|剩余48小时|"));
		row(dlq, "商场促销员").findViewById(R.id.ll_job1).performClick();
		TzDetailActivity lq = open(TzDetailActivity.class, started(dlq));
		waitUntil(() -> text(lq, R.id.tv_gwmc).equals("商场促销员"));
		// The notes field is empty here, so texts leaves a trailing space after the title.
		assertEquals("录取通知 ", texts(lq, R.id.titlebar_name, R.id.tv_zysx));
	}

	// J69, J70 and the clock-in screen: state, record, 开始上岗
	@Test
	public void clockInRecordAndStartOfWork() {
		login();
		DjsActivity djs = open(DjsActivity.class);
		// rows(a, text) returns only the matching row's texts, ending with the record link's '|'.
		assertEquals("派单员|地铁口派单员|录取日期：2025-06-12|打卡天数：0|打卡记录|", rows(djs, "地铁口派单员"));
		row(djs, "地铁口派单员").findViewById(R.id.tv_dkjl_djs).performClick();
		Intent next = started(djs);
		assertEquals("31", next.getStringExtra("labor_relation_id"));
		DaKaActivity daka = open(DaKaActivity.class, next);
		// A job not yet started shows that state and, with no records, the empty view.
		waitUntil(() -> text(daka, R.id.tv_state_daka).equals("未上岗") && daka.findViewById(R.id.nodate_ll).isShown());
		assertEquals("地铁口派单员 打卡天数：0", texts(daka, R.id.tv_title_daka, R.id.tv_daynum_daka));
		click(daka, R.id.btn_work_daka);
		assertEquals("上岗成功", toast());
		waitUntil(() -> text(daka, R.id.tv_state_daka).equals("已上岗"));
		// Once work has started, the start button is hidden.
		assertFalse(daka.findViewById(R.id.btn_work_daka).isShown());
		((ListView) list(djs)).performItemClick(row(djs, "宁波餐厅服务员"), 0, 0);
		assertEquals("djs 8 1", extras(started(djs), "type", "job_id", "recruiter_id"));
		// Opened straight from a labor relation id with earlier records; rows(worked, "06-14")
		// finds the record row for that day.
		DaKaActivity worked = open(DaKaActivity.class, new Intent().putExtra("labor_relation_id", "32"));
		assertEquals("2025-06-14 09:55:00|", rows(worked, "06-14"));
		assertEquals("已上岗 打卡天数：2", texts(worked, R.id.tv_state_daka, R.id.tv_daynum_daka));
	}

	// the scanner: a QR code with the job id clocks in; a job not yet started is refused
	@Test
	public void scanClocksIn() throws Exception {
		login();
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		CaptureActivity capture = open(CaptureActivity.class, started((Activity) grid.getContext()));
		// A zero-filled frame of the NV21 size w*h*3/2 holds no code. The test expects checking to
		// stay false afterwards, so the next frame is still read.
		shadowOf(capture.camera).invokePreviewCallback(new byte[capture.previewWidth * capture.previewHeight * 3 / 2]);
		assertFalse(capture.checking);
		// A QR code with job id "4" is refused, and the scanner stays open.
		shadowOf(capture.camera).invokePreviewCallback(frame(capture, "4"));
		assertEquals("请先开始上岗", toast());
		assertFalse(capture.isFinishing());
		// Moves the main looper clock on two seconds so that main-thread work due in that span
		// runs before the next frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A QR code with job id "8" signs in and finishes the scanner.
		shadowOf(capture.camera).invokePreviewCallback(frame(capture, "8"));
		assertEquals("签到成功", toast());
		assertTrue(capture.isFinishing());
		DaKaActivity daka = open(DaKaActivity.class, new Intent().putExtra("labor_relation_id", "32"));
		// The sign-in adds a third day and a third record row to labor relation 32.
		waitUntil(() -> text(daka, R.id.tv_daynum_daka).equals("打卡天数：3") && list(daka).getChildCount() == 3);
	}

	// J71, J72: rate the employer; the job moves on to 已完结
	@Test
	public void rateTheEmployer() {
		login();
		DpjActivity dpj = open(DpjActivity.class);
		// A row awaiting a rating shows the pay and a rate button.
		assertEquals("家教|初中数学家教|400.00元|评价|", rows(dpj, "初中数学家教"));
		((ListView) list(dpj)).performItemClick(row(dpj, "初中数学家教"), 0, 0);
		assertEquals("dpj 5 3", extras(started(dpj), "type", "job_id", "recruiter_id"));
		row(dpj, "初中数学家教").findViewById(R.id.tv_pj_dpj).performClick();
		SendPjActivity pj = open(SendPjActivity.class, started(dpj));
		click(pj, R.id.btn_sendpj);
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// 101 characters pass the empty check and fail the 100-character limit.
		type(pj, R.id.edit_content_sendpj, repeat(101));
		click(pj, R.id.btn_sendpj);
		assertEquals("最多可以输入100个字", ShadowToast.getTextOfLatestToast());
		type(pj, R.id.edit_content_sendpj, "讲解耐心，按时结算。");
		((RatingBar) pj.findViewById(R.id.item_sendpj_ratingBar)).setRating(4.5f);
		click(pj, R.id.btn_sendpj);
		assertEquals("评价成功", toast());
		assertTrue(pj.isFinishing());
		// Rating the only pending job empties the list, and that job then shows a complaint button
		// in the finished list.
		waitUntil(() -> dpj.findViewById(R.id.nodate_ll).isShown());
		YwjActivity ywj = open(YwjActivity.class);
		assertTrue(rows(ywj, "初中数学家教").endsWith("|投诉|"));
	}

	// J73-J76: finished work, its record, a complaint and its state
	@Test
	public void finishedWorkAndComplaint() {
		login();
		YwjActivity ywj = open(YwjActivity.class);
		// A job with a complaint shows its complaint state, and tapping the state opens the
		// finished-job detail.
		assertEquals("传菜员|奶茶店传菜员|900.00元|处理中|", rows(ywj, "奶茶店传菜员"));
		row(ywj, "奶茶店传菜员").findViewById(R.id.tv_tszt_ywj).performClick();
		YwjDetailActivity done = open(YwjDetailActivity.class, started(ywj));
		waitUntil(() -> text(done, R.id.tv_tslr).equals("工资比约定少发了一天。"));
		assertEquals("2025-03-01 08:00:00 2025-03-10 20:00:00 10天", texts(done, R.id.tv_rztime, R.id.tv_lztime, R.id.tv_gzts));
		// A complaint already exists for this job, so the complaint button is hidden.
		assertFalse(done.findViewById(R.id.btn_ywjdetail).isShown());
		((ListView) list(ywj)).performItemClick(row(ywj, "餐厅服务员"), 0, 0);
		assertEquals("ywj 1 1", extras(started(ywj), "type", "job_id", "recruiter_id"));
		row(ywj, "餐厅服务员").findViewById(R.id.tv_ts_ywj).performClick();
		Intent next = started(ywj);
		// The complaint link passes enlist and labor relation ids, with type_id 0.
		assertEquals("8 34 0", extras(next, "enlist_id", "labor_relation_id", "type_id"));
		YwjDetailActivity detail = open(YwjDetailActivity.class, next);
		waitUntil(() -> text(detail, R.id.tv_pjnr).equals("工作轻松，同事友好。"));
		assertEquals("2天", text(detail, R.id.tv_gzts));
		click(detail, R.id.btn_ywjdetail);
		next = started(detail);
		assertEquals("detail 34", extras(next, "type", "labor_relation_id"));
		SendTsActivity ts = open(SendTsActivity.class, next);
		click(ts, R.id.btn_sendts);
		assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
		type(ts, R.id.edit_content_sendts, repeat(101));
		click(ts, R.id.btn_sendts);
		assertEquals("最多可以输入100个字", ShadowToast.getTextOfLatestToast());
		type(ts, R.id.edit_content_sendts, "加班没有加班费。");
		click(ts, R.id.btn_sendts);
		assertEquals("投诉已提交", toast());
		// Submitting finishes the complaint screen and the detail screen that opened it.
		assertTrue(ts.isFinishing() && detail.isFinishing());
		// The new complaint shows as pending on the other restaurant row.
		waitUntil(() -> rows(ywj).contains("餐厅服务员（周末）|240.00元|待处理|"));
	}

	// J78, J79: the collection, cancel the ticked ones, then all
	@Test
	public void collectionCancelTickedThenAll() {
		login();
		MyCollectionActivity mine = open(MyCollectionActivity.class, new Intent().putExtra("type", "Collection"));
		View kept = row(mine, "快递分拣员");
		assertTrue(texts(kept).startsWith("快递分拣|快递分拣员（夜班）|余杭区|2025-06-06|"));
		((ListView) list(mine)).performItemClick(kept, 0, 0);
		assertEquals("detail 6 2", extras(started(mine), "type", "job_id", "recruiter_id"));
		// With no box ticked, the cancel button only prompts.
		click(mine, R.id.btn_qxsc);
		assertEquals("请选择要取消收藏的招聘信息", ShadowToast.getTextOfLatestToast());
		row(mine, "商场促销员").findViewById(R.id.iv_kuang).performClick();
		click(mine, R.id.btn_qxsc);
		assertEquals("取消收藏成功", toast());
		waitUntil(() -> rows(mine).startsWith("快递分拣") && !rows(mine).contains("商场促销员"));
		// The select-all box ticks every remaining row.
		click(mine, R.id.iv_qx_kuang);
		click(mine, R.id.btn_qxsc);
		assertEquals("取消收藏成功", toast());
		waitUntil(() -> mine.findViewById(R.id.nodate_ll_mycollection).isShown());
		// With the list empty, the same button gives a different message.
		click(mine, R.id.btn_qxsc);
		assertEquals("您还没有收藏的招聘信息", ShadowToast.getTextOfLatestToast());
	}

	// J80: the hunter picks crew members, then jobs from the collection to recommend
	@Test
	public void recommendCollectedJobsToCrew() {
		login();
		// The crew screen selects every member, then opens the collection with type "tuijian" to
		// choose jobs.
		MyZuYuanActivity crew = open(MyZuYuanActivity.class, new Intent().putExtra("type", "MyZuYuan"));
		waitUntil(() -> list(crew, R.id.lv_myzy).getChildCount() > 0);
		click(crew, R.id.iv_qx_myzy);
		click(crew, R.id.tv_tj_myzy);
		Intent next = started(crew);
		assertEquals("tuijian", next.getStringExtra("type"));
		MyCollectionActivity pick = open(MyCollectionActivity.class, next);
		assertTrue(pick.findViewById(R.id.btn_tuijian).isShown());
		// Waits for the collection to load and scrolls to this row, but ticks nothing, so the next
		// click prompts.
		row(pick, "商场促销员");
		click(pick, R.id.btn_tuijian);
		assertEquals("请选择要推荐的招聘信息", ShadowToast.getTextOfLatestToast());
		row(pick, "商场促销员").findViewById(R.id.iv_kuang).performClick();
		click(pick, R.id.btn_tuijian);
		assertEquals("推荐成功", toast());
		assertTrue(pick.isFinishing());
	}

	// without a session each screen shows the server's message and goes to login; a member without history sees the empty view
	@Test
	public void screensNeedASessionAndListsShowEmpty() {
		Class<?>[] screens = { DmsActivity.class, DlqActivity.class, DjsActivity.class, DpjActivity.class,
				YwjActivity.class, YjjActivity.class, MyCollectionActivity.class, DaKaActivity.class };
		// One intent serves every screen: the collection reads "type" and the clock-in screen
		// reads "labor_relation_id".
		Intent in = new Intent().putExtra("type", "Collection").putExtra("labor_relation_id", "33");
		for (Class<?> c : screens) {
			// Clears the last toast, so the wait below sees this screen's toast and not the
			// previous one.
			ShadowToast.reset();
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) c, in);
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity_Login.class.getName(), started(a).getComponent().getClassName());
		}
		SendPjActivity pj = open(SendPjActivity.class, in);
		type(pj, R.id.edit_content_sendpj, "好");
		click(pj, R.id.btn_sendpj);
		assertEquals("登录已失效，请重新登录", toast());
		assertEquals(Activity_Login.class.getName(), started(pj).getComponent().getClassName());
		// Logs a second member in through DataDispose and stores data.token from the JSON reply as
		// the session token.
		String token = JsonMethed.getJsonString(JsonMethed.getJsonObject(JsonMethed.getJsonElement(
				DataDispose.Login("13800138003", PASSWORD))).getAsJsonObject("data").get("token"));
		PreferencesUtils.setStringPreferences("token", "token", token);
		// Only the first six screens are checked, since they share the nodate_ll empty-view id.
		for (int i = 0; i < 6; i++) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screens[i]);
			waitUntil(() -> a.findViewById(R.id.nodate_ll).isShown());
		}
	}

	// a pull-up that fails leaves the page where it was, so the next pull-up asks for that page again
	@Test
	public void failedPullUpKeepsItsPage() throws Exception {
		login();
		Class<?>[] screens = { DmsActivity.class, DlqActivity.class, DpjActivity.class, YwjActivity.class, YjjActivity.class };
		String[] apis = { "InterviewUrl", "EnrollUrl", "WaitcommentUrl", "EndlistUrl", "DeclineUrl" };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screens[i]);
			waitUntil(() -> list(a).getChildCount() > 0);
			// The pull-up gesture loads the next page only from the end of the list.
			list(a).setSelection(list(a).getCount() - 1); // the user scrolls to the last row
			// Waits for the selection's layout pass, so the drag starts from the scrolled
			// position.
			waitUntil(() -> !list(a).isLayoutRequested());
			// Makes this screen's endpoint fail for the drag, then restores it before the next
			// screen.
			SERVER.down(apis[i], true);
			// Drags upward from y=500 to y=100 over the list to trigger a pull-up load.
			SearchTest.drag(a.findViewById(R.id.ptrlv), 500, 100);
			assertEquals("网络异常！", toast());
			SERVER.down(apis[i], false);
			// Reads the activity's pageindex field by reflection; a value of 1 means the failed
			// load did not advance the page.
			assertEquals(1, screens[i].getDeclaredField("pageindex").getInt(a));
		}
	}

	// ---- helpers ----

	private static GridView grid() {
		Activity_Main main = openMain();
		click(main, R.id.tab_rb_3);
		waitUntil(() -> main.findViewById(R.id.third_gridview) != null
				&& ((GridView) main.findViewById(R.id.third_gridview)).getChildCount() == 8);
		return main.findViewById(R.id.third_gridview);
	}

	private static PopupWindow popup() {
		// The latest popup shown anywhere in the application, so callers must read it right after
		// the click that shows it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(Activity a, int id) {
		// Tests act on the inner ListView that PullToRefreshListView wraps.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListView list(Activity a) {
		// The collection screen's list has its own id, and every other list here uses ptrlv.
		int id = a.findViewById(R.id.ptrlv) != null ? R.id.ptrlv : R.id.lv_mycollection;
		return list(a, id);
	}

	/** All rows' texts, one row a line. */
	private static String rows(Activity a) {
		// Only the attached children are read, so rows scrolled off screen are left out.
		ListView lv = list(a);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++)
			b.append(texts(lv.getChildAt(i))).append('\n');
		return b.toString();
	}

	/** Waits for the row holding the text and returns its texts. */
	private static String rows(Activity a, String text) {
		return texts(row(a, text));
	}

	private static View row(Activity a, String text) {
		// A one-element array lets the lambda pass the matching row back out.
		View[] found = new View[1];
		waitUntil(() -> {
			ListView lv = list(a);
			for (int i = 0; i < lv.getChildCount(); i++)
				if (texts(found[0] = lv.getChildAt(i)).contains(text))
					return true;
			// the user scrolls on to the rows below, then back to the top
			if (lv.getAdapter() != null)
				lv.setSelection(lv.getLastVisiblePosition() + 1 < lv.getAdapter().getCount() ? lv.getLastVisiblePosition() + 1 : 0);
			return false;
		});
		// After the wait succeeds, this holds the row whose texts matched.
		return found[0];
	}

	/** The visible texts under a view, each followed by '|'. */
	private static String texts(View v) {
		// Buttons and edit fields are TextViews too, so their labels and contents count.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// GONE and INVISIBLE children are skipped, and so is everything under them; a view that is
		// neither a TextView nor a group adds nothing.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE)
					b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() == 0 ? "" : " ").append(text(a, id));
		return b.toString();
	}

	private static String extras(Intent in, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys)
			b.append(b.length() == 0 ? "" : " ").append(in.getStringExtra(k));
		return b.toString();
	}

	private static String repeat(int n) {
		// A new char array is all '\0', so replacing that char gives n copies of the character;
		// n=101 gives 101 characters.
		return new String(new char[n]).replace('\0', '字');
	}

	/** An NV21 preview frame showing a QR code of the text on white. */
	private static byte[] frame(CaptureActivity c, String text) throws Exception {
		int w = c.previewWidth, h = c.previewHeight;
		// Encodes the text as a 240 by 240 QR matrix.
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		byte[] f = new byte[w * h * 3 / 2];
		// 128 leaves the chroma bytes after the first w*h neutral; the loop overwrites only the
		// luma plane.
		Arrays.fill(f, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Centres the code; for a 640x480 preview the offsets are 200 and 120, so pixel
				// (200,120) maps to code cell (0,0).
				int cx = x - (w - 240) / 2, cy = y - (h - 240) / 2;
				boolean dark = cx >= 0 && cy >= 0 && cx < 240 && cy < 240 && code.get(cx, cy);
				// Dark modules become luma 0 and everything else 255, giving black on white.
				f[y * w + x] = (byte) (dark ? 0 : 255);
			}
		return f;
	}
}
