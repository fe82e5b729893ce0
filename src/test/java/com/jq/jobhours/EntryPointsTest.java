/*
 * Robolectric tests that start each entry point of the app as Android or a caller would, then
 * check what it loads, shows, schedules or starts. The entry points are the JobHours web shell,
 * the UpdateVesrion download screen, a MessageService poll, the user-present and JPush broadcasts,
 * both WeChat callback activities and MainActivity. State passes between app code and tests
 * through the SharedPreferences files "shixinzu", "myApp" and "Push_RegisterId". The private
 * helpers at the bottom drive each entry point, and most tests chain them: shell() then bridge()
 * or alarm(), or update() then press() and latest().
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.belrimex.constant.BaseConfig;
import com.jq.jobhours.net.DaoApi;
import com.jq.jobhours.services.MessageService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/** The entry points from other versions, each started as the system or its caller starts it. */
public class EntryPointsTest extends AppCase {

	/**
	 * The shell's page path. The byNotification value appended to it is "false" for a plain start
	 * and "true" when the shell is opened from a notification.
	 */
	private static final String PAGE = "/user/index.jsp?platform=phone&byNotification=";

	@Test
	public void webShellLoadsItsPageBridgeAlarmAndMenu() throws Exception {
		// A stale "msgIDs" string is seeded so that the assertion below can show that starting the
		// shell removes it.
		prefs("shixinzu").edit().putString("msgIDs", "x").commit();
		JobHours shell = shell(new Intent());
		assertEquals(BaseConfig.imgurl + PAGE + "false", shadowOf(web(shell)).getLastLoadedUrl());
		// Fetching the same address through DaoApi confirms that the server really serves an HTML
		// page there.
		assertTrue(DaoApi.getRequest(BaseConfig.imgurl + PAGE + "false").contains("<html>"));
		assertFalse(prefs("shixinzu").contains("msgIDs"));
		JobHours.MyObject bridge = bridge(shell);
		bridge.showToast("张三");
		assertEquals("张三，您好！", ShadowToast.getTextOfLatestToast());
		bridge.login(PHONE, PASSWORD);
		// login stores the credentials and userPhoneAndUserPwd returns them as JSON; after exit
		// the same call returns an empty object.
		assertEquals("{\"userPhone\":\"" + PHONE + "\",\"userPwd\":\"" + PASSWORD + "\"}", bridge.userPhoneAndUserPwd());
		bridge.exit();
		assertEquals("{}", bridge.userPhoneAndUserPwd());
		// Starting the shell schedules a repeating RTC_WAKEUP alarm every 4000 ms whose
		// PendingIntent targets MessageService; alarmPollsMessagesAndNotificationOpensTheShell
		// replays that same intent.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(4000, alarm.interval);
		assertEquals(MessageService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		RoboMenu menu = new RoboMenu(shell);
		shell.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle());
		// installed version = server's version: no update
		settle(1500);
		// Even 1.5 s after start nothing has been launched and the shell is still open, because
		// the installed versionCode matches the server's.
		assertNull(shadowOf(shell).getNextStartedActivity());
		assertFalse(shell.isFinishing());
	}

	@Test
	public void olderInstallIsOfferedTheUpdate() {
		// Forcing versionCode to 0 makes the installed app older than the server's build, so the
		// shell starts UpdateVesrion with the download address and finishes itself.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		JobHours shell = shell(new Intent());
		Intent update = started(shell);
		assertEquals(UpdateVesrion.class.getName(), update.getComponent().getClassName());
		assertEquals(BaseConfig.imgurl + "/download/jobhours.apk", update.getStringExtra("url"));
		assertTrue(shell.isFinishing());
	}

