// Part of the ypx image picker stand-in (com.ypx.imagepicker), not the vendor's library: a headless
// host that starts Android's own picker (ACTION_GET_CONTENT image/*) or camera (ACTION_IMAGE_CAPTURE
// into a cache file), copies a picked image into the app's cache, hands its path to the waiting
// listener and ends. A cancelled pick ends without calling the listener.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerHostActivity extends Activity {
	static final String MODE_GALLERY = "gallery";
	static final String MODE_CAMERA = "camera";
	private static final String EXTRA_MODE = "com.ypx.imagepicker.MODE";
	private static final String EXTRA_MIME_TYPES = "com.ypx.imagepicker.MIME_TYPES";
	private static final String STATE_PHOTO = "photo";
	private static final int REQUEST_PICK = 1;

	/** 一次只有一个选择在进行 */
	private static OnImagePickCompleteListener pending;
	private File photo;

	static void start(Activity activity, String mode, String[] mimeTypes, OnImagePickCompleteListener listener) {
		pending = listener;
		Intent intent = new Intent(activity, PickerHostActivity.class);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString(STATE_PHOTO);
			photo = path == null ? null : new File(path);
			return;
		}
		Intent request;
		if (MODE_CAMERA.equals(getIntent().getStringExtra(EXTRA_MODE))) {
			photo = newCacheFile();
			request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			request.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		} else {
			request = new Intent(Intent.ACTION_GET_CONTENT);
			request.setType("image/*");
			request.addCategory(Intent.CATEGORY_OPENABLE);
			String[] mimeTypes = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
			if (mimeTypes != null) {
				request.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
			}
		}
		startActivityForResult(request, REQUEST_PICK);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo != null) {
			outState.putString(STATE_PHOTO, photo.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			if (photo != null) {
				path = photo.length() > 0 ? photo.getPath() : null;
			} else if (data != null && data.getData() != null) {
				path = copyToCache(data.getData());
			}
		}
		OnImagePickCompleteListener listener = pending;
		pending = null;
		finish();
		if (path != null && listener != null) {
			ArrayList<ImageItem> items = new ArrayList<ImageItem>();
			items.add(new ImageItem(path));
			listener.onImagePickComplete(items);
		}
	}

	private String copyToCache(Uri uri) {
		File file = newCacheFile();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 相机应用也要能写入，所以优先用外部缓存目录 */
	private File newCacheFile() {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		return new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
