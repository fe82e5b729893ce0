/*
 * Lets the user manage a grid of profile photos and save the set to the server. The grid starts
 * from the photo list of the UserInfos passed in the intent and grows with images picked through
 * ImagePicker. The title bar's right button calls goToSend, which splits the list into entries
 * starting with "http" (already stored remotely) and local file paths. Local paths are uploaded
 * one at a time by chained UploadImgTask instances, each appending the returned URL to piclist.
 * The last upload starts RequestSendTask, which saves piclist as a JSON array and, on status
 * "200", broadcasts "ImgRefresh" and closes.
 */
package com.jq.jobhours;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImagePublishAdapter1;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.UserInfos;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalritro.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendImgActivity extends BaseActivity implements View.OnClickListener {

	NoScrollGridView gridview;
	UserInfos UserInfo;

	ImagePublishAdapter1 mAdapter;
	/**
	 * Every entry shown in the grid, either a remote URL or a local absolute path; setImgLists
	 * swaps in the adapter's own list, so the activity and adapter end up sharing one list.
	 */
	private List<String> urlList = new ArrayList<String>();
	/**
	 * Local paths still to upload, rebuilt by goToSend; startPos_PicList indexes into it.
	 */
	private List<String> urlList1 = new ArrayList<String>();
	/**
	 * URLs to save, in order: first the existing "http" entries, then one URL per finished upload.
	 */
	private List<String> piclist = new ArrayList<String>();
	private List<String> selectedmDataList = new ArrayList<String>();

	private ImagePicker imagePicker;
	String picUrl = "";
	/**
	 * Index in urlList1 of the upload in flight; reset to 0 by each goToSend.
	 */
	int startPos_PicList = 0;
	/**
	 * True from the moment goToSend starts; while set, the upload button does nothing. Every
	 * failure of the upload and save chain clears it, so the user can try again.
	 */
	boolean issend = false; // 是否正在上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendimg);

		UserInfo = (UserInfos) getIntent().getSerializableExtra("UserInfo");
		initView();

		// Runs after a pick: appends the file's path, rebuilds the adapter so the grid shows it,
		// then takes the adapter's list back as urlList.
		imagePicker = new ImagePicker(this, 1, 1, new Runnable() {
			@Override
			public void run() {
				File imgFile = imagePicker.getImgFile();
				urlList.add(imgFile.getAbsolutePath());
				mAdapter = new ImagePublishAdapter1(SendImgActivity.this,
						imageLoader, urlList, "sendimg", "my");
				gridview.setAdapter(mAdapter);
				setImgLists(mAdapter.getImgLists());
			}
		});
	}

	protected void initView() {

		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("上传照片");
		titlebar_right.setText("上传");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		gridview = (NoScrollGridView) findViewById(R.id.sendimg_gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Needs an intent extra "UserInfo" whose data holds at least one entry with a non-null
		// photo list.
		if (UserInfo.getData().get(0).getPhoto().size() != 0) {
			urlList.addAll(UserInfo.getData().get(0).getPhoto());
		}

		mAdapter = new ImagePublishAdapter1(SendImgActivity.this, imageLoader,
				urlList, "sendimg","my");
		gridview.setAdapter(mAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell just past the last photo opens the picker, e.g. with 3 photos, position
				// 3; taps on photos do nothing here.
				if (position == getDataSize()) {
					imagePicker.showChooseImg();
				}
			}
		});
	}

	private int getDataSize() {
		// A null list counts as empty.
		return this.urlList == null ? 0 : this.urlList.size();
	}

	public List<String> getImgLists() {
		// Never returns null: a missing list is replaced by a new empty one.
		if (urlList == null) {
			this.urlList = new ArrayList<String>(1);
		}
		return urlList;
	}

	public void setImgLists(List<String> lists) {
		// Null is ignored, keeping the current list.
		if (lists != null) {
			this.urlList = lists;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Ignores taps while a send is running, so one chain runs at a time.
			if (issend == false)
				goToSend();
			break;
		}
	}

	// 发送

	public void goToSend() {

		this.issend = true;
		// Syncs with the adapter so adds and removals made in the grid are counted.
		this.setImgLists(mAdapter.getImgLists());

		// Clears leftovers from an earlier failed attempt so a retry does not save URLs twice.
		piclist.clear();
		urlList1.clear();
		startPos_PicList = 0;

		if (getImgLists().size() != 0) {
			for (int i = 0; i < getImgLists().size(); i++) {
				if (urlList.get(i).substring(0, 4).equals("http")) {
					piclist.add(urlList.get(i));
				} else {
					urlList1.add(urlList.get(i));
				}
			}
			if (urlList1.size() != 0) {
				String picurl = urlList1.get(0);
				new UploadImgTask().execute(picurl);
			} else {
				// Nothing local to upload, so the remote list is saved at once.
				new RequestSendTask().execute();
			}
		} else {
			// An empty grid still saves, sending the JSON array "[]".
			new RequestSendTask().execute();
		}

	}


	/**
	 * Loads selectedmDataList from the JSON array under "pref_temp_images"; a missing or empty
	 * value leaves the list unchanged.
	 */
	private void getTempFromPref() {
		String tempImagePref = this
				.getSharedPreferences("myApp", Activity.MODE_PRIVATE).getString(
						"pref_temp_images", null);
		if (!TextUtils.isEmpty(tempImagePref)) {
			selectedmDataList = JSON.parseArray(tempImagePref, String.class);
		}
	}

	private void saveTempToPref() {
		SharedPreferences pref = this.getSharedPreferences("myApp",
				Activity.MODE_PRIVATE);
		// Serialized as a JSON array of strings so getTempFromPref can parse it back with the same
		// key.
		String json = JSON.toJSONString(selectedmDataList);
		pref.edit().putString("pref_temp_images", json).commit();
	}

	private void removeTempFromPref() {
		this.getSharedPreferences("myApp", Activity.MODE_PRIVATE).edit()
				.remove("pref_temp_images").commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	public class RequestSendTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Dismissed first so the dialog closes on every outcome below.
				pdialog.dismiss();
				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				// An unparseable response clears issend without a message, so the user can tap
				// again.
				if (jsonElement == null) {
					issend = false;
					return;
				}
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);

				if (jsonObject != null) {

					String status = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String message = JsonMethed.getJsonString(jsonObject
							.get("message"));

					// Only "200" counts as saved; listeners of "ImgRefresh" can reload, and the
					// screen closes.
					if (status.equals("200")) {
						Intent intent = new Intent("ImgRefresh");
						sendBroadcast(intent);
						ForumToast.show(message);
						finish();
					} else {
						issend = false;
						ForumToast.show(message);
					}

				} else {
					issend = false;
				}
			} catch (Exception e) {
				// Any failure while reading the response, such as a missing status, ends with a
				// generic network toast.
				issend = false;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is shared by every task in the upload chain. RequestSendTask or a failed
			// upload dismisses it, so it stays up across all uploads.
			if (pdialog == null) {
				pdialog = new ProgressDialog(SendImgActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
			}
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Gson gson = new Gson();

			picUrl = gson.toJson(piclist);

			return DataDispose.adduserphoto(picUrl);
		}
	}

	class UploadImgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			try {

				JsonElement jsonElement = JsonMethed.getJsonElement(result);
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				// A response that is not a JSON object adds no URL, and the chain moves on to the
				// next file.
				if (jsonObject != null) {
					String status = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String message = JsonMethed.getJsonString(jsonObject
							.get("message"));

					if (status.equals("200")) {
						// The uploaded image's URL is read from data.logo.
						JsonElement jsonElement1 = jsonObject.get("data");
						JsonObject mJsonObject = JsonMethed
								.getJsonObject(jsonElement1);
						JsonElement logo = mJsonObject.get("logo");
						String logo_url = JsonMethed.getJsonString(logo);
						piclist.add(logo_url);
					} else {
						// A non-"200" status stops the chain: no further uploads and no save.
						pdialog.dismiss();
						issend = false;
						ForumToast.show(message);
						return;
					}
				}
				// With two local files: after the first, the index is 1 < 2, so the second
				// uploads; after it, the index is 2 and the save starts.
				startPos_PicList++;
				if (startPos_PicList < urlList1.size()) {
					String picurl = urlList1.get(startPos_PicList);
					new UploadImgTask().execute(picurl);
				} else {
					new RequestSendTask().execute();
				}
			} catch (Exception e) {
				pdialog.dismiss();
				issend = false;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog already shown by an earlier upload in the chain.
			if (pdialog == null) {
				pdialog = new ProgressDialog(SendImgActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
			}
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Uploads the local file at this path and returns the raw response text.
			return DataDispose.updateIcon(params[0]);
		}
	}

}
