/*
 * Holds directories computed when the class loads, the shared tab index, and helpers that read
 * stored login strings, open the login screen, write the launcher icon to a file and build nonces
 * and MD5 digests. Loading the class calls BaseApplication.getInstance(), so that instance must
 * exist before any member here is touched.
 */
package com.belrimex.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.PreferencesUtils;
import com.jq.jobhours.Activity_Login;
import com.jq.jobhours.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Shared settings and small helpers: the local image directories, the stored login values and the
 * request signature helpers.
 */
public class BaseConstants {

	// 图片缓存目录（设置页的“清除缓存”即删除此目录）
	public static final String CACHE_SAVE_IMG_PATH = dirOf(BaseApplication.getInstance()
			.getExternalCacheDir(), "image");

	// 保存到相册的图片目录
	public static final String CACHE_SAVE_IMG_PATH1 = dirOf(Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jobhours");

	// 推送注册ID的偏好文件名
	public static final String Push_RegisterId = "Push_RegisterId";

	// 主界面启动时选中的标签
	public static int index = 0;

	private static final String WORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * dir/name/ under the given directory, or under the internal cache when external storage is
	 * not available.
	 */
	private static String dirOf(File base, String name) {
		// A null base falls back to the internal cache directory, so the returned path is never
		// built from null and always ends in a slash.
		if (base == null) {
			base = BaseApplication.getInstance().getCacheDir();
		}
		return base.getAbsolutePath() + "/" + name + "/";
	}

	public static String getToken() {
		String token = PreferencesUtils.getStringPreferences("token", "token", null);
		// An absent value comes back as an empty string, never null, so callers can append or
		// compare it without a null check.
		return token == null ? "" : token;
	}

	public static String getPhone() {
		String phone = PreferencesUtils.getStringPreferences("phone", "phone", null);
		return phone == null ? "" : phone;
	}

	public static String getHeadPic() {
		String headPic = PreferencesUtils.getStringPreferences("head_pic", "head_pic", null);
		return headPic == null ? "" : headPic;
	}

	// 跳转到登录页
	public static void gotologin(Context context) {
		Intent intent = new Intent(context, Activity_Login.class);
		context.startActivity(intent);
	}

	/**
	 * Writes the launcher icon as a PNG to path (used as the picture of a share).
	 */
	public static void saveImage(Context context, String path) {
		Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
		// Drawables with no intrinsic size report -1 and createBitmap rejects sizes below 1, so
		// each side is clamped to at least one pixel.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		File file = new File(path);
		// path must have a parent directory; the result of mkdirs is not checked, so a failure
		// shows up as the exception caught below.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Write errors are printed and swallowed, and the caller gets no signal that the file
			// is missing or partial.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A random alphanumeric nonce of 8 characters.
	 */
	public static String generateWord() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Each of the 8 picks is uniform over the 62 characters, giving 62^8 possible words.
			sb.append(WORD_CHARS.charAt(random.nextInt(WORD_CHARS.length())));
		}
		return sb.toString();
	}

	// MD5，32位小写
	public static String stringToMD5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xff stops negative bytes from sign-extending, so byte -1 becomes 255
			// and prints as ff, and the result is always 32 hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	// MD5，32位大写
	public static String stringToMD51(String string) {
		// Only the hex letters change, a-f becoming A-F, so the length stays 32.
		return stringToMD5(string).toUpperCase();
	}
}
