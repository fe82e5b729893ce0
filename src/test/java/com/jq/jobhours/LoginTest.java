/*
 * Drives the login screen under Robolectric against the shared test server. Each test fills the
 * phone and password fields and taps login, then checks one of three things: the session values in
 * BaseConstants, the latest toast, or the intent the screen started. Some tests open a second
 * login screen within the same test, so preference values written by the first login, such as the
 * remembered phone and password, carry into the later screen.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.belrimex.constant.BaseConstants;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

	@Test
	public void logsInAndKeepsTheSession() {
		Activity_Login login = open(Activity_Login.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.tv_code_input, PASSWORD);
		click(login, R.id.btn_login);
		// The session is read only after the screen finishes, because the login reply is handled
		// in the background and earlier reads would see no session yet.
		waitUntil(login::isFinishing);
		assertEquals(PHONE, BaseConstants.getPhone());
		assertEquals(false, BaseConstants.getToken().isEmpty());
		// The head picture is expected as a full address built from the local server's port, so
		// the stored value changes with the port the test server listens on.
		assertEquals("http://127.0.0.1:" + SERVER.port() + "/img/head1.png", BaseConstants.getHeadPic());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity_Login login = open(Activity_Login.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.tv_code_input, "999999");
		click(login, R.id.btn_login);
		String message = toast();
		assertEquals(true, message.length() > 0);
		// A rejected login leaves the token as an empty string, not null, which is what this
		// comparison needs.
		assertEquals("", BaseConstants.getToken());
	}

	@Test
	public void loginChecksPhoneAndPasswordFirst() {
		Activity_Login login = open(Activity_Login.class);
		// The phone check rejects this ten-digit number, so the password is never looked at and
		// its toast comes first.
		type(login, R.id.et_phone, "2380013800");
		click(login, R.id.btn_login);
		assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.tv_code_input, "");
		click(login, R.id.btn_login);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedPhoneAndPasswordAreFilledInUnlessNotRemembered() {
		Activity_Login first = open(Activity_Login.class);
		type(first, R.id.et_phone, PHONE);
		type(first, R.id.tv_code_input, PASSWORD);
		click(first, R.id.btn_login);
		waitUntil(first::isFinishing);
		Activity_Login again = open(Activity_Login.class);
		assertEquals(PHONE, text(again, R.id.et_phone));
		assertEquals(PASSWORD, text(again, R.id.tv_code_input));
		((CheckBox) again.findViewById(R.id.cb_log_rememberpsw)).setChecked(false);
		// Unchecking the remember box before this second login makes the login drop the saved
		// password, so the next fresh screen shows an empty password field.
		click(again, R.id.btn_login);
		waitUntil(again::isFinishing);
		assertNull(PreferencesUtils.getStringPreferences("password", "password", null));
		assertEquals("", text(open(Activity_Login.class), R.id.tv_code_input));
	}

	@Test
	public void otherLoginsAreNotReadyAndLinksOpenRegisterAndReset() {
		Activity_Login login = open(Activity_Login.class);
		for (int id : new int[] { R.id.iv_qq, R.id.iv_wechat, R.id.iv_microblog })
			click(login, id);
		// Counting all toasts proves that each of the three social icons answered, not just the
		// last one tapped.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("开发中", ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_login_register);
		assertEquals(Activity_Register.class.getName(), started(login).getComponent().getClassName());
		click(login, R.id.tv_forgetpassword);
		assertEquals(Activity_Findpassword.class.getName(), started(login).getComponent().getClassName());
	}
}