	@Test
	public void updateDownloadsAndInstalls() {
		// The same Signature is put on the installed package here and on the downloaded archive
		// below, so the signature comparison done before installing passes.
		Signature sig = new Signature("0a0b0c");
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { sig };
		UpdateVesrion up = update(BaseConfig.imgurl + "/download/jobhours.apk");
		assertEquals("检查到有新版本，本次更新了:\n修复问题,\n确定是否 现在更新！", shadowOf(latest()).getMessage());
		// The first press accepts the offer and starts the download; the wait ends once the
		// install prompt replaces it.
		press();
		waitUntil(() -> "安装提示".equals(shadowOf(latest()).getTitle()));
		// Dialog 0 is the offer and dialog 1 is the progress dialog; by the time the prompt
		// appears, the progress dialog has reached 100 and been dismissed.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
		assertEquals("升级中", shadowOf(progress).getMessage());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		File apk = apk();
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] { sig };
		// Registering archive info for the downloaded path, with this package name and signature,
		// is what lets the second press lead to the ACTION_VIEW install intent instead of an
		// error.
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		press();
		Intent install = started(up);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateErrors() {
		// the downloaded file is no package of this app: deleted, error dialog, 退出 ends it
		UpdateVesrion up = update(BaseConfig.imgurl + "/download/jobhours.apk");
		press();
		waitUntil(() -> "安装提示".equals(shadowOf(latest()).getTitle()));
		// No archive info is registered for this file, so confirming the install treats it as
		// foreign: the file is deleted and the error dialog follows.
		File apk = apk();
		press();
		settle(100);
		assertEquals("客户端更新错误", shadowOf(latest()).getTitle());
		assertFalse(apk.exists());
		press();
		assertTrue(up.isFinishing());
		// a download the server does not have
		update(BaseConfig.imgurl + "/download/none.apk");
		press();
		waitUntil(() -> "客户端更新错误".equals(shadowOf(latest()).getTitle()));
		// no address: nothing to offer
		assertTrue(update(null).isFinishing());
	}

