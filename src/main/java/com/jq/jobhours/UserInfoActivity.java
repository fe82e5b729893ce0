/*
 * Shows a user's profile and, when usertype is "my", lets the owner change the avatar, tags and
 * photos. onCreate registers a receiver for the "ImgRefresh" action and reads usertype (plus
 * member_id for "zuyuan") from the intent. It then binds the views and starts GetUserInfoTask,
 * whose onPostExecute fills the nickname, sex icon, phone, up to three tags, badges, rating and
 * photo grid. A picked avatar is previewed locally with a blurred background, then uploaded by
 * ImgUploadTasK, which chains IconUploadTasK with the returned logo value. Photos chosen elsewhere
 * come back through onActivityResult via the "pref_temp_images" preference and are appended to
 * urlList, the list every grid adapter here is built on.
 */
package com.jq.jobhours;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImagePublishAdapter1;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.UserInfos;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dalritro.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	// 返回按钮
	ImageView iv_userInfo_back, iv_userInfo_mohubg;
	// 图像
	String iconLogoUrl = "";
	// 昵称
	TextView et_userInfo_name, tv_userinfo_bq1, tv_userinfo_bq2,
			tv_userinfo_bq3, tv_userinfo_name;
	/**
	 * Badge views whose backgrounds are picked from level strings in GetUserInfoTask; iv_fgz_jt is
	 * hidden when usertype is "zuyuan".
	 */
	ImageView iv_grdj, iv_lrdj, iv_fgz, iv_fgz_jt, iv_smrz;
	// 图像
	RoundImageView roundImage_changephoto;
	LinearLayout userinfo_ll,ll_userinfo_bq;
	// 个人评分
	RatingBar item_userinfo_ratingBar;
	// 展示图片集合grid布局
	NoScrollGridView gridview;

	/**
	 * Holds the last response whose status was "200" and whose data list was non-empty; passed
	 * whole to SendImgActivity and read for photo URLs on grid clicks.
	 */
	UserInfos UserInfo;

	/**
	 * Absolute path of the avatar file most recently returned by the ImagePicker callback.
	 */
	String path;
	/**
	 * Blurred copy of the remote avatar, built on a worker thread and recycled in onDestroy.
	 */
	Bitmap mohupic;

	String type;

	/* 标签集合 */
	private ArrayList<String> BqList;
	/** 图片选择有关 */
	private ImagePicker imagePicker;

	/**
	 * Backing list for the grid adapter, holding server photo URLs and local paths.
	 * GetUserInfoTask and onActivityResult append to it rather than replace it.
	 */
	private List<String> urlList = new ArrayList<String>();
	/* 选择的图片 */
	private List<String> selectedmDataList = new ArrayList<String>();
	/**
	 * Rebuilt over urlList after every load and every returned selection.
	 */
	ImagePublishAdapter1 mAdapter;
	// my：属于自己的
	String usertype = "";
	// 租用人信息，id
	String member_id = "";

	// 图片刷新后重新获取用户信息
	BroadcastReceiver mListenerID1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fresh list is needed because onPostExecute appends the server photos to urlList;
			// reusing the old list would show every photo twice after a refresh.
			urlList = new ArrayList<String>();
			getdata();
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_userinfo);

		// Registered before anything else and unregistered in onDestroy, so each created activity
		// holds exactly one registration.
		setBoardCast();

		// Must be read before initView, because initView and getdata call usertype.equals; callers
		// have to supply this extra.
		usertype = getIntent().getStringExtra("usertype");
		if ("zuyuan".equals(usertype)) {
			member_id = getIntent().getStringExtra("member_id");
		}

		initView();

		// The callback runs after the user has picked an image. getBitmapByPath is called twice
		// because blurBitmap recycles its input, so the round avatar needs its own decoded bitmap.
		// The preview changes at once, before the upload starts.
		imagePicker = new ImagePicker(this, "修改头像", 1, 1, new Runnable() {
			@Override
			public void run() {
				File imgFile = imagePicker.getImgFile();
				path = imgFile.getAbsolutePath();
				iv_userInfo_back.setBackgroundResource(R.drawable.titlebtn_back);
				roundImage_changephoto.setImageBitmap(ImageUtils
						.getBitmapByPath(path));
				iv_userInfo_mohubg.setImageBitmap(blurBitmap(ImageUtils
						.getBitmapByPath(path)));
				new ImgUploadTasK().execute(path);
			}
		});

	}

	/**
	 * Binds the views and click listeners, then requests the profile as its last step, so all
	 * views exist before any result arrives.
	 */
	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("个人信息");
		titlebar_right.setText("保存");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		// 标签
		tv_userinfo_bq1 = (TextView) findViewById(R.id.tv_userinfo_bq1);
		tv_userinfo_bq2 = (TextView) findViewById(R.id.tv_userinfo_bq2);
		tv_userinfo_bq3 = (TextView) findViewById(R.id.tv_userinfo_bq3);

		// 昵称
		et_userInfo_name = (TextView) findViewById(R.id.et_userInfo_name);
		// 展示图片集合
		gridview = (NoScrollGridView) findViewById(R.id.gv_changepersonal_pics);
		// 返回按钮
		iv_userInfo_back = (ImageView) findViewById(R.id.iv_userInfo_back);
		iv_userInfo_back.setOnClickListener(this);
		iv_userInfo_mohubg = (ImageView) findViewById(R.id.iv_userInfo_mohubg);

		// 头像
		roundImage_changephoto = (RoundImageView) findViewById(R.id.roundImage_changephoto);
		roundImage_changephoto.setOnClickListener(this);

		// 个人历练
		userinfo_ll = (LinearLayout) findViewById(R.id.userinfo_ll);
		userinfo_ll.setOnClickListener(this);
		ll_userinfo_bq = (LinearLayout) findViewById(R.id.ll_userinfo_bq);
		ll_userinfo_bq.setOnClickListener(this);

		// 电话
		tv_userinfo_name = (TextView) findViewById(R.id.tv_userinfo_name);
		// 等级
		iv_grdj = (ImageView) findViewById(R.id.iv_grdj);
		iv_lrdj = (ImageView) findViewById(R.id.iv_lrdj);
		iv_fgz = (ImageView) findViewById(R.id.iv_fgz);
		iv_fgz_jt = (ImageView) findViewById(R.id.iv_fgz_jt);
		// Hides this view when another member's profile is shown ("zuyuan").
		if (usertype.equals("zuyuan")) {
			iv_fgz_jt.setVisibility(View.GONE);
		} else {
			iv_fgz_jt.setVisibility(View.VISIBLE);
		}
		iv_smrz = (ImageView) findViewById(R.id.iv_smrz);
		// 个人评分
		item_userinfo_ratingBar = (RatingBar) findViewById(R.id.item_userinfo_ratingBar);

		// 设置图片点击事件
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The owner ("my") opens SendImgActivity whatever cell was tapped. Anyone else opens the
		// photo at that position from UserInfo's photo list; this matches the grid while urlList
		// holds only those photos, in the same order.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 如果是自己的页面则去发布图片
				if (usertype.equals("my")) {
					Intent intent = new Intent();
					intent.setClass(UserInfoActivity.this,
							SendImgActivity.class);
					intent.putExtra("UserInfo", UserInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(UserInfoActivity.this,
							Activity_ImageScale.class);
					intent.putExtra("imageurl", UserInfo.getData().get(0)
							.getPhoto().get(position));
					startActivity(intent);
				}
			}
		});
		getdata();

	}

	/**
	 * 获取用户信息
	 */
	private void getdata() {
		// The token is always sent; member_id is added only for "zuyuan", so other types fetch the
		// logged-in user's own profile.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		if (usertype.equals("zuyuan")) {
			list.add(new BasicNameValuePair("member_id", member_id));
		}
		new GetUserInfoTask().execute(list);
	}

	/**
	 * Treats a null list as size 0.
	 */
	private int getDataSize() {
		return urlList == null ? 0 : urlList.size();
	}

	/**
	 * Fetches the profile in the background and maps each field of the first data entry onto the
	 * views.
	 */
	public class GetUserInfoTask extends
			AsyncTask<List<NameValuePair>, Void, UserInfos> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(UserInfos userinfo) {
			super.onPostExecute(userinfo);
			try {
				// The whole body is in one try: a null response, a missing field or a non-numeric
				// score all end in the catch block and its generic toast.
				pdialog.dismiss();
				// Status "200" fills the page, "100" shows the message and goes to login, and any
				// other status only shows the message.
				if (userinfo.getStatus().equals("200")) {
					// An empty data list returns early, leaving UserInfo and the views as they
					// were.
					if (userinfo.getData().size() == 0) {
						return;
					}
					UserInfo = userinfo;
					iconLogoUrl = userinfo.getData().get(0).getHead_pic();
					imageLoader.displayImage(iconLogoUrl,
							roundImage_changephoto, options);
					if (!userinfo.getData().get(0).getHead_pic().equals("")) {
						// The Handler is created here on the UI thread, so handleMessage runs
						// there and may touch the ImageView. The worker thread only downloads and
						// blurs the image, then signals the Handler.
						final Handler handler1 = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								iv_userInfo_mohubg.setImageBitmap(mohupic);
							}
						};
						new Thread(new Runnable() {

							@Override
							public void run() {
								mohupic = blurBitmap(ImageUtils
										.getBitmapFromURL(iconLogoUrl));
								handler1.sendEmptyMessage(1);
							}
						}).start();

					}
					// 昵称
					et_userInfo_name.setText(userinfo.getData().get(0)
							.getNickname());
					Drawable drawable;
					if (userinfo.getData().get(0).getSex_id().equals("1")) {
						drawable = getResources().getDrawable(
								R.drawable.grzx_na);
					} else {
						drawable = getResources().getDrawable(
								R.drawable.grzx_nv);
					}

					/// 这一步必须要做,否则不会显示.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					 et_userInfo_name.setCompoundDrawables(null, null, drawable,
					 null);

					// 电话
					tv_userinfo_name.setText(userinfo.getData().get(0)
							.getPhone());
					// 标签
					BqList = new ArrayList<String>();
					// Caps the stored tags at three: with 5 tags, BqList gets the first 3 and is
					// later passed to AddBqActivity.
					int count = 0;

					if (userinfo.getData().get(0).getTag().size() > 3) {
						count = 3;
					} else {
						count = userinfo.getData().get(0).getTag().size();
					}
					for (int i = 0; i < count; i++) {
						BqList.add(userinfo.getData().get(0).getTag().get(i));
					}

					// All three tag views are hidden first and then re-shown by count: with 2
					// tags, bq1 and bq2 become visible and bq3 stays invisible.
					tv_userinfo_bq1.setVisibility(View.INVISIBLE);
					tv_userinfo_bq2.setVisibility(View.INVISIBLE);
					tv_userinfo_bq3.setVisibility(View.INVISIBLE);
					if (userinfo.getData().get(0).getTag().size() == 1) {
						tv_userinfo_bq1.setVisibility(View.VISIBLE);
						tv_userinfo_bq1.setText(userinfo.getData().get(0)
								.getTag().get(0));
					} else if (userinfo.getData().get(0).getTag().size() == 2) {
						tv_userinfo_bq1.setVisibility(View.VISIBLE);
						tv_userinfo_bq2.setVisibility(View.VISIBLE);
						tv_userinfo_bq1.setText(userinfo.getData().get(0)
								.getTag().get(0));
						tv_userinfo_bq2.setText(userinfo.getData().get(0)
								.getTag().get(1));
					} else if (userinfo.getData().get(0).getTag().size() >= 3) {
						tv_userinfo_bq1.setVisibility(View.VISIBLE);
						tv_userinfo_bq2.setVisibility(View.VISIBLE);
						tv_userinfo_bq3.setVisibility(View.VISIBLE);
						tv_userinfo_bq1.setText(userinfo.getData().get(0)
								.getTag().get(0));
						tv_userinfo_bq2.setText(userinfo.getData().get(0)
								.getTag().get(1));
						tv_userinfo_bq3.setText(userinfo.getData().get(0)
								.getTag().get(2));
					}
					// Only the exact string "1" selects the first drawable; any other value
					// selects the second.
					if (userinfo.getData().get(0).getRealname_type()
							.equals("1")) {
						iv_smrz.setBackgroundResource(R.drawable.gezx_smrz);
					} else {
						iv_smrz.setBackgroundResource(R.drawable.gezx_smrzhui);
					}
					// 等级
					if (userinfo.getData().get(0).getUserlv().equals("1")) {
						// Values "1" to "8" map to matching drawables, here and for the hunter
						// level below; any other value leaves the previous background untouched.
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_1);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("2")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_2);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("3")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_3);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("4")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_4);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("5")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_5);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("6")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_6);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("7")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_7);
					} else if (userinfo.getData().get(0).getUserlv()
							.equals("8")) {
						iv_grdj.setBackgroundResource(R.drawable.grzx_grdj_8);
					}

					// 猎人等级
					if (userinfo.getData().get(0).getHunterlv().equals("1")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_1);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("2")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_2);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("3")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_3);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("4")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_4);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("5")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_5);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("6")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_6);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("7")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_7);
					} else if (userinfo.getData().get(0).getHunterlv()
							.equals("8")) {
						iv_lrdj.setBackgroundResource(R.drawable.grzx_lrdj_8);
					}

					// Made visible first, so a value outside "0" to "5" is the only case that
					// hides it again.
					iv_fgz.setVisibility(View.VISIBLE);
					if (userinfo.getData().get(0).getPigeonlv().equals("0")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_0);
					} else if (userinfo.getData().get(0).getPigeonlv()
							.equals("1")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_1);
					} else if (userinfo.getData().get(0).getPigeonlv()
							.equals("2")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_2);
					} else if (userinfo.getData().get(0).getPigeonlv()
							.equals("3")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_3);
					} else if (userinfo.getData().get(0).getPigeonlv()
							.equals("4")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_4);
					} else if (userinfo.getData().get(0).getPigeonlv()
							.equals("5")) {
						iv_fgz.setBackgroundResource(R.drawable.grzx_fgz_5);
					} else {
						iv_fgz.setVisibility(View.INVISIBLE);
					}

					// 评分
					if (userinfo.getData().get(0).getScore().equals("")) {
						// An empty score gives 0 stars; otherwise the string is parsed, so "4.5"
						// shows 4.5 and a non-numeric value throws into the catch block.
						item_userinfo_ratingBar.setRating(0f);
					} else {
						item_userinfo_ratingBar.setRating(Float
								.valueOf(userinfo.getData().get(0).getScore()));
					}

					// 图片集合
					if (userinfo.getData().get(0).getPhoto().size() != 0) {
						// Appends to urlList rather than replacing it; the broadcast receiver
						// clears the list before each reload.
						for (int i = 0; i < userinfo.getData().get(0)
								.getPhoto().size(); i++) {
							urlList.add(userinfo.getData().get(0).getPhoto()
									.get(i));
						}
					}

					// A new adapter is built on each successful load, given the "UserInfo" tag and
					// the current usertype.
					mAdapter = new ImagePublishAdapter1(UserInfoActivity.this,
							imageLoader, urlList, "UserInfo", usertype);
					gridview.setAdapter(mAdapter);

				} else if (userinfo.getStatus().equals("100")) {
					ForumToast.show(userinfo.getMessage());
					BaseConstants.gotologin(UserInfoActivity.this);
				} else {
					ForumToast.show(userinfo.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates and shows a dialog only when pdialog is null. If an earlier task already
			// created one, no new dialog is shown and onPostExecute just dismisses the existing
			// one.
			if (pdialog == null) {
				pdialog = new ProgressDialog(UserInfoActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected UserInfos doInBackground(List<NameValuePair>... params) {
			// Runs the request off the UI thread and parses the response into UserInfos.
			return DataDispose.getDataList(UserInfoActivity.this, 7,
					params[0], UserInfos.class);
		}
	}

	/**
	 * Uploads the picked file. On "200" it takes data.logo and starts IconUploadTasK, which
	 * dismisses the dialog, so one dialog stays open across both requests.
	 */
	public class ImgUploadTasK extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String s) throws JsonParseException {

			JsonElement je = JsonMethed.getJsonElement(s);
			// An unparsable response closes the dialog and stops here.
			if (je == null) {
				pdialog.dismiss();
				return;
			}
			JsonObject jDataAll = JsonMethed.getJsonObject(je);
			if (null != jDataAll) {
				String status = JsonMethed.getJsonString(jDataAll.get("status"));
				String message = JsonMethed.getJsonString(jDataAll
						.get("message"));
				// On success the dialog is left open for IconUploadTasK to close; on any other
				// status it is closed here after the message is shown.
				if (status.equals("200")) {

					JsonObject jData =
							JsonMethed.getJsonObject((jDataAll.get("data")));
					String logo = JsonMethed.getJsonString(jData.get("logo"));

					// 保存头像地址
					new IconUploadTasK().execute(logo);
					imagePicker.getImgFile().delete();
				} else {
					ForumToast.show(message);
					pdialog.dismiss();
				}
			}
			// The picked image file is deleted once a parsable response has been handled, whatever
			// its status.
			imagePicker.getImgFile().delete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike GetUserInfoTask, this always replaces pdialog with a new dialog.
			pdialog = new ProgressDialog(UserInfoActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the local file path taken from the ImagePicker callback.
			return DataDispose.updateIcon(params[0]);
		}
	}

	/**
	 * 上传网络头像
	 */
	public class IconUploadTasK extends AsyncTask<String, Void, String> {
		/**
		 * Logo value from the upload response, stored in doInBackground so onPostExecute can save
		 * it.
		 */
		String path;

		@Override
		protected void onPostExecute(String s) throws JsonParseException {
			// Closes the dialog opened by ImgUploadTasK before the response is even parsed.
			pdialog.dismiss();

			JsonElement je = JsonMethed.getJsonElement(s);
			if (je == null) {
				return;
			}
			JsonObject jDataAll = JsonMethed.getJsonObject(je);
			if (null != jDataAll) {
				String status = JsonMethed.getJsonString(jDataAll.get("status"));
				String message = JsonMethed.getJsonString(jDataAll
						.get("message"));
				if (status.equals("200")) {
					ForumToast.show(message);
					// Only on success is the new logo value stored under the "head_pic"
					// preference.
					PreferencesUtils.setStringPreferences("head_pic",
							"head_pic", path);
				} else {
					ForumToast.show(message);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			path = params[0];
			return DataDispose.headpic(params[0]);
		}
	}

	/** 动态注册广播 */
	private void setBoardCast() {
		// Any "ImgRefresh" broadcast received while this activity is registered reloads the
		// profile through mListenerID1.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ImgRefresh");
		registerReceiver(mListenerID1, mFilter);
	}

	@Override
	public void onDestroy() {

		// Frees the blurred background bitmap before the activity is torn down.
		if (mohupic != null) {
			mohupic.recycle();
		}
		super.onDestroy();
		// Pairs with the registration in setBoardCast.
		unregisterReceiver(mListenerID1);

	}

	@Override
	public void onClick(View v) {
		// One Intent serves whichever case starts an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userinfo_ll:
			// Editing entries respond only for "my"; for other user types these taps do nothing.
			if (usertype.equals("my")) {
				intent.setClass(UserInfoActivity.this, PigeonActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_userInfo_back:
			finish();
			break;
		case R.id.roundImage_changephoto:
			if (usertype.equals("my")) {
				type = "icon";
				imagePicker.showChooseImg();
			}
			break;
		case R.id.ll_userinfo_bq:
			if (usertype.equals("my")) {
				intent.setClass(this, AddBqActivity.class);
				// Passes the tags (at most three) kept from the last successful load.
				intent.putExtra("list", BqList);
				startActivity(intent);
			}
			break;
		case R.id.titlebar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/** 图片模糊处理 */
	@SuppressLint("NewApi")
	public Bitmap blurBitmap(Bitmap bitmap) {
		// A null input, such as a failed download, passes through unchanged.
		if (bitmap == null) {
			return bitmap;
		}
		// Let's create an empty bitmap with the same size of the bitmap we want
		// to blur
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(this);

		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));

		// Create the Allocations (in/out) with the Renderscript and the in/out
		// bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

		// Set the radius of the blur
		blurScript.setRadius(12.f);

		// Perform the Renderscript
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);

		// Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);

		// recycle the original bitmap
		bitmap.recycle();

		// After finishing everything, we destroy the Renderscript.
		rs.destroy();

		// The result is a new ARGB_8888 bitmap of the same size. The input has already been
		// recycled, so callers must not draw it afterwards.
		return outBitmap;

	}

	/**
	 * @return Returns the imgLists.
	 */
	public List<String> getImgLists() {
		// Creates an empty list on demand so callers never receive null.
		if (urlList == null) {
			urlList = new ArrayList<String>(1);
		}
		return urlList;
	}

	public void setImgLists(List<String> urlList_) {
		// A null argument is ignored and the current list is kept.
		if (urlList_ != null) {
			this.urlList = urlList_;
		}
	}

	/**
	 * 从SharedPreferences获取选择的图片数据
	 */
	private void getTempFromPref() {
		// Reads a JSON array of paths from the "myApp" preferences; a missing or empty value
		// leaves selectedmDataList unchanged.
		String selectedmDataStr = getSharedPreferences("myApp",
				Activity.MODE_PRIVATE).getString(
				"pref_temp_images", null);
		if (!TextUtils.isEmpty(selectedmDataStr)) {
			selectedmDataList = JSON.parseArray(selectedmDataStr, String.class);
		}
	}

	/**
	 * 保存选择图片数据至SharedPreferences
	 */
	private void saveTempToPref() {
		// Serializes the current selection to JSON and writes it synchronously with commit.
		SharedPreferences sharedPreferences = getSharedPreferences("myApp",
				Activity.MODE_PRIVATE);
		String selectedDataJson = JSON.toJSONString(selectedmDataList);
		sharedPreferences.edit()
				.putString("pref_temp_images", selectedDataJson)
				.commit();
	}

	/**
	 * 从SharedPreferences中删除选择的图片数据
	 */
	private void removeTempFromPref() {
		getSharedPreferences("myApp", Activity.MODE_PRIVATE).edit()
				.remove("pref_temp_images").commit();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 50 is handled, and requestCode is not checked.
		if (resultCode == 50) {
			getTempFromPref();
			for (int i = 0; i < selectedmDataList.size(); i++) {
				try {
					// Each selected image is compressed and the new file's path is added. A null
					// result adds nothing, while an IOException adds the original path instead.
					File file = FileUtils.compressImg(new File(
							selectedmDataList.get(i)));
					if (file != null) {
						urlList.add(file.getAbsolutePath());
					}
				} catch (IOException e) {
					urlList.add(selectedmDataList.get(i));
					e.printStackTrace();
				}
			}
			mAdapter = new ImagePublishAdapter1(UserInfoActivity.this,
					imageLoader, urlList, "UserInfo", usertype);
			gridview.setAdapter(mAdapter);
			// Points urlList at the list the new adapter reports, keeping the activity and the
			// adapter on the same list.
			setImgLists(mAdapter.getImgLists());
			// The selection is cleared, saved as an empty array and then removed, so the next
			// result starts with no leftover paths.
			selectedmDataList = new ArrayList<String>();
			saveTempToPref();
			removeTempFromPref();
		}
	}
}
