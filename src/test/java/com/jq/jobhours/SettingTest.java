/*
 * Robolectric tests of the settings screen: a push switch kept in preferences that also stops and
 * resumes JPush, a cache-size display cleared through a confirmation popup, the version text, the
 * intents for the about page and password change, and logout. The logout test writes the old token
 * back afterwards, so it can check the server's own logout reply.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppCase {

	@Test
	public void pushSwitchStopsAndResumesPush() {
		Activity_Setting setting = open(Activity_Setting.class);
		CheckBox push = setting.findViewById(R.id.imageshow);
		assertTrue(push.isChecked());
		push.performClick();
		// Unchecking stores false under "imageshow". Reading it with a default of true proves the
		// value was written. A newly opened screen reads the stored value and starts unchecked.
		assertFalse(PreferencesUtils.getBoolean(setting, "imageshow", true));
		assertTrue(JPushInterface.isPushStopped(setting));
		assertFalse(((CheckBox) open(Activity_Setting.class).findViewById(R.id.imageshow)).isChecked());
		push.performClick();
		// Reading with a default of false proves that checking the box again wrote true.
		assertTrue(PreferencesUtils.getBoolean(setting, "imageshow", false));
		assertFalse(JPushInterface.isPushStopped(setting));
	}

	@Test
	public void clearingTheCacheEmptiesTheImageFolder() throws IOException {
		File cache = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
		cache.mkdirs();
		// One MiB of zero bytes makes the size show "1.00 M". After clearing, the text becomes
		// "0.00M" with no space, and the folder itself is gone.
		Files.write(new File(cache, "a.jpg").toPath(), new byte[1024 * 1024]);
		Activity_Setting setting = open(Activity_Setting.class);
		assertEquals("1.00 M", text(setting, R.id.tv_hc));
		click(setting, R.id.clean_layout);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_qr_clear).performClick();
		assertFalse(popup.isShowing());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00M", text(setting, R.id.tv_hc));
		assertFalse(cache.exists());
	}

	@Test
	public void showsTheVersionAndOpensAboutAndPasswordChange() {
		Activity_Setting setting = open(Activity_Setting.class);
		assertEquals("1.0", text(setting, R.id.tv_version));
		click(setting, R.id.gywm_layout);
		Intent about = started(setting);
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(about.getStringExtra("name").startsWith("关于"));
		// The about page URL is built on the local stub server's port.
		assertEquals("http://127.0.0.1:" + SERVER.port() + "/wage/aboutus/", about.getStringExtra("url"));
		click(setting, R.id.changepwd_layout);
		assertEquals(ChangePasswordActivity.class.getName(), started(setting).getComponent().getClassName());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToMain() {
		login();
		String token = BaseConstants.getToken();
		PreferencesUtils.setStringPreferences("head_pic", "head_pic", "x.png");
		Activity_Setting setting = open(Activity_Setting.class);
		click(setting, R.id.logout_tv);
		assertEquals(Activity_Main.class.getName(), started(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertEquals("", BaseConstants.getToken());
		assertEquals("", BaseConstants.getHeadPic());
		// Logout blanked the stored token, so the old one is written back to call the logout
		// endpoint directly and check that its reply contains "100".
		PreferencesUtils.setStringPreferences("token", "token", token);
		assertTrue(DataDispose.LoginOut().contains("\"100\""));
	}
}
