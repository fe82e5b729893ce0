/*
 * Sends form POSTs and GETs over HttpURLConnection, with one static cookie map shared by every
 * caller. A keepSession call sends the stored cookies in its Cookie header and, on a 200 reply,
 * stores the Set-Cookie values it gets back, so a run of such calls shares one server session.
 * Calls without keepSession neither send nor change the stored cookies. In getPostResult, failures
 * come back as null instead of being thrown.
 */
package com.belrimex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * HTTP helpers over HttpURLConnection. getPostResult sends the pairs as a UTF-8 form and gives the
 * reply body, or null when the request fails. With keepSession true the session cookie the server
 * set is kept and sent back (login, logout and the verify-then-reset password steps).
 */
public class HttpUtils {

	/**
	 * Connect and read timeout in milliseconds, 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	// 会话cookie（名称 -> 值）
	private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

	public static String getPostResult(String url, List<NameValuePair> pairs) {
		return getPostResult(url, pairs, false);
	}

	public static String getPostResult(String url, List<NameValuePair> pairs, boolean keepSession) {
		HttpURLConnection conn = null;
		try {
			// Encoded before connecting, so the exact byte length is known for the fixed-length
			// streaming set below.
			byte[] body = encode(pairs).getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			if (keepSession) {
				String cookie = cookieHeader();
				if (cookie.length() > 0) {
					conn.setRequestProperty("Cookie", cookie);
				}
			}
			// With a fixed length the body is streamed without being buffered whole, and the
			// length must match the bytes written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives null without reading the body, and cookies from such
			// a reply are not saved.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			if (keepSession) {
				saveCookies(conn.getHeaderFields());
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection on every path, including the
				// early null returns.
				conn.disconnect();
			}
		}
	}

	/**
	 * GET url and hand back the reply body as a stream (the caller closes it).
	 */
	public static InputStream readXMLDataFromInternet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// There is no status check here: HttpURLConnection throws an IOException from
		// getInputStream for a status of 400 or above, and that reaches the caller.
		return conn.getInputStream();
	}

	private static String encode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				// Pairs are joined as name=value with &, and URLEncoder turns spaces into +. A
				// null value gives name=, and a null list gives an empty body.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two reads still decodes correctly.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static synchronized String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			// Example: stored a=1 and b=2 give a=1; b=2, in the order the names were first stored.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	// 头名大小写不定（Set-Cookie / Set-cookie）
	private static synchronized void saveCookies(Map<String, List<String>> headers) {
		for (Map.Entry<String, List<String>> h : headers.entrySet()) {
			// The status line appears in this map under a null key, so it is skipped.
			if (h.getKey() == null || !h.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String header : h.getValue()) {
				// Only the part before the first ; is kept, so attributes such as Path and Expires
				// are dropped. A later cookie with the same name replaces the stored value, and an
				// entry with no name is ignored.
				String nameValue = header.split(";", 2)[0];
				int eq = nameValue.indexOf('=');
				if (eq > 0) {
					cookies.put(nameValue.substring(0, eq).trim(), nameValue.substring(eq + 1).trim());
				}
			}
		}
	}
}
