/*
 * Lets the user view and submit real-name identity verification, reading a status code and
 * rejection reason from the launching intent and setting up the form to match. It then fetches any
 * saved record with GetRealnameshowTask. Tapping an ID-card image records the side in type and
 * opens the image picker, whose callback starts the matching upload task; each upload stores the
 * returned file URL in PicA or PicB, and the front upload also fills the name and ID number.
 * Submitting checks the fields and both URLs, then RealnameRequestTask sends them, and all tasks
 * share the inherited pdialog.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Realnameshow;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dalritro.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CertificationActivity extends BaseActivity implements
		View.OnClickListener {

	Button btn_tj;
	ImageView iv_zm;
	ImageView iv_fm;
	/**
	 * Server URL of the front ID-card image; empty until loaded from the saved record or set by a
	 * successful front upload, and goToSubmit will not submit while it is empty.
	 */
	String PicA = "";
	/**
	 * Server URL of the back ID-card image, filled the same way as PicA but only by the back
	 * upload or the saved record.
	 */
	String PicB = "";
	TextView et_truename;
	TextView et_phonenum;
	TextView et_cardnum;
	private ImagePicker imagePicker;
	String truename;
	String cardnum;
	String phonenum;
	LinearLayout ll_zt;
	TextView tv_zt;
	String type_id = "";
	/**
	 * Side the next picked image belongs to: "zm" sends it to the front upload, and any other
	 * value, including null, sends it to the back upload.
	 */
	String type;
	InputMethodManager imm = null;

	/**
	 * Shown after the failure label when type_id is "3".
	 */
	String reason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		type_id = getIntent().getStringExtra("type_id"); // 2.申请通过
														// 3.申请驳回
		reason = getIntent().getStringExtra("reason");

		initView();
		// The callback reads the picked file and chooses the upload task from type, so type must
		// be set before showChooseImg is called, as onClick does.
		imagePicker = new ImagePicker(this, 3, 2, new Runnable() {

					@Override
					public void run() {
						File imgFile = imagePicker.getImgFile();
						if ("zm".equals(type)) {
							new ImgUploadTasKZ().execute(imgFile
									.getAbsolutePath());// 实现图片上传
						} else {
							new ImgUploadTasKF().execute(imgFile
									.getAbsolutePath());// 实现图片上传
						}

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("实名认证");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		btn_tj = (Button) findViewById(R.id.btn_tj);
		iv_zm = (ImageView) findViewById(R.id.iv_zm);
		iv_fm = (ImageView) findViewById(R.id.iv_fm);
		iv_zm.setOnClickListener(this);
		iv_fm.setOnClickListener(this);
		btn_tj.setOnClickListener(this);

		et_truename = (TextView) findViewById(R.id.et_truename);
		et_phonenum = (TextView) findViewById(R.id.et_phonenum);
		et_cardnum = (TextView) findViewById(R.id.et_cardnum);
		ll_zt = (LinearLayout) findViewById(R.id.ll_zt);
		tv_zt = (TextView) findViewById(R.id.tv_zt);
		// "3" shows the failure status and relabels the button for resubmission; "2" shows
		// success, hides the button and stops the name and ID fields taking focus; any other
		// value, such as "1" after a submit, hides the status row and keeps the button.
		if (type_id.equals("3")) {
			ll_zt.setVisibility(View.VISIBLE);
			btn_tj.setText("修改");
			btn_tj.setVisibility(View.VISIBLE);
			// An empty reason gives only the failure label; otherwise the reason follows a colon.
			if (reason.equals("")) {
				tv_zt.setText("*审核失败");
			} else {
				tv_zt.setText("*审核失败：" + reason);
			}
		} else if (type_id.equals("2")) {
			ll_zt.setVisibility(View.VISIBLE);
			tv_zt.setText("*审核成功");
			btn_tj.setVisibility(View.GONE);
			et_truename.setFocusable(false);
			et_cardnum.setFocusable(false);
		} else {
			ll_zt.setVisibility(View.GONE);
			btn_tj.setVisibility(View.VISIBLE);
		}

		// Fills the phone from the stored "phone" preference, leaving the field empty when none is
		// saved.
		String phone = "";
		if (PreferencesUtils.getStringPreferences("phone", "phone", null) != null)
			phone = PreferencesUtils.getStringPreferences("phone", "phone",
					null);
		et_phonenum.setText(phone);
		// Runs after every view is bound, because the fetched record writes into these views.
		getdata();
	}

	private void getdata() {
		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The token is the only parameter of the record request.
		valuePairs.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetRealnameshowTask().execute(valuePairs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			// Hides the keyboard before the screen finishes.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_truename.getWindowToken(), 0);
			finish();
			break;
		case R.id.iv_zm:
			// Once approved (type_id "2") the images can no longer be replaced, so the picker is
			// not opened.
			if (!type_id.equals("2")) {
				type = "zm";
				imagePicker.showChooseImg();
			}
			break;
		case R.id.iv_fm:
			if (!type_id.equals("2")) {
				type = "fm";
				imagePicker.showChooseImg();
			}
			break;
		case R.id.btn_tj:
			goToSubmit();
			break;
		case R.id.btn_qr_certification:
			finish();
			break;

		default:
			break;
		}
	}

	private void goToSubmit() {
		truename = et_truename.getText().toString().trim();
		phonenum = et_phonenum.getText().toString().trim();
		cardnum = et_cardnum.getText().toString().trim();
		// Checks run in order and stop at the first failure with one toast: phone format, then
		// name, ID number, front URL and back URL; only when all pass is the request started.
		if (!DataDispose.isCellphone(phonenum)) {
			ForumToast.show("请输入正确的手机号码");
		} else if (truename.length() == 0) {

			ForumToast.show("请选择身份证正面照");

		} else if (cardnum.length() == 0) {

			ForumToast.show("请选择身份证正面照");

		} else if (PicA.length() == 0) {

			ForumToast.show("请选择身份证正面照");

		} else if (PicB.length() == 0) {

			ForumToast.show("请选择身份证反面照");

		} else {// 提交认证
			// The task reads the values captured just above into truename, phonenum and cardnum,
			// plus PicA and PicB, when it runs.
			new RealnameRequestTask().execute();
		}
	}

	// 实名认证提交
	public class RealnameRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread and returns the raw response text for onPostExecute to parse.
			return DataDispose.Realname(truename, phonenum, cardnum, PicA, PicB);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Dismisses whatever dialog pdialog holds; this task creates none itself.
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);

			// When no JSON element is obtained, the task ends with no message.
			if (jsonElement == null) {
				return;
			} else {
				JsonObject object = JsonMethed.getJsonObject(jsonElement);
				if (object != null) {
					String status = JsonMethed.getJsonString(object
							.get("status"));
					String message = JsonMethed.getJsonString(object
							.get("message"));

					// On "200" the name is cached and a new instance of this screen starts with
					// type_id "1"; finish then removes this one, so the record is fetched again in
					// that state.
					if (status.equals("200")) {
						ForumToast.show("认证成功");
						PreferencesUtils.setStringPreferences("realname",
								"realname", et_truename.getText().toString());
						Intent intent = new Intent(CertificationActivity.this,
								CertificationActivity.class);
						intent.putExtra("type_id", "1"); // 1: 审核中
						startActivity(intent);
						finish();
					} else {
						ForumToast.show(message);
					}
				}
			}
		}
	}

	// 实名认证展示
	public class GetRealnameshowTask extends
			AsyncTask<List<NameValuePair>, Void, Realnameshow> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only when pdialog is null, whereas the upload tasks replace it
			// every time.
			if (pdialog == null) {
				pdialog = new ProgressDialog(CertificationActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected Realnameshow doInBackground(List<NameValuePair>... params) {
			// Maps the response into a Realnameshow in the background, using the pairs built by
			// getdata.
			return DataDispose.getDataList(
					CertificationActivity.this, 35, params[0],
					Realnameshow.class);
		}

		@Override
		protected void onPostExecute(Realnameshow result) {
			super.onPostExecute(result);
			// Any exception while reading the result, such as a null result or a missing data
			// object, is reported as a network error.
			try {
				pdialog.dismiss();
				// "200" fills the form and images, "100" shows the message and goes to login,
				// "400" does nothing, and any other status shows the server message.
				if (result.getStatus().equals("200")) {
					et_truename.setText(result.getData().getRealname());
					PreferencesUtils.setStringPreferences("realname",
							"realname", result.getData().getRealname());
					et_cardnum.setText(result.getData().getId_num());
					PicA = result.getData().getId_card_pic_a();
					PicB = result.getData().getId_card_pic_b();
					// An empty URL leaves the image view as it is.
					if (!PicA.equals(""))
						imageLoader.displayImage(PicA, iv_zm, options);
					if (!PicB.equals(""))
						imageLoader.displayImage(PicB, iv_fm, options);
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(CertificationActivity.this);
				} else if (result.getStatus().equals("400")) {

				} else {
					ForumToast.show(result.getMessage());
					return;
				}
			} catch (Exception ex) {
				ForumToast.show("网络异常！");
				return;
			}

		}

	}

	// 正面照
	public class ImgUploadTasKZ extends AsyncTask<String, Void, String> {
		/**
		 * Local path of the picked file, so the preview is drawn from disk rather than from the
		 * uploaded URL.
		 */
		private String imgPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(CertificationActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			imgPath = param[0];
			// Differs from ImgUploadTasKF's request only in this third argument, "1" here against
			// "0" there.
			String str = DataDispose.updateIcon2(param[0],
					BaseConstants.getToken(), "1");
			return str;
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// When no JSON element is obtained, the dialog is closed and the picked file is kept.
			if (jsonElement == null) {
				pdialog.dismiss();
				return;
			}
			JsonObject object = JsonMethed.getJsonObject(jsonElement);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));
				// On success the data object supplies file_url, name and id_card; the name and ID
				// number overwrite both fields and the name is cached in preferences.
				if (status.equals("200")) {
					JsonObject data_object = JsonMethed.getJsonObject(object
							.get("data"));
					PicA = JsonMethed.getJsonString(data_object
							.get("file_url"));
					String name = JsonMethed.getJsonString(data_object
							.get("name"));
					String id_card = JsonMethed.getJsonString(data_object
							.get("id_card"));
					iv_zm.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv_zm.setImageBitmap(ImageUtils.getBitmapByPath(imgPath));
					truename = name;
					cardnum = id_card;
					et_truename.setText(truename);
					PreferencesUtils.setStringPreferences("realname",
							"realname", truename);
					et_cardnum.setText(cardnum);
				} else {

					ForumToast.show(message);
				}
			}

			// Runs after success and failure alike: closes the dialog and deletes the picked file
			// that the onCreate callback read from the same picker.
			pdialog.dismiss();
			imagePicker.getImgFile().delete();
		}

	}

	// 反面照
	public class ImgUploadTasKF extends AsyncTask<String, Void, String> {
		private String imgPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(CertificationActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			imgPath = param[0];
			String str = DataDispose.updateIcon2(param[0],
					BaseConstants.getToken(), "0");
			return str;
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				pdialog.dismiss();
				return;
			}
			JsonObject object = JsonMethed.getJsonObject(jsonElement);
			if (object != null) {
				String status = JsonMethed.getJsonString(object.get("status"));
				String message = JsonMethed.getJsonString(object.get("message"));
				if (status.equals("200")) {
					JsonObject data_object = JsonMethed.getJsonObject(object
							.get("data"));
					// The back side stores only the URL and preview; the text fields stay
					// unchanged.
					PicB = JsonMethed.getJsonString(data_object
							.get("file_url"));
					iv_fm.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv_fm.setImageBitmap(ImageUtils.getBitmapByPath(imgPath));
				} else {
					ForumToast.show(message);
				}
			}
			pdialog.dismiss();
			imagePicker.getImgFile().delete();
		}

	}

}
