/*
 * Opens the camera in onResume and releases it in onPause, and starts the preview when both the
 * camera and the surface exist, whichever arrives second. Each preview frame is decoded with
 * ZXing's QR reader; the first text found becomes job_id and is sent with DataDispose.Checkon, and
 * checking blocks further decoding meanwhile. A "200" reply closes the screen; every other outcome
 * clears checking 2 s later so that scanning resumes.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: reads the job's QR code from the camera preview and clocks in (考勤签到) with the job id
 * it carries.
 */
public class CaptureActivity extends BaseActivity implements OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {

	SurfaceView preview_view;
	SurfaceHolder holder;
	/**
	 * Set by the surface callbacks; onResume and surfaceCreated each check the other's condition
	 * before starting the preview.
	 */
	boolean hasSurface = false;
	Camera camera;
	int previewWidth, previewHeight;
	// true while a decoded code is being sent, so no further frames are decoded
	boolean checking = false;
	String job_id;
	QRCodeReader reader = new QRCodeReader();
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("扫一扫");
		titlebar_left.setOnClickListener(this);

		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		holder = preview_view.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any exception while opening is reported as missing camera permission and closes the
			// screen.
			camera = Camera.open();
		} catch (Exception e) {
			ForumToast.show("应用程序没有访问摄像头的权限");
			finish();
			return;
		}
		// The preview size is read once per open and tells decode how to read each frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// Rotates only what is shown; the frame bytes passed to onPreviewFrame keep the sensor
		// orientation.
		camera.setDisplayOrientation(90);// 竖屏预览
		camera.setPreviewCallback(this);
		// The surface can already exist when the activity returns from a pause.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// 释放摄像头，其他应用才能使用
		if (camera != null) {
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Each NV21 preview frame is decoded from its luminance plane; the first QR code found is the
	 * job id.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames that arrive while a check is in flight are dropped without decoding.
		if (checking) {
			return;
		}
		String text = decode(data, previewWidth, previewHeight);
		if (text != null) {
			checking = true;
			job_id = text;
			new CheckonRequestTask().execute();
		}
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The whole frame is used as the crop; in NV21 the first width × height bytes are the
			// luminance plane, and false means the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = reader.decode(bitmap);
			return result.getText();
		} catch (Exception e) {
			// 本帧没有二维码
			return null;
		} finally {
			// The reader is shared across frames, so it is reset whether or not a code was found.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	// 考勤签到
	public class CheckonRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(CaptureActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Checkon(job_id);
		}

		/**
		 * "200" shows the message and closes the scanner. Any other reply shows its message and
		 * scanning resumes after 2 s, so the same code is not sent again at once.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			if (jsonObject == null) {
				ForumToast.show("网络异常！");
			} else {
				String status = JsonMethed.getJsonString(jsonObject.get("status"));
				String message = JsonMethed.getJsonString(jsonObject.get("message"));
				if (status.equals("200")) {
					ForumToast.show(message);
					// The return skips the delayed reset, so checking stays true while the screen
					// closes.
					finish();
					return;
				} else if (status.equals("100")) {
					ForumToast.show(message);
					BaseConstants.gotologin(CaptureActivity.this);
				} else {
					ForumToast.show(message);
				}
			}
			// Also runs after a network error or a "100" reply, so the same code read again is
			// sent no sooner than 2 s later.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					checking = false;
				}
			}, 2000);
		}
	}
}
