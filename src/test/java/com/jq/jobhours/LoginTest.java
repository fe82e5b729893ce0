package com.jq.jobhours;

import static org.junit.Assert.assertEquals;

import com.belrimex.constant.BaseConstants;

import org.junit.Test;

public class LoginTest extends AppCase {

	@Test
	public void logsInAndKeepsTheSession() {
		Activity_Login login = open(Activity_Login.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.tv_code_input, PASSWORD);
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		assertEquals(PHONE, BaseConstants.getPhone());
		assertEquals(false, BaseConstants.getToken().isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity_Login login = open(Activity_Login.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.tv_code_input, "999999");
		click(login, R.id.btn_login);
		String message = toast();
		assertEquals(true, message.length() > 0);
		assertEquals("", BaseConstants.getToken());
	}
}
