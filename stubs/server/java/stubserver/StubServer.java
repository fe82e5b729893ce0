/*
 * Stand-in for the app's backend: a small HTTP server on loopback (JDK com.sun.net.httpserver,
 * gson) answering the API under /api/<BaseConfig constant name>, the uploads under /upload/,
 * the web pages, the update APK and the old web-shell addresses. State lives in Backend.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer
{
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private volatile Backend backend;
	private volatile String failOnce;

	private StubServer(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort(), loadSeed());
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** 启动服务器，port 为 0 时取一个空闲端口 */
	public static StubServer start(int port)
	{
		try
		{
			return new StubServer(port);
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
		pool.shutdownNow();
	}

	/** 测试用：回到种子数据的状态 */
	public void reset()
	{
		try
		{
			backend = new Backend("http://127.0.0.1:" + port(), loadSeed());
			failOnce = null;
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** 测试用：最后一次"发送"到该手机的验证码 */
	public String smsCode(String phone)
	{
		return backend.smsCode(phone);
	}

	/** 测试用：更新接口提供版本号 code（force 为强制更新），直到下次 reset() */
	public void offerVersion(int code, boolean force)
	{
		backend.offerVersion(code, force);
	}

	/** 测试用：下一次调用接口 name 时回 HTTP 500，之后照常 */
	public void failOnce(String name)
	{
		failOnce = name;
	}

	public static void main(String[] args) throws InterruptedException
	{
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stubserver listening on http://127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	private static JsonObject loadSeed() throws IOException
	{
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
		Path file = Paths.get("stubs/server/resources/stubserver/seed.json");
		if (in == null && Files.exists(file))
			in = Files.newInputStream(file);
		if (in == null)
			throw new IOException("seed.json not found");
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, Backend.Part> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
				parseMultipart(body, ct, p, files);
			else if (path.equals("/android/Android-test.action"))
				p.put("reqJSONS", legacyBody(new String(body, StandardCharsets.UTF_8)));
			else
				parseForm(new String(body, StandardCharsets.UTF_8), p);

			if (path.equals("/api/" + failOnce))
			{
				failOnce = null;
				send(ex, 500, "application/json; charset=UTF-8",
						json(Backend.fail("500", "服务器错误")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/"))
			{
				JsonElement r = backend.call(path.substring(5), p, files);
				if (r == null)
					send(ex, 404, "application/json; charset=UTF-8",
							json(Backend.fail("404", "未知接口")).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=UTF-8", json(r).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/upload/"))
			{
				byte[] f = backend.file(path.substring(8));
				if (f == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
			} else if (path.startsWith("/img/"))
				send(ex, 200, "image/png", png(path));
			else if (path.equals("/download/jobhours.apk"))
				send(ex, 200, "application/vnd.android.package-archive", apk());
			else if (path.equals("/json/newClinetVersionJson.action"))
				send(ex, 200, "application/json; charset=UTF-8", json(backend.legacyVersion()).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/android/Android-test.action"))
				send(ex, 200, "application/json; charset=UTF-8",
						json(backend.legacyMessages(p.get("reqJSONS"))).getBytes(StandardCharsets.UTF_8));
			else
			{
				String html = backend.webPage(path, p);
				if (html == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8",
					json(Backend.fail("500", "服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	/** JSON 输出，所有非 ASCII 字符写成 \\uXXXX（上传接口的回复按 GBK 解码） */
	static String json(JsonElement e)
	{
		String s = Backend.GSON.toJson(e);
		StringBuilder b = new StringBuilder(s.length() + 64);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c > 127)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.toString();
	}

	private static void parseForm(String s, Map<String, String> p)
	{
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&"))
		{
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// 旧接口的请求体 reqJSONS=<json>，json 可能编码过也可能是原样
	private static String legacyBody(String body)
	{
		String v = body.startsWith("reqJSONS=") ? body.substring(9) : body;
		if (v.startsWith("%7B") || v.startsWith("%7b"))
			v = URLDecoder.decode(v, StandardCharsets.UTF_8);
		return v;
	}

	private static void parseMultipart(byte[] body, String ct, Map<String, String> p,
			Map<String, Backend.Part> files)
	{
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find())
			return;
		String delim = "--" + bm.group(1);
		String all = new String(body, StandardCharsets.ISO_8859_1);
		int pos = all.indexOf(delim);
		while (pos >= 0)
		{
			int start = pos + delim.length();
			if (all.startsWith("--", start))
				break;
			int next = all.indexOf(delim, start);
			if (next < 0)
				break;
			String part = all.substring(start, next);
			if (part.startsWith("\r\n"))
				part = part.substring(2);
			if (part.endsWith("\r\n"))
				part = part.substring(0, part.length() - 2);
			int h = part.indexOf("\r\n\r\n");
			if (h >= 0)
			{
				String headers = part.substring(0, h);
				byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = attr(headers, "name"), filename = attr(headers, "filename");
				if (name != null && filename != null)
					files.put(name, new Backend.Part(filename, content));
				else if (name != null)
					p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key)
	{
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	// 种子数据里的图片：按名字着色的 64x64 纯色 PNG
	private static byte[] png(String name)
	{
		int rgb = name.hashCode() | 0x404040;
		int w = 64;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, i = 0; y < w; y++)
		{
			raw[i++] = 0;
			for (int x = 0; x < w; x++)
			{
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// 更新包：一个空的 zip（仅有目录结束记录）
	private static byte[] apk()
	{
		byte[] b = new byte[22];
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 5;
		b[3] = 6;
		return b;
	}
}
