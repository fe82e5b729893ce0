package com.jq.jobhours.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.belrimex.util.HttpUtils;

public class DaoApi {

	/**
	 * HTTP GET of url; gives the reply body (UTF-8). Throws on a network failure or a non-200
	 * reply.
	 */
	public static String getRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return HttpUtils.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
