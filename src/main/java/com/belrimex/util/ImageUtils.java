/*
 * Image helpers that resolve a picked image Uri to a file path, load a bitmap from a path or a
 * URL, make a camera file path in the image cache directory, read the EXIF rotation and save a
 * bitmap as JPEG. Download and EXIF failures come back as null or 0, while saveBitmap lets write
 * errors through as IOException.
 */
package com.belrimex.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.belrimex.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	public static boolean IsImageFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * The file path of a picked image. A file Uri gives its path; a content Uri the MediaStore
	 * DATA column, or the Uri text itself when it has none.
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// The query asks only for the DATA column. A null cursor, no rows or a null path all fall
		// through to the Uri text.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (path != null) {
						return path;
					}
				}
			} finally {
				// Closed in finally so the cursor is released on every path, including the early
				// return.
				cursor.close();
			}
		}
		return uri.toString();
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 下载网络图片，失败时为null
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(src).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data that is not an image. The stream is closed
				// before the connection is disconnected.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 拍照保存路径
	public static String getCameraFileName() {
		File dir = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
		dir.mkdirs();
		// Only the path is made; no file is created. Names use the time in millis, so two calls in
		// the same millisecond give the same path.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	// 图片的EXIF旋转角度
	public static int getOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations, like a missing tag, map to 0; an unreadable
			// file also gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes the bitmap as a JPEG to path. An existing file is replaced only when overwrite is
	 * true.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, boolean overwrite)
			throws IOException {
		File file = new File(path);
		// An existing file without overwrite is left as it is and false comes back; otherwise
		// FileOutputStream truncates it first.
		if (file.exists() && !overwrite) {
			return false;
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 100, and the result is whatever compress reports. The stream is closed in
			// finally even if writing throws.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return ok;
		} finally {
			out.close();
		}
	}
}