	@Test
	public void updateEndsWithoutALengthAndStaysQuietAfterCancel() throws Exception {
		// sent without its length, the download still ends in the install prompt
		update(BaseConfig.imgurl + "/download/jobhours.apk?chunked=1");
		press();
		waitUntil(() -> "安装提示".equals(shadowOf(latest()).getTitle()));
		// cancelled while the server has not answered: the screen closes and no dialog follows
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The loopback socket has a backlog of 1 and is never answered, so the download's
			// request hangs until the socket is closed.
			UpdateVesrion up = update("http://127.0.0.1:" + slow.getLocalPort() + "/jobhours.apk");
			press();
			// accept blocks until the download has actually connected, so the next press lands on
			// the progress dialog while the request is still pending.
			Socket asked = slow.accept();
			press();
			assertTrue(up.isFinishing());
			// Closing the connection only now ends the stalled request after the screen is already
			// finishing.
			asked.close();
		}
		settle(1000);
		// The latest dialog is still the progress dialog, so neither an error nor an install
		// prompt was shown after the cancel.
		assertEquals("升级中", shadowOf(latest()).getMessage());
	}

	@Test
	public void alarmPollsMessagesAndNotificationOpensTheShell() {
		JobHours shell = shell(new Intent());
		bridge(shell).login(PHONE, PASSWORD);
		// The service runs with the exact intent the shell's alarm carries, under the credentials
		// the bridge just stored.
		poll(shadowOf(alarm().operation).getSavedIntent());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each stored message id has produced one notification, so the two counts must match; 2457
		// is the id the first one is posted under.
		int count = prefs("shixinzu").getStringSet("msgIDs", null).size();
		assertTrue(count > 0);
		assertEquals(count, shadowOf(nm).size());
		Notification first = shadowOf(nm).getNotification(2457);
		assertEquals("一条新通知", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("有新消息", first.tickerText);
		// Opening the notification's content intent starts the shell with byNotification=true and
		// clears every posted notification.
		JobHours opened = shell(shadowOf(first.contentIntent).getSavedIntent());
		assertEquals(BaseConfig.imgurl + PAGE + "true", shadowOf(web(opened)).getLastLoadedUrl());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void messagePollingRules() {
		SharedPreferences p = prefs("shixinzu");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A wrong password gives the service nothing to notify, yet poll still returns because the
		// request time is recorded.
		p.edit().putString("userPhone", PHONE).putString("userPwd", "999999").commit();
		poll(new Intent(app(), MessageService.class));
		assertEquals(0, shadowOf(nm).size());
		// within ten minutes of the last request the server is not asked
		p.edit().putString("userPwd", PASSWORD).commit();
		// Started directly rather than through poll, because this call is expected to skip the
		// request and leave askTime unchanged, so poll's wait would never end.
		Robolectric.buildService(MessageService.class).create().startCommand(0, 2);
		settle(1000);
		assertEquals(0, shadowOf(nm).size());
		// Moving askTime eleven minutes back gets past the ten-minute gate, so this poll reaches
		// the server.
		p.edit().putLong("askTime", System.currentTimeMillis() - 11 * 60 * 1000).commit();
		poll(new Intent(app(), MessageService.class));
		int count = shadowOf(nm).size();
		assertTrue(count > 0);
		// messages already notified are not notified again
		nm.cancelAll();
		// askTime 1 is far in the past, so the request is made again; the ids saved by the
		// previous poll keep every message from being notified twice.
		p.edit().putLong("askTime", 1).commit();
		poll(new Intent(app(), MessageService.class));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aMessageWithoutTextIsNotified() {
		// A message with empty text is added for this phone; it is still notified, with an empty
		// EXTRA_TEXT rather than being dropped.
		SERVER.addMessage(PHONE, "");
		prefs("shixinzu").edit().putString("userPhone", PHONE).putString("userPwd", PASSWORD).commit();
		poll(new Intent(app(), MessageService.class));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(prefs("shixinzu").getStringSet("msgIDs", null).size(), shadowOf(nm).size());
		assertEquals("", shadowOf(nm).getNotification(2457).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void userPresentStartsTheMessageService() {
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// The receiver's toast text ends in two spaces, exactly as shown.
		assertEquals("UserPresentReceiver  ", toast());
		assertEquals(MessageService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pushRegistrationAndServiceBinding() {
		settle(100);
		// The JPush registration id is copied into the "Push_RegisterId" file under "RegisterId".
		assertEquals(JPushInterface.getRegistrationID(app()), prefs("Push_RegisterId").getString("RegisterId", null));
		// The manifest must resolve the JPush user-service action, restricted to this package, to
		// com.belrimex.sys.JPushService.
		assertEquals(com.belrimex.sys.JPushService.class.getName(), app().getPackageManager().resolveService(
				new Intent("cn.jiguang.user.service.action").setPackage(app().getPackageName()), 0).serviceInfo.name);
	}

	@Test
	public void pushNotificationIsMarkedUnread() {
		login();
		// Type 3010 is not recorded as unread; types 1 and 2 are appended in arrival order, each
		// tagged with the logged-in phone.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "3010", "76");
		assertNull(prefs("myApp").getString("message_id", null));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "1", "77");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2", "78");
		assertEquals("[{\"message_id\":\"77\",\"phone\":\"" + PHONE + "\"},{\"message_id\":\"78\",\"phone\":\"" + PHONE
				+ "\"}]", prefs("myApp").getString("message_id", null));
	}

	@Test
	public void openedPushIsRouted() {
		// Each row maps a pushed type to the activity its opened notification must start.
		String[][] routes = { { "3011", GzmxActivity.class.getName() }, { "3020", SjmxActivity.class.getName() },
				{ "1", MyMsgActivity.class.getName() } };
		for (String[] r : routes) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, r[0], "77");
			Intent next = shadowOf(app()).getNextStartedActivity();
			assertEquals(r[1], next.getComponent().getClassName());
			// The two detail screens receive index 1, while MyMsgActivity gets no index, so the
			// default of -1 comes back.
			assertEquals(r[1].endsWith("MyMsgActivity") ? -1 : 1, next.getIntExtra("index", -1));
			// Both flags are required because the start comes from a receiver context and should
			// reuse an existing task entry.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		}
	}

	@Test
	public void weChatCallbacks() {
		Intent show = new Intent(app(), com.jq.jobhours.wxapi.WXEntryActivity.class);
		// A shown message carrying an app-extend object makes the activity toast its text and
		// finish at once.
		show.putExtra(WechatHandlerActivity.EXTRA_SHOW_MESSAGE, new WXMediaMessage(new WXAppExtendObject("职位分享")));
		assertTrue(open(com.jq.jobhours.wxapi.WXEntryActivity.class, show).isFinishing());
		assertEquals("职位分享", ShadowToast.getTextOfLatestToast());
		Intent get = new Intent(app(), com.jq.jobhours.wxapi.WXEntryActivity.class);
		get.putExtra(WechatHandlerActivity.EXTRA_GET_MESSAGE, new WXMediaMessage());
		// A get-message request instead launches Activity_Start.
		Intent launch = started(open(com.jq.jobhours.wxapi.WXEntryActivity.class, get));
		assertEquals(Activity_Start.class.getName(), launch.getComponent().getClassName());
		// The WXEntryActivity in the other package only finishes.
		assertTrue(open(com.baidu.frontia.demo.wxapi.WXEntryActivity.class).isFinishing());
	}

	@Test
	public void olderMainScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = c.get();
		com.belrimex.view.SlidingMenu menu = main.findViewById(R.id.id_menu);
		// The sliding menu is scrolled open by hand; tapping the left round image must scroll it
		// back to 0.
		menu.scrollTo(500, 0);
		click(main, R.id.roundimg_left);
		assertEquals(0, menu.getScrollX());
		((RadioButton) main.findViewById(R.id.tab_rb_2)).setChecked(true);
		assertEquals(View.GONE, main.findViewById(R.id.rl_content).getVisibility());
		((RadioButton) main.findViewById(R.id.tab_rb_3)).setChecked(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_content).getVisibility());
		// The first back press is consumed and only shows the warning toast; the second one
		// finishes the screen.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次就退出系统", ShadowToast.getTextOfLatestToast());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs(String file) {
		return app().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	private static WebView web(View v) {
		// Depth-first search for the first WebView under v; it returns null when there is none or
		// when v is a plain non-group view.
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	private static JobHours.MyObject bridge(JobHours shell) {
		// The shell registers its JavaScript bridge under "myObj".
		return (JobHours.MyObject) shadowOf(web(shell.getWindow().getDecorView())).getJavascriptInterface("myObj");
	}

	private static WebView web(JobHours shell) {
		return web(shell.getWindow().getDecorView());
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The service runs once; waits for its request to be recorded. */
	private static void poll(Intent intent) {
		// The wait relies on the service rewriting askTime on every request, so a run that skips
		// the request would leave this call waiting.
		long before = prefs("shixinzu").getLong("askTime", 0);
		Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
		waitUntil(() -> prefs("shixinzu").getLong("askTime", 0) != before);
	}

	/** UpdateVesrion with the extras JobHours gives it. */
	private static UpdateVesrion update(String url) {
		// These extras mirror what JobHours passes: code, url, desc, versionType and an empty
		// fileSize.
		Intent i = new Intent(app(), UpdateVesrion.class).putExtra("code", "2").putExtra("url", url)
				.putExtra("desc", "修复问题").putExtra("versionType", "0").putExtra("fileSize", "");
		UpdateVesrion up = open(UpdateVesrion.class, i);
		// With no address no offer is shown, so the offer title is checked only when a URL is
		// given.
		if (url != null) {
			assertEquals("温馨提示", shadowOf(latest()).getTitle());
		}
		return up;
	}

	/** The dialog's first button, as the user taps it. */
	private static void press() {
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Draining the main looper runs the work the click posts before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** JobHours started with the intent; its web view reports the page loaded, as a device's does. */
	private static JobHours shell(Intent intent) {
		JobHours shell = open(JobHours.class, intent);
		WebView web = web(shell);
		// The shadow WebView never calls its client by itself, so onPageFinished is fired here
		// with the last loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return shell;
	}

	private static AlertDialog latest() {
		// The cast also works for the progress dialog, since ProgressDialog extends AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static File apk() {
		File[] f = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".apk"));
		// Exactly one downloaded .apk must be in external storage, or the test fails here.
		assertEquals(1, f.length);
		return f[0];
	}

	/** A JPush broadcast as the push client delivers it. */
	private static void push(String action, String type, String id) {
		// Setting the category and the package to this app's package limits delivery to this app's
		// JPush receiver; the extra carries type and message_id as JSON.
		Intent i = new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"message_id\":\"" + id + "\"}");
		app().sendBroadcast(i);
		settle(50);
	}
}
