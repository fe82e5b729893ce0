/*
 * Checks the main screen's side menu. The tests cover the header before and after login, and rows
 * that open screens or send a logged-out user to login. They also cover the certification row,
 * which branches on the review state the server reports, and receiver bookkeeping when the
 * activity is recreated. Login comes from the shared base case. The header only reloads when the
 * LoginRefresh broadcast is sent, so tests send it themselves after logging in.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppCase {

	@Test
	public void headerShowsTheMemberAfterLogin() {
		Activity_Main main = openMain();
		// Lets the startup work finish so the header shows its logged-out text before anything
		// changes.
		settle(300);
		assertEquals("点击登录", text(main, R.id.text_name));
		login();
		// Logging in alone leaves the header as it was; it reloads the member only on this
		// broadcast.
		main.sendBroadcast(new Intent("LoginRefresh"));
		waitUntil(() -> "张三".equals(text(main, R.id.text_name)));
		assertEquals("张三", PreferencesUtils.getStringPreferences("nickname", "nickname", null));
		// The level icon is checked by the drawable resource it was created from, since the view
		// holds only a drawable.
		assertEquals(R.drawable.cbl_vip3,
				shadowOf(main.findViewById(R.id.iv_level_menu).getBackground()).getCreatedFromResId());
	}

	@Test
	public void headerOpensLoginOrTheOwnProfile() {
		Activity_Main main = openMain();
		click(main, R.id.layout_login);
		assertEquals(Activity_Login.class.getName(), started(main).getComponent().getClassName());
		login();
		click(main, R.id.layout_login);
		Intent profile = started(main);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("my", profile.getStringExtra("usertype"));
	}

	@Test
	public void rowsNeedALoginAndOpenTheirScreens() {
		Activity_Main main = openMain();
		row(main, 6);
		assertEquals(Activity_Login.class.getName(), started(main).getComponent().getClassName());
		login();
		// Indexed by row position. Row four is certification, which the tests below cover, so it
		// is null here and skipped.
		Class<?>[] to = { MyPjActivity.class, ResumeActivity.class, MyWalletActivity.class, QzyxActivity.class, null,
				RecommendActivity.class, Activity_Setting.class };
		for (int i = 0; i < to.length; i++) {
			if (to[i] == null)
				continue;
			row(main, i);
			Intent next = started(main);
			assertEquals(to[i].getName(), next.getComponent().getClassName());
			// Only rows one and three (resume and intention) pass a type extra, and both pass
			// left; every other row must pass none.
			assertEquals(i == 1 || i == 3 ? "left" : null, next.getStringExtra("type"));
		}
	}

	@Test
	public void certificationRowFollowsTheReviewState() {
		login();
		Activity_Main main = openMain();
		row(main, 4);
		Intent certify = started(main);
		assertEquals(CertificationActivity.class.getName(), certify.getComponent().getClassName());
		assertEquals("2", certify.getStringExtra("type_id"));
		assertEquals("", certify.getStringExtra("reason"));

		// Submitting real-name data puts the review in progress, so the same row now shows a
		// waiting toast and starts nothing.
		DataDispose.Realname("张三", PHONE, "330106199805201234", "a.png", "b.png");
		row(main, 4);
		assertEquals("您的认证正在审核，请耐心等待", toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void certificationRowEndsQuietlyWhenTheServerHasNoEntry() {
		login();
		// An empty data array from the authentication endpoint; the row must neither fail nor open
		// certification.
		SERVER.answer("AuthenticationUrl", "{\"status\":\"200\",\"message\":\"成功\",\"data\":[]}");
		Activity_Main main = openMain();
		row(main, 4);
		// Background tasks and queued main-thread messages are both drained, so a screen started
		// late would still show up in the check below.
		finishBackgroundTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** Activity_Main that keeps its receivers as Android does: per activity. */
	public static class Host extends Activity_Main {
		/**
		 * Receivers registered on this instance. Unregistering one it does not hold throws, so a
		 * screen that unregisters on the wrong instance fails the test.
		 */
		final List<BroadcastReceiver> held = new ArrayList<>();

		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			held.add(receiver);
			return super.registerReceiver(receiver, filter);
		}

		@Override
		public void unregisterReceiver(BroadcastReceiver receiver) {
			if (!held.remove(receiver))
				throw new IllegalArgumentException("Receiver not registered: " + receiver);
			super.unregisterReceiver(receiver);
		}
	}

	@Test
	public void recreatedScreenLeavesNoReceiverOnTheOldOneAndTheMenuStillRefreshes() {
		grantAll();
		locate();
		ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
		Host old = screen.get();
		// recreate destroys the first instance and builds a new one. The old instance's list must
		// then be empty, which proves every receiver it registered was also unregistered on it.
		Host again = screen.recreate().get();
		assertEquals(new ArrayList<>(), old.held);
		login();
		again.sendBroadcast(new Intent("LoginRefresh"));
		// The new instance must hold a live receiver, or the header would never show the member.
		waitUntil(() -> "张三".equals(text(again, R.id.text_name)));
	}

	/** Taps the side menu's row. */
	private static void row(Activity_Main main, int position) {
		ListView rows = main.findViewById(R.id.listView_leftmenu);
		assertNotEquals(null, rows);
		// Builds the row view through the adapter so the click works without the list laying that
		// row out; the position doubles as the id.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}
}
