package com.jq.jobhours.utils;

import com.belrimex.util.HttpUtils;
import com.jq.jobhours.beans.MessageJSON;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the message server for new notices. The reply is {"hasMsg":bool,"msgs":["id,text",...]}.
 */
public class HttpMessageUtil {

	/**
	 * Sends body (a form body for POST) to url and builds the reply. A network failure gives an
	 * empty MessageJSON (no messages); a reply that is not such JSON throws JSONException.
	 */
	public static MessageJSON httpRequest(String url, String method, String body)
			throws JSONException {
		String reply;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if ("POST".equalsIgnoreCase(method) && body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			reply = HttpUtils.read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return new MessageJSON();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		JSONObject json = new JSONObject(reply);
		MessageJSON messageJSON = new MessageJSON();
		messageJSON.setHasMsg(json.getBoolean("hasMsg"));
		JSONArray msgs = json.optJSONArray("msgs");
		if (msgs != null) {
			for (int i = 0; i < msgs.length(); i++) {
				messageJSON.getMsgs().add(msgs.getString(i));
			}
		}
		return messageJSON;
	}
}
