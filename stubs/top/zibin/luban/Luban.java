// Stand-in for Luban (top.zibin.luban), not served in a form the app compiles against. Not the
// original library: a small JPEG down-scaler. A source of at most ignoreBy KB comes back as the same
// File; a larger one is decoded with a power-of-two inSampleSize so its longer side is at most 1280
// pixels, and written as a JPEG of quality 60 into the target directory. The work runs on a
// background thread; onStart, then onSuccess or onError, run on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String path;
		private int ignoreBy = 100;
		private String targetDir;
		private OnCompressListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder load(String path) {
			this.path = path;
			return this;
		}

		/** 不压缩的大小上限，KB */
		public Builder ignoreBy(int size) {
			this.ignoreBy = size;
			return this;
		}

		public Builder setTargetDir(String targetDir) {
			this.targetDir = targetDir;
			return this;
		}

		public Builder setCompressListener(OnCompressListener listener) {
			this.listener = listener;
			return this;
		}

		public void launch() {
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onStart();
							}
						}
					});
					File result = null;
					Throwable error = null;
					try {
						result = compress();
					} catch (Throwable e) {
						error = e;
					}
					final File file = result;
					final Throwable failure = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							if (failure != null) {
								listener.onError(failure);
							} else {
								listener.onSuccess(file);
							}
						}
					});
				}
			}, "Luban").start();
		}

		private File compress() throws IOException {
			if (path == null) {
				throw new IOException("no image to compress");
			}
			File source = new File(path);
			if (!source.isFile()) {
				throw new IOException("image not found: " + path);
			}
			if (source.length() <= ignoreBy * 1024L) {
				return source;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int longer = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			while ((longer + sample - 1) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				throw new IOException("not an image: " + path);
			}
			File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
			dir.mkdirs();
			File target = new File(dir, "luban_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(target);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			} finally {
				out.close();
				bitmap.recycle();
			}
			return target;
		}
	}
}
