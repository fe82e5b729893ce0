/*
 * Robolectric tests of app start-up and the main shell. They cover the start screen moving on to
 * main, version offers from the stub server as either the start screen's alert or main's update
 * dialog, the order of permission requests, double back to exit, and tab switching with the chosen
 * tab kept across a restart and into a new main screen. versionDialog builds the start screen's
 * dialog by hand, and updateDialog waits for main's update dialog.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.fragment.MainFragement;
import com.king.app.updater.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppCase {

	@Test
	public void startGoesOnToMainWithTheMenuAndTheHomeTab() {
		Activity_Start start = open(Activity_Start.class);
		// No newer version is offered here, so the start screen goes straight on to main.
		assertEquals(Activity_Main.class.getName(), started(start).getComponent().getClassName());
		Activity_Main main = openMain();
		waitUntil(() -> main.findViewById(R.id.menu) != null && main.findViewById(R.id.content_main) != null);
		assertTrue(main.findViewById(R.id.lv_first).isShown());
	}

	@Test
	public void startOffersANewerVersion() {
		// Version 2 is offered without force. The dialog's negative button moves on to main, and
		// on a second start screen the positive button starts a VIEW intent for the APK URL and
		// finishes the screen.
		SERVER.offerVersion(2, false);
		Activity_Start later = open(Activity_Start.class);
		AlertDialog dialog = versionDialog(later);
		assertEquals("提示信息", shadowOf(dialog).getTitle().toString());
		assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Activity_Main.class.getName(), started(later).getComponent().getClassName());

		Activity_Start now = open(Activity_Start.class);
		versionDialog(now).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = started(now);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(SERVER_URL + "/download/jobhours.apk", download.getDataString());
		assertTrue(now.isFinishing());
	}

	@Test
	public void mainAsksForEachPermissionInTurnAndExitsOnADenial() {
		Activity_Main main = open(Activity_Main.class);
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.PermissionsRequest storage = shadow.getLastRequestedPermission();
		// Read and write storage are requested together first. The location request only follows
		// after the storage result comes back granted.
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, storage.requestedPermissions);
		// Permissions are granted on the shadow application, so later checks see them as held. The
		// result callback is then called directly with the request's own code.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage.requestedPermissions);
		main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowActivity.PermissionsRequest location = shadow.getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0]);
		assertFalse(main.isFinishing());

		// Denying location brings up an alert naming the missing permission, and its negative
		// button leads main to finish.
		main.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要【定位】权限", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(main::isFinishing);
	}

	@Test
	public void mainOffersTheUpdateAndDownloadsIt() {
		SERVER.offerVersion(2, false);
		openMain();
		Dialog dialog = updateDialog();
		// For an offer that is not forced, the dialog offers to update now and labels cancel as a
		// deferral. OK closes the dialog and starts the updater's DownloadService.
		assertEquals("发现新版本，立即更新？ ", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("稍后再说", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void aForcedUpdateCanOnlyBeTakenOrLeaveTheApp() {
		// For a forced update, cancel is relabelled to exit. Pressing it closes the dialog and
		// finishes main, so there is no way to stay on the old version.
		SERVER.offerVersion(2, true);
		Activity_Main main = openMain();
		Dialog dialog = updateDialog();
		Button cancel = dialog.findViewById(R.id.btn_cancel);
		assertEquals("退出", cancel.getText().toString());
		cancel.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceLeavesMain() {
		Activity_Main main = openMain();
		// The first back press only shows the press-again toast. The second one finishes main.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次就退出系统", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabsSwitchAndMainStartsOnTheChosenTab() {
		grantAll();
		locate();
		ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
		Activity_Main main = controller.get();
		MainFragement content = (MainFragement) main.getSupportFragmentManager().findFragmentByTag("mContent");
		// Clicking tabs 2, 3, 4 and 1 in that order shows fragments 1, 2, 3 and 0. shown = (i + 1)
		// % 4 maps a click to its fragment, so i = 3 gives 0, and each step checks that exactly
		// that one fragment is visible.
		int[] tabs = { R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4, R.id.tab_rb_1 };
		for (int i = 0; i < 4; i++) {
			click(main, tabs[i]);
			int shown = (i + 1) % 4;
			waitUntil(() -> content.fragments.get(shown).isVisible());
			for (int j = 0; j < 4; j++)
				assertEquals(j == shown, content.fragments.get(j).isVisible());
		}
		click(main, R.id.tab_rb_3);
		// another screen opens over it, then the member comes back
		controller.pause().stop().restart().start().resume();
		// After the restart the third fragment is still visible and its radio button is still
		// checked.
		waitUntil(() -> content.fragments.get(2).isVisible());
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_3)).isChecked());
		try {
			// A newly opened main also starts on the third tab. The finally block sets
			// BaseConstants.index back to 0 so that other tests start on the home tab.
			Activity_Main third = openMain();
			MainFragement tabbed = (MainFragement) third.getSupportFragmentManager().findFragmentByTag("mContent");
			waitUntil(() -> tabbed.fragments.get(2).isVisible());
			assertFalse(tabbed.fragments.get(0).isVisible());
		} finally {
			BaseConstants.index = 0;
		}
	}

	/**
	 * Base URL of the local stub server; the download URL is compared against it.
	 */
	private static final String SERVER_URL = "http://127.0.0.1:" + SERVER.port();

	/**
	 * The dialog Activity_Start asks for with showDialog. Robolectric's showDialog calls only
	 * onCreateDialog(int); Android calls onCreateDialog(int, Bundle), the form the screen overrides.
	 */
	private static AlertDialog versionDialog(Activity_Start start) {
		waitUntil(() -> shadowOf(start).getLastShownDialogId() != null);
		// The dialog is built directly from the last shown id with a null Bundle and then shown,
		// because AlertDialog.getButton returns its buttons only after show.
		AlertDialog dialog = (AlertDialog) start.onCreateDialog(shadowOf(start).getLastShownDialogId(), null);
		dialog.show();
		return dialog;
	}

	/** The update dialog AppUpdate shows over Activity_Main. */
	private static Dialog updateDialog() {
		// The wait also requires btn_ok, so an unrelated dialog that happens to be latest is not
		// taken for the update dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View content = dialog.findViewById(R.id.tv_content);
		assertTrue(content.isShown());
		return dialog;
	}
}
