package com.jq.jobhours.net;

/**
 * A server reply as the web shell reads it: the code ("00" = success), the payload text and the
 * error message.
 */
public class JsonBean {
	private String errorcode;
	private String response;
	private String msg;

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
