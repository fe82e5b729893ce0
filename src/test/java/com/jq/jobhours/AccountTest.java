/*
 * Robolectric tests that drive the registration, forgotten-password and change-password screens
 * against the local server SERVER, which AppCase resets before each test. Checks made in the
 * activity itself show their toast at once and are read with getTextOfLatestToast. Answers from
 * the server arrive later and are awaited with toast(). Each flow is checked field by field and
 * then through to what it leaves behind: the stored session, the next activity started, or a login
 * that works with the new password.
 */
package com.jq.jobhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppCase {

	/**
	 * Not registered after a reset, unlike PHONE, so the server accepts it for registration and
	 * refuses it for a password reset.
	 */
	private static final String NEW_PHONE = "13900139000";
	/**
	 * The same address AppCase hands to the app, so agreement URLs can be compared in full.
	 */
	private static final String BASE = "http://127.0.0.1:" + SERVER.port();

	@Test
	public void registerSendsACodeAndCountsDown() {
		Activity_Register register = register(open(Activity_Login.class));
		// Ten digits, one short of an 11-digit number, so the screen rejects it without calling
		// the server.
		type(register, R.id.et_register_phone, "1390013900");
		click(register, R.id.btn_register_getyzm);
		assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_phone, PHONE);
		click(register, R.id.btn_register_getyzm);
		assertEquals("该手机号已注册", toast());
		type(register, R.id.et_register_phone, NEW_PHONE);
		click(register, R.id.btn_register_getyzm);
		assertEquals("验证码已发送", toast());
		// Once the code is sent the button becomes a 60-second countdown and stops taking clicks.
		assertEquals("(60s)", text(register, R.id.btn_register_getyzm));
		assertFalse(register.findViewById(R.id.btn_register_getyzm).isClickable());
		assertEquals(6, SERVER.smsCode(NEW_PHONE).length());
		// waitUntil keeps idling the main looper, so the first one-second tick shows well within
		// its 10-second limit.
		waitUntil(() -> text(register, R.id.btn_register_getyzm).equals("(59s)"));
	}

	@Test
	public void registerChecksEachField() {
		Activity_Register register = register(open(Activity_Login.class));
		// Each row is phone, code, password and the expected toast; every row clears the previous
		// row's failure so the next check is reached, and passwords of 5 and 17 characters both
		// fall outside 6 to 16.
		String[][] steps = { { "", "", "", "请输入手机号码" }, { "1390013900", "", "", "请输入正确的手机号码" },
				{ NEW_PHONE, "", "", "请输入验证码" }, { NEW_PHONE, "123456", "", "请输入密码" },
				{ NEW_PHONE, "123456", "12345", "请输入正确的密码(6-16位)" },
				{ NEW_PHONE, "000000", "12345678901234567", "请输入正确的密码(6-16位)" } };
		for (String[] step : steps) {
			fill(register, step[0], step[1], step[2]);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		((CheckBox) register.findViewById(R.id.cb_register_zcxy)).setChecked(false);
		// All fields now pass the local checks, so only the unticked agreement box stops the
		// submit.
		fill(register, NEW_PHONE, "000000", "654321");
		assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.cb_register_zcxy)).setChecked(true);
		fill(register, NEW_PHONE, "000000", "654321");
		// No code was requested in this test, so the server rejects 000000.
		assertEquals("验证码错误", toast());
	}

	@Test
	public void registeringLogsInAndOffersTheResume() {
		Activity_Login login = open(Activity_Login.class);
		Activity_Register register = register(login);
		PopupWindow popup = registerNewMember(register);
		// Registration logs the new member in, storing a token and the phone through
		// BaseConstants.
		waitUntil(() -> !BaseConstants.getToken().isEmpty());
		assertEquals(NEW_PHONE, BaseConstants.getPhone());
		popup.getContentView().findViewById(R.id.btn_qr).performClick();
		Intent resume = started(register);
		assertEquals(ResumeActivity.class.getName(), resume.getComponent().getClassName());
		assertEquals("register", resume.getStringExtra("type"));
		assertTrue(login.isFinishing() && register.isFinishing());
	}

	@Test
	public void skippingTheResumeClosesLoginAndRegister() {
		Activity_Login login = open(Activity_Login.class);
		Activity_Register register = register(login);
		registerNewMember(register).getContentView().findViewById(R.id.btn_tg).performClick();
		assertTrue(login.isFinishing() && register.isFinishing());
		// Skipping finishes both screens without starting any activity.
		assertEquals(null, shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void agreementsOpenAsPages() {
		Activity_Register register = register(open(Activity_Login.class));
		click(register, R.id.tv_register_zcxy1);
		Intent service = started(register);
		assertEquals("自由职业者服务协议", service.getStringExtra("name"));
		// The first agreement link is checked by its extras only; the privacy link below also by
		// its target class.
		assertEquals(BASE + "/wage/agreement/agreement-employee.html", service.getStringExtra("url"));
		click(register, R.id.tv_yhxy);
		Intent privacy = started(register);
		assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals("用户协议及隐私政策", privacy.getStringExtra("name"));
		assertEquals(BASE + "/wage/agreement/yinsi.html", privacy.getStringExtra("url"));
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.tv_forgetpassword);
		Activity_Findpassword find = open(Activity_Findpassword.class, started(login));
		shadowOf(find).setCurrentFocus(find.findViewById(R.id.et_find_phone));
		type(find, R.id.et_find_phone, "138");
		click(find, R.id.btn_find_getyzm);
		assertEquals("手机号码为空或格式不正确！", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_find_phone, NEW_PHONE);
		click(find, R.id.btn_find_getyzm);
		// The reverse of registration: a number that is not registered gets no reset code.
		assertEquals("该手机号未注册", toast());
		type(find, R.id.et_find_phone, PHONE);
		click(find, R.id.btn_find_getyzm);
		assertEquals("验证码已发送", toast());
		assertEquals("(60s)", text(find, R.id.btn_find_getyzm));

		type(find, R.id.et_find_phone, "");
		click(find, R.id.btn_find_submit);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_find_phone, PHONE);
		click(find, R.id.btn_find_submit);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_find_inputyzm, "x");
		click(find, R.id.btn_find_submit);
		// The local check only needs some code to be present; the server rejects x.
		assertEquals("验证码错误", toast());
		String code = SERVER.smsCode(PHONE);
		type(find, R.id.et_find_inputyzm, code);
		click(find, R.id.btn_find_submit);
		Intent next = started(find);
		assertEquals(ResetpasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phone"));
		// The verified code travels on to the reset screen with the phone.
		assertEquals(code, next.getStringExtra("code"));

		ResetpasswordActivity reset = open(ResetpasswordActivity.class, next);
		String[][] steps = { { "", "", "请输入新密码" }, { "12345", "", "请输入正确的密码(6-16位)" },
				{ "654321", "", "请再次输入新密码" }, { "654321", "654320", "两次密码输入不一致" } };
		for (String[] step : steps) {
			type(reset, R.id.et_find_inputpassword, step[0]);
			type(reset, R.id.et_find_confirmpassword, step[1]);
			click(reset, R.id.btn_reset_submit);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// The new-password field still holds 654321 from the last row, so only the confirmation
		// has to change.
		type(reset, R.id.et_find_confirmpassword, "654321");
		click(reset, R.id.btn_reset_submit);
		waitUntil(reset::isFinishing);
		assertTrue(find.isFinishing());
		// A reply containing "200" counts as a successful login with the new password.
		assertTrue(DataDispose.Login(PHONE, "654321").contains("\"200\""));
	}

	@Test
	public void passwordChangeChecksAndSavesTheNewOne() {
		login();
		ChangePasswordActivity change = open(ChangePasswordActivity.class);
		String[][] steps = { { "", "", "", "请输入旧密码" }, { PASSWORD, "", "", "请输入新密码" },
				{ PASSWORD, "12345", "", "请输入正确的密码(6-16位)" }, { PASSWORD, "654321", "", "请再次输入新密码" },
				{ PASSWORD, "654321", "654320", "两次密码输入不一致" } };
		for (String[] step : steps) {
			type(change, R.id.et_change_oldpassword, step[0]);
			type(change, R.id.et_change_newpassword, step[1]);
			type(change, R.id.et_change_confirmpassword, step[2]);
			click(change, R.id.btn_change_submit);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		// The new-password field keeps 654321 from the last row; 000000 is not the demo member's
		// password, so the server refuses it.
		type(change, R.id.et_change_oldpassword, "000000");
		type(change, R.id.et_change_confirmpassword, "654321");
		click(change, R.id.btn_change_submit);
		assertEquals("原密码错误", toast());
		type(change, R.id.et_change_oldpassword, PASSWORD);
		click(change, R.id.btn_change_submit);
		waitUntil(change::isFinishing);
		assertTrue(DataDispose.Login(PHONE, "654321").contains("\"200\""));
	}

	/** Activity_Register as Activity_Login opens it, the phone field focused. */
	private static Activity_Register register(Activity_Login login) {
		click(login, R.id.btn_login_register);
		Activity_Register register = open(Activity_Register.class, started(login));
		shadowOf(register).setCurrentFocus(register.findViewById(R.id.et_register_phone));
		return register;
	}

	/**
	 * Types the three fields and presses next; the recommender field and the agreement box are
	 * left as they are.
	 */
	private static void fill(Activity_Register register, String phone, String code, String password) {
		type(register, R.id.et_register_phone, phone);
		type(register, R.id.et_register_inputyzm, code);
		type(register, R.id.et_register_inputpassword, password);
		click(register, R.id.btn_register_next);
	}

	/** Registers NEW_PHONE with the code the server sent, the demo member as its hunter; returns the popup. */
	private static PopupWindow registerNewMember(Activity_Register register) {
		type(register, R.id.et_register_phone, NEW_PHONE);
		click(register, R.id.btn_register_getyzm);
		// The code is not recorded at once, so this waits until the server has one for NEW_PHONE.
		waitUntil(() -> SERVER.smsCode(NEW_PHONE) != null);
		type(register, R.id.et_register_recommendphone, PHONE);
		fill(register, NEW_PHONE, SERVER.smsCode(NEW_PHONE), "654321");
		// The popup is read only after the success toast has appeared.
		waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// The application shadow returns the most recently shown popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}
}
