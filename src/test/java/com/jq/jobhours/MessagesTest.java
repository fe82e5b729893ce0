/*
 * Exercises the messages screen with its work and system tabs, the notice detail screen and the
 * evaluations screen against seeded server data. Unread marks are stored in the app's myApp shared
 * preferences as a JSON array of message id and phone pairs. unread writes that array before a
 * screen opens, and the tests read it back after deletes and taps. Rows come from asking a list's
 * adapter for a fresh view. The list helper waits until a tab's fragment holds an exact row count,
 * so assertions see loaded data. Some tests change server data through DataDispose, then switch
 * the session to a second member with loginAs.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppCase {

	// Work messages newest first: 58/27, 54/23, 53/22, 52/22, 59/28, 57/26, 56/25, 55/24, 51/21.

	@Test
	public void j121TabsSwitch() {
		login();
		MyMsgActivity a = open(MyMsgActivity.class);
		// Nine work messages are seeded for the logged-in member, so reaching that count shows the
		// first tab has loaded.
		list(a, 0, 9);
		click(a, R.id.tab_xtxx);
		list(a, 1, 2);
		// After the switch the work fragment must be hidden while the system list holds its two
		// rows.
		assertFalse(a.fragments.get(0).isVisible());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_xtxx).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.img_gzxx).getVisibility());
		click(a, R.id.tab_gzxx);
		waitUntil(() -> a.fragments.get(0).isVisible() && !a.fragments.get(1).isVisible());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_gzxx).getVisibility());
	}

	@Test
	public void j122WorkMessagesShowTypeStateAndUnreadMark() {
		login();
		// Only message 53 is unread. It is third in newest-first order, so the dot must show on
		// row two alone.
		unread("53");
		ListView l = list(open(MyMsgActivity.class), 0, 9);
		// One icon per row in newest-first order; the two interview messages share an icon.
		int[] icons = { R.drawable.wdxx_tuijian, R.drawable.wdxx_luyon, R.drawable.wdxx_mianshi, R.drawable.wdxx_mianshi,
				R.drawable.wdxx_ge, R.drawable.wdxx_sj, R.drawable.wdxx_gonzi, R.drawable.wdxx_ligang, R.drawable.wdxx_jujue };
		for (int i = 0; i < 9; i++)
			assertEquals(icons[i], shadowOf(row(l, i).findViewById(R.id.iv_type_gzxx).getBackground()).getCreatedFromResId());
		assertEquals("展会礼仪|待确认|恭喜您被【展会礼仪】录取。", line(row(l, 1)));
		assertEquals("快递分拣员（夜班）|已同意|【快递分拣员（夜班）】邀请您参加面试。", line(row(l, 2)));
		// The recommendation row at the top keeps its status field hidden, unlike the admission
		// and interview rows that show a state.
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.tv_sytime_gzxx).getVisibility());
		for (int i = 0; i < 9; i++)
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row(l, i).findViewById(R.id.iv_dian_gzxx).getVisibility());
	}

	@Test
	public void j123DeleteRemovesRowAndUnreadMark() {
		login();
		// Messages 52 and 58 are unread. Deleting row three, message 52, must drop its mark and
		// keep only 58's.
		unread("52", "58");
		MyMsgActivity a = open(MyMsgActivity.class);
		ListView l = list(a, 0, 9);
		row(l, 3).findViewById(R.id.item_delete_gzxx).performClick();
		assertEquals("删除成功", toast());
		assertEquals(8, l.getCount());
		// After the delete, the former row four moves up into position three.
		assertEquals("您未按约定到岗，记放鸽子一次。", txt(row(l, 3), R.id.tv_title_gzxx));
		assertEquals("[{\"message_id\":\"58\",\"phone\":\"" + PHONE + "\"}]", prefs().getString("message_id", ""));
		// A freshly opened screen also lists eight, so the delete reached the server and not just
		// the adapter.
		assertEquals(8, list(open(MyMsgActivity.class), 0, 8).getCount());
	}

	@Test
	public void j124TapOpensEachTypeAndMarksRead() {
		login();
		unread("58");
		MyMsgActivity a = open(MyMsgActivity.class);
		ListView l = list(a, 0, 9);
		// position, screen, type, the key extra and its value
		String[][] want = { { "0", "RecruitmentDetailActivity", "detail", "recruiter_id", "1" },
				{ "1", "TzDetailActivity", "lq", "job_id", "7" }, { "2", "TzDetailActivity", "ms", "interview_type_id", "2" },
				{ "4", "JjtzActivity", "detail", "message_id", "59" }, { "8", "JjtzActivity", "jj", "message_id", "51" } };
		// Rows three, five, six and seven are not tapped. Each tapped row must start the named
		// screen with the expected type and key extra.
		for (String[] w : want) {
			row(l, Integer.parseInt(w[0])).findViewById(R.id.ll_gzxx).performClick();
			Intent it = started(a);
			assertEquals("com.jq.jobhours." + w[1], it.getComponent().getClassName());
			// Type and key value are joined on both sides so one assertion checks both; row one,
			// for example, must give lq followed by job id 7.
			assertEquals(w[2] + w[4], it.getStringExtra("type") + it.getStringExtra(w[3]));
		}
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.iv_dian_gzxx).getVisibility());
		// Tapping row zero, message 58, cleared the only unread mark and leaves an empty array.
		assertEquals("[]", prefs().getString("message_id", ""));
	}

	@Test
	public void j125SystemMessageOpens() {
		login();
		// System message 201 is the row shown at position one of the system tab, so its dot must
		// be visible before the tap.
		unread("201");
		MyMsgActivity a = open(MyMsgActivity.class);
		click(a, R.id.tab_xtxx);
		ListView l = list(a, 1, 2);
		assertEquals(View.VISIBLE, row(l, 1).findViewById(R.id.iv_dian_xtxx).getVisibility());
		// A delete tap on a system row is expected to leave both rows in place, as the count check
		// below shows; the row is then opened.
		row(l, 1).findViewById(R.id.item_delete_new).performClick();
		row(l, 1).findViewById(R.id.ll_new).performClick();
		Intent it = started(a);
		assertEquals(JjtzActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("xtdetail|欢迎使用兼职平台，完善简历后即可报名。|2025-06-01 08:00:00",
				it.getStringExtra("type") + "|" + it.getStringExtra("title") + "|" + it.getStringExtra("time"));
		assertEquals(2, l.getCount());
		// Opening the message makes its dot invisible rather than gone, so the row keeps the dot's
		// space.
		assertEquals(View.INVISIBLE, row(l, 1).findViewById(R.id.iv_dian_xtxx).getVisibility());
	}

	@Test
	public void j126NoticesShowTheirDetail() {
		login();
		String[][] want = { { "21", "51", "拒绝通知", "很遗憾，您报名的【餐厅服务员（周末）】未通过筛选。", "2025-03-21 09:00:00", "" },
				{ "24", "55", "离职通知", "您在【初中数学家教】的工作已结束，请对雇主进行评价。", "2025-05-04 20:10:00", "" },
				{ "25", "56", "工资通知", "工资400.00元已发放到您的工资钱包。", "2025-05-05 10:00:00", "初中数学家教" },
				{ "26", "57", "赏金通知", "您的族员李四完成工作，您获得赏金20.00元。", "2025-05-12 10:00:00", "餐厅服务员（周末）" },
				{ "28", "59", "放鸽子通知", "您未按约定到岗，记放鸽子一次。", "2025-06-01 10:00:00", "" } };
		for (String[] w : want) {
			// Only the refusal notice, type id 21, opens in jj mode; every other notice opens in
			// detail mode.
			JjtzActivity j = jjtz(w[0].equals("21") ? "jj" : "detail", w[0], w[1]);
			// The time field is filled when the server reply arrives, so it serves as the signal
			// that the notice loaded.
			waitUntil(() -> !text(j, R.id.tv_time_jjtz).isEmpty());
			TextView name = j.findViewById(R.id.tv_name_jjtz);
			// The last column is the job name, compared as empty when that view is hidden; only
			// the wage and reward notices show it.
			assertEquals(w[2] + "|" + w[3] + "|" + w[4] + "|" + w[5],
					text(j, R.id.titlebar_name) + "|" + text(j, R.id.tv_title_jjtz) + "|" + text(j, R.id.tv_time_jjtz)
							+ "|" + (name.getVisibility() == View.VISIBLE ? name.getText() : ""));
		}
		// Message 99 is not seeded, so the screen is expected to toast that the message does not
		// exist.
		jjtz("detail", "24", "99");
		waitUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j127RefusalRecommendsJobsAndLeadsToSearch() {
		login();
		JjtzActivity j = jjtz("jj", "21", "51");
		// The refusal notice lists recommended jobs in a pull-to-refresh wrapper; counts and
		// clicks go to its inner list.
		ListView l = ((PullToRefreshListView) j.findViewById(R.id.ptrlv_jjtz)).getRefreshableView();
		waitUntil(() -> l.getCount() > 0);
		View first = l.getAdapter().getView(0, null, l);
		l.performItemClick(first, 0, 0);
		Intent it = started(j);
		assertEquals(RecruitmentDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("detail|1|1|餐厅服务员（周末）", it.getStringExtra("type") + "|" + it.getStringExtra("job_id") + "|"
				+ it.getStringExtra("recruiter_id") + "|" + txt(first, R.id.tv_title_recommendjob));
		// BaseConstants.index is static and shared by every test, so the finally block resets it
		// even when an assertion fails.
		try {
			click(j, R.id.tv_list);
			assertEquals(Activity_Main.class.getName(), started(j).getComponent().getClassName());
			assertEquals(1, BaseConstants.index);
			assertTrue(j.isFinishing());
		} finally {
			BaseConstants.index = 0;
		}
	}

	@Test
	public void j128SystemMessageShowsTitleAndTime() {
		login();
		JjtzActivity j = open(JjtzActivity.class, new Intent().putExtra("type", "xtdetail")
				.putExtra("title", "<b>端午</b>提现顺延").putExtra("time", "2025-06-02 08:00:00"));
		// The bold tags in the title are expected to be rendered away, leaving plain text.
		assertEquals("系统消息|端午提现顺延|2025-06-02 08:00:00",
				text(j, R.id.titlebar_name) + "|" + text(j, R.id.tv_title_jjtz) + "|" + text(j, R.id.tv_time_jjtz));
		// A system message carries no job list, so both the list and the link to the search are
		// hidden.
		assertEquals(View.GONE, j.findViewById(R.id.ptrlv_jjtz).getVisibility());
		assertEquals(View.GONE, j.findViewById(R.id.tv_list).getVisibility());
	}

	@Test
	public void j129EvaluationsGroupedByEmployer() {
		login();
		MyPjActivity p = open(MyPjActivity.class);
		ExpandableListView e = p.findViewById(R.id.expandablelistview);
		waitUntil(() -> e.getExpandableListAdapter() != null);
		ExpandableListAdapter x = e.getExpandableListAdapter();
		// Two employer groups, holding one and two evaluations.
		assertEquals("启明教育咨询有限公司1|西湖餐饮管理有限公司2", txt(x.getGroupView(0, true, null, e), R.id.tv_pj_name)
				+ x.getChildrenCount(0) + "|" + txt(x.getGroupView(1, true, null, e), R.id.tv_pj_name) + x.getChildrenCount(1));
		View child = x.getChildView(1, 1, true, null, e);
		assertEquals("2025-03-11|做事认真。|4.0", txt(child, R.id.item_pj_time) + "|" + txt(child, R.id.item_pj_content) + "|"
				+ ((RatingBar) child.findViewById(R.id.item_pj_ratingBar)).getRating());
		// Clicking a group header must leave it expanded, so both groups stay open.
		e.performItemClick(x.getGroupView(0, true, null, e), 0, 0);
		assertTrue(e.isGroupExpanded(0) && e.isGroupExpanded(1));
	}

	@Test
	public void serverActionsListAsMessagesAndTzRefreshReloads() {
		login();
		MyMsgActivity a = open(MyMsgActivity.class);
		list(a, 0, 9);
		// Changes server data so this member's work list grows to ten. The TzRefresh broadcast
		// makes the screen that is already open reload it.
		DataDispose.Dispose("3", "2");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("TzRefresh"));
		ListView l = list(a, 0, 10);
		assertEquals("商场促销员|待确认|恭喜您被【商场促销员】录取。", line(row(l, 0)));
		assertEquals("商场促销员|已同意|【商场促销员】邀请您参加面试。", line(row(l, 4)));
		// The recommendation reaches a second member, who sees it as the only work message once
		// loginAs switches the session.
		DataDispose.Recommendjob("2", "3");
		loginAs("13800138001");
		MyMsgActivity b = open(MyMsgActivity.class);
		l = list(b, 0, 1);
		assertEquals("商场促销员||您的猎人张三为您推荐了职位【商场促销员】。", line(row(l, 0)));
		row(l, 0).findViewById(R.id.ll_gzxx).performClick();
		// The recommendation row opens the recommended job, 3.
		assertEquals("3", started(b).getStringExtra("job_id"));
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgain() {
		login();
		// Twelve recommendations give the second member more rows than the first page of ten, so a
		// pull-up is needed for the rest.
		DataDispose.Recommendjob("2", "1,2,3,4,5,6,7,8,1,2,3,4");
		loginAs("13800138001");
		MyMsgActivity a = open(MyMsgActivity.class);
		ListView l = list(a, 0, 10);
		// With the message endpoint down the first pull-up fails. The retry must ask for that same
		// page again, so exactly twelve rows appear, none skipped or doubled.
		SERVER.down("JobMessageUrl", true);
		pullUp(a, l);
		assertEquals("网络异常！", toast());
		SERVER.down("JobMessageUrl", false);
		pullUp(a, l);
		list(a, 0, 12);
	}

	@Test
	public void noSessionGoesToLoginAndNoEvaluationsShowsNoData() {
		// No login has happened, so the screen sends the user to login with a session-expired
		// toast.
		MyMsgActivity a = open(MyMsgActivity.class);
		assertEquals(Activity_Login.class.getName(), started(a).getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		loginAs("13800138001");
		MyPjActivity p = open(MyPjActivity.class);
		// The second member has no evaluations, so the no-data layout shows instead of the list.
		waitUntil(() -> p.findViewById(R.id.nodate_ll_mypj).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, p.findViewById(R.id.expandablelistview).getVisibility());
	}

	private static void loginAs(String phone) {
		// Logs in through DataDispose directly and stores the phone and token in preferences,
		// switching the session without the login screen.
		String reply = DataDispose.Login(phone, PASSWORD);
		PreferencesUtils.setStringPreferences("phone", "phone", phone);
		// The token is read from the reply's data object; a reply without one would make this line
		// throw.
		PreferencesUtils.setStringPreferences("token", "token", JsonMethed.getJsonString(
				JsonMethed.getJsonObject(JsonMethed.getJsonElement(reply)).getAsJsonObject("data").get("token")));
	}

	private static void unread(String... ids) {
		StringBuilder s = new StringBuilder();
		// The first entry opens the bracket and later ones are comma-joined, so unread("52", "58")
		// stores two entries in that order.
		for (String id : ids)
			s.append(s.length() == 0 ? "[" : ",").append("{\"message_id\":\"" + id + "\",\"phone\":\"" + PHONE + "\"}");
		// commit writes synchronously, so the screen opened next already reads these marks.
		prefs().edit().putString("message_id", s + "]").commit();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the tests read and write the unread list in this myApp file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("myApp", 0);
	}

	/** The list of tab 0 (work) or 1 (system) once it holds count rows. */
	private static ListView list(MyMsgActivity a, int tab, int count) {
		// A one-element array lets the lambda hand the found list out, because locals captured by
		// a lambda must be effectively final.
		ListView[] l = new ListView[1];
		// Waits both for the fragment's view to exist and for the exact count, so a list that is
		// still growing, or one with too many rows, keeps the wait going.
		waitUntil(() -> a.fragments.get(tab).getView() != null && (l[0] = ((PullToRefreshListView) a.fragments.get(tab)
				.getView().findViewById(R.id.ptrlv)).getRefreshableView()).getCount() == count);
		return l[0];
	}

	private static void pullUp(MyMsgActivity a, ListView l) {
		// Scrolls to the last row and waits until it shows, so the drag below acts at the end of
		// the list.
		l.setSelection(l.getCount() - 1);
		waitUntil(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		// The drag goes to the pull-to-refresh wrapper of the work tab, not to its inner list.
		SearchTest.drag(a.fragments.get(0).getView().findViewById(R.id.ptrlv), 500, 100);
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String line(View r) {
		// Joins type, status and title with bars, so a hidden or empty status shows as two bars
		// side by side.
		return txt(r, R.id.tv_type_gzxx) + "|" + txt(r, R.id.tv_sytime_gzxx) + "|" + txt(r, R.id.tv_title_gzxx);
	}

	private static View row(ListView l, int i) {
		// A fresh view from the adapter reflects the current data, even for rows not on screen.
		return l.getAdapter().getView(i, null, l);
	}

	private static JjtzActivity jjtz(String type, String typeId, String messageId) {
		// Opens the notice screen the way the messages list does, with its mode, the notice's type
		// id and the message id.
		return open(JjtzActivity.class, new Intent().putExtra("type", type).putExtra("type_id", typeId)
				.putExtra("message_id", messageId));
	}
}
