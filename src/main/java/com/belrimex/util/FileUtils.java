/*
 * File helpers that shrink an image into a JPEG in the image cache directory, and that delete or
 * measure a file or a whole directory tree by recursion.
 */
package com.belrimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrimex.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	// 压缩后图片的最长边（像素）
	private static final int MAX_SIDE = 1280;

	/**
	 * Writes a down-scaled JPEG copy of the image into the image cache directory and gives that
	 * file, or null when the file cannot be decoded as an image.
	 */
	public static File compressImg(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the size. If the file is not an image the size is -1, the loop
		// below does not run, and the real decode returns null.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample factor until the longest side fits within 1280. Example: 4000px gives
		// 2000 at 2, still too big, then 1000 at 4, so every fourth pixel is kept.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The name is the time in millis plus the source name without its last extension, so
		// photo.png becomes compress_<millis>_photo.jpg.
		File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + file.getName()
				.replaceAll("\\.[^.]*$", "") + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} finally {
			// Closing and recycling run even when compress throws.
			fos.close();
			bitmap.recycle();
		}
		return out;
	}

	// 递归删除文件或目录
	public static void delFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children go first because a directory can only be deleted once empty. listFiles
			// gives null on an I/O error, and then the children are skipped.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delFile(child);
				}
			}
		}
		file.delete();
	}

	// 文件或目录的总大小（字节）
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// Sums file lengths down the tree; a missing path counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
