/*
 * A screen for entering and saving a personal resume: name, sex, birth date, school, education,
 * height, phone, introduction and a grid of images. On creation it fetches the saved profile with
 * GetInformationTask, which fills the fields and builds both spinners; their listeners write the
 * height and education_id fields. Submitting copies the form into member fields and
 * InformationRequestTask posts them. Images come from the camera or a picker activity, are
 * compressed, appended to urlList, and the grid adapter is rebuilt. The "type" intent extra picks
 * the title and button text and what happens after a successful save.
 */
package com.jq.jobhours;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImagePublishAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Information;
import com.belrimex.util.DateTimePickDialogUtil;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResumeActivity extends BaseActivity implements OnClickListener {
	EditText et_username,et_school,et_introduce;
	TextView tv_date,et_phone;
	Spinner spinner_degree,spinner_height;
	/**
	 * sex_id starts as "1" (the man radio); height and education_id have no initial value and are
	 * set only by the two spinner listeners.
	 */
	String sex_id = "1",nikename="",birth="",school="",tel="",height,education_id,introduction="",path = "",type="";
	RadioButton update_man,update_woman;
	Button btn_resume;
	ImagePublishAdapter mAdapter;
	private PopupWindow popupwindow;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the picker
	 * activity instead uses the literal 50.
	 */
	protected final int PICTYPE_CAMERA = 10;
	protected final int PICTYPE_LIB = 20;
	protected final int PICTYPE_PICCUTOUT = 30;
	/**
	 * Paths of images shown in the grid; its size also marks the grid position that opens the
	 * add-image popup.
	 */
	private List<String> urlList = new ArrayList<String>();
	NoScrollGridView gridview;
	/**
	 * Paths returned by the picker activity, read back from SharedPreferences in onActivityResult.
	 */
	private List<String> selectedmDataList = new ArrayList<String>();
	InputMethodManager imm = null;
	/**
	 * Index i maps to education_id i+1, e.g. "本科" at index 5 is sent as "6".
	 */
	private static final String[] Degree = {"小学","初中","高中","中专","大专","本科","学士","研究生","博士","博士后"};
	/**
	 * Height labels "150" to "200", filled in initView.
	 */
	String Height[];
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapter1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView calls type.equals, so the launching intent must supply this extra or creation
		// throws.
		type = getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_school = (EditText) findViewById(R.id.et_school);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_introduce = (EditText) findViewById(R.id.et_introduce);
		btn_resume = (Button) findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(this);
		// "register" shows first-step wording; the same flag decides navigation after a successful
		// save.
		if(type.equals("register"))
		{
			titlebar_name.setText("完善资料");
			btn_resume.setText("下一步");
		}
		else
		{
			titlebar_name.setText("个人简历");
			btn_resume.setText("保存");
		}

		update_man = (RadioButton) findViewById(R.id.update_man);
		update_woman = (RadioButton) findViewById(R.id.update_woman);
		// Each listener acts only when its button becomes checked, so the other button being
		// unchecked never overwrites sex_id.
		update_man.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					sex_id = "1";
			}
		});
		update_woman.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					sex_id = "2";
			}
		});
		spinner_degree = (Spinner) findViewById(R.id.spinner_degree);

		// Builds 51 strings from 150 to 200 inclusive, so index 0 is "150" and "175" sits at index
		// 25.
		List<String> s = new ArrayList<String>();
		for(int index = 150;index<=200;index++)
			s.add(index+"");
		Height = new String[s.size()];
		for(int i = 0;i<s.size();i++)
			Height[i] = s.get(i);
		gridview = (NoScrollGridView) findViewById(R.id.send_gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, imageLoader, urlList);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the position just past the last image path toggles the popup; taps on image
				// cells do nothing here.
				if (position == getDataSize()) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					} else {
						initmPopupWindowView();
						popupwindow.showAtLocation(view, Gravity.BOTTOM, 20, 0);
						imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
					}
				}
			}

		});
		String phone ;
		// A missing stored phone shows as an empty string; the phone view is not edited on this
		// screen.
		if(PreferencesUtils.getStringPreferences("phone", "phone", null)!=null)
			phone = PreferencesUtils.getStringPreferences("phone", "phone", null);
		else
			phone = "";
		et_phone.setText(phone);
		// The fetch starts last because its result is written straight into the views found above.
		getdata();
	}
	private void getdata() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetInformationTask().execute(data);
	}
	private int getDataSize() {
		return urlList == null ? 0 : urlList.size();
	}
	// 添加条目弹出窗口
	protected void initmPopupWindowView() {
		
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例，宽度铺满，高度自适应
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A touch that reaches this listener dismisses the popup and clears the field, so the next
		// tap builds a new one; returning false leaves the event unconsumed.
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// 弹窗按钮点击事件
		Button btn1 = (Button) customView.findViewById(R.id.popview_button1);
		Button btn2 = (Button) customView.findViewById(R.id.popview_button2);
		Button btn3 = (Button) customView.findViewById(R.id.popview_button3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}
	/**
	 * Lazily replaces a null list so callers always get a list.
	 */
	public List<String> getImgLists() {
		if (urlList == null)
			urlList = new ArrayList<String>(1);

		return urlList;
	}

	/**
	 * A null argument is ignored, so urlList is never set to null here.
	 */
	public void setImgLists(List<String> imgLists) {
		if (imgLists != null)
			this.urlList = imgLists;
	}
	private void goToCamera() {
		// Caps the grid at four images, counted before the camera opens.
		if (urlList.size() >= 4) {
			ForumToast.show("最多可选4张图片!");
			return;
		}
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is kept in a field because onActivityResult reads the file the camera wrote
		// there.
		path = ImageUtils.getCameraFileName();
		File cameraFile = new File(path);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent1, PICTYPE_CAMERA);

	}

	@Override
	public void onClick(View v) {
		// Only the picker case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_resume:
				goToSubmit();
				break;
			case R.id.titlebar_left:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
				finish();
				break;
			case R.id.tv_date:
				// Sets the default locale from the resource configuration before the date dialog
				// is built.
				Locale.setDefault(getResources().getConfiguration().locale);
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
				dateTimePicKDialog.dateTimePicKDialog(tv_date);
				break;
			case R.id.popview_button1:
				goToCamera();
				if (popupwindow != null && popupwindow.isShowing())
					popupwindow.dismiss();
				break;
			case R.id.popview_button2:
				intent.setClass(this, Activity_Sc.class);
				intent.putExtra("type","more");
				// 已经选择了的图片个数
				intent.putExtra("count",
						urlList.size());
				// Its result is recognised by resultCode 50 in onActivityResult, not by this
				// request code.
				startActivityForResult(intent, 50);
				if (popupwindow != null && popupwindow.isShowing())
					popupwindow.dismiss();
				break;
			case R.id.popview_button3:
				if (popupwindow != null && popupwindow.isShowing())
					popupwindow.dismiss();
				break;
		}
	}
	private void goToSubmit()
	{
		// Values go into member fields because InformationRequestTask reads them in
		// doInBackground; only name and birth date are checked.
		nikename = et_username.getText().toString().trim();
		birth = tv_date.getText().toString().trim();
		school = et_school.getText().toString().trim();
		tel = et_phone.getText().toString().trim();
		introduction = et_introduce.getText().toString().trim();
		if(nikename.length()==0) {
			ForumToast.show("请输入姓名");
		}else if(birth.equals("点击选择")) {
			ForumToast.show("请点击选择出生年月");
		}else {
			new InformationRequestTask().execute();
		}
	}

	private void getTempFromPref() {
		SharedPreferences prefs = getSharedPreferences("myApp",
				MODE_PRIVATE);
		String temp = prefs.getString("pref_temp_images", null);

		// An empty or missing value leaves selectedmDataList unchanged.
		if (!TextUtils.isEmpty(temp))
			selectedmDataList = JSON.parseArray(temp, String.class);
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp",
				MODE_PRIVATE);
		String temp = JSON.toJSONString(selectedmDataList);
		sp.edit().putString("pref_temp_images", temp).commit();
	}

	// 删除本地临时变量
	private void removeTempFromPref() {
		SharedPreferences prefs = getSharedPreferences("myApp",
				MODE_PRIVATE);
		prefs.edit().remove("pref_temp_images").commit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's result arrives through the "pref_temp_images" preference rather than the
		// intent. An IOException keeps the uncompressed path; a null result from compressImg drops
		// that image.
		if (resultCode == 50) {
			getTempFromPref();
			int size = selectedmDataList.size();
			for (int i = 0; i < size; i++) {
				try {
					File file = FileUtils.compressImg(new File(
							selectedmDataList.get(i)));
					if (file != null)
						urlList.add(file.getAbsolutePath());
				} catch (IOException e) {
					urlList.add(selectedmDataList.get(i));
					e.printStackTrace();
				}
			}

			// Rebuilds the adapter over urlList, then points urlList at the adapter's list.
			mAdapter = new ImagePublishAdapter(this, imageLoader, urlList);
			gridview.setAdapter(mAdapter);
			setImgLists(mAdapter.getImgLists());
			// Stores an empty list and then removes the key, so the next pick starts from nothing.
			selectedmDataList = new ArrayList<String>();
			saveTempToPref();
			removeTempFromPref();
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// 添加图片
			if (requestCode == PICTYPE_LIB && data != null) {
				String picPath = null;
				try {
					picPath = ImageUtils.getAbsoluteImagePath(this,
							data.getData());
					// Paths still in content: form are rejected with the same toast as any
					// exception.
					if (picPath.contains("content:")) {
						ForumToast.show(getString(R.string.photo));
						return;
					}
					ComImg(picPath);
				} catch (Exception e) {
					ForumToast.show(getString(R.string.photo));
					return;
				}
			}
			// Uses the path chosen in goToCamera, where the camera wrote its image.
			if (requestCode == PICTYPE_CAMERA) {
				ImageUtils.getOrientation(path);
				ComImg(path);
				return;
			}

		}

	}
	/**
	 * Compresses on a worker thread and posts the result path to a Handler bound to the calling
	 * thread, which is the main thread when called from onActivityResult. An empty string signals
	 * failure.
	 */
	void ComImg(final String picPathString) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String path = (String) msg.obj;
				if(path.equals(""))
				{
					ForumToast.show("压缩图片失败，请重新选择图片！");
					return;
				}
				urlList.add(path);
				mAdapter = new ImagePublishAdapter(ResumeActivity.this, imageLoader,
						urlList);
				gridview.setAdapter(mAdapter);
				setImgLists(mAdapter.getImgLists());
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Defaults to "" so a null file from compressImg is also reported as failure.
				Message msg = handler.obtainMessage(0, "");
				try {
					File file = FileUtils.compressImg(new File(picPathString));
					if(file!=null) {
						msg = handler.obtainMessage(0, file.getAbsolutePath());// 这里传回路径
					}
				} catch (IOException e) {
					msg = handler.obtainMessage(0, "");
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public class InformationRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the shared pdialog field, which GetInformationTask also reads.
			pdialog = new ProgressDialog(ResumeActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		protected String doInBackground(Void... params) {
			// Sends the current member values; height and education_id stay null if the spinners
			// were never built.
			return DataDispose.Information(nikename, sex_id,birth,height,school,education_id,tel,introduction);
		}
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement mJsonElement = JsonMethed.getJsonElement(result);
			// An unparsable response only dismisses the dialog, with no message shown.
			if (null == mJsonElement)
				return;
			JsonObject jsonObject = JsonMethed.getJsonObject(mJsonElement);
			if (jsonObject != null) {
				String status = JsonMethed.getJsonString(jsonObject.get("status"));
				String message = JsonMethed.getJsonString(jsonObject.get("message"));
				// On "200" the screen closes. In the register flow QzyxActivity opens next;
				// otherwise a "LoginRefresh" broadcast is sent.
				if (status.equals("200")) {
					ForumToast.show(message);
					ResumeActivity.this.finish();
					if(type.equals("register")) {
						Intent intent = new Intent();
						intent.setClass(ResumeActivity.this, QzyxActivity.class);
						intent.putExtra("type","register");
						startActivity(intent);
					}else {
						Intent intent = new Intent("LoginRefresh");
						ResumeActivity.this.sendBroadcast(intent);
					}
				}else {
					ForumToast.show(message);
				}
			}
		}
	}
	public class GetInformationTask extends AsyncTask<List<NameValuePair>, Void, Information> {
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only when the shared field is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(ResumeActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		protected Information doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(ResumeActivity.this, 32, params[0],
					Information.class);
		}

		protected void onPostExecute(Information result) {
			super.onPostExecute(result);
			// Any failure, including a null result or a non-numeric education id, ends in the
			// network toast.
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					et_username.setText(result.getData().getName());
					et_school.setText(result.getData().getSchool());
					et_introduce.setText(result.getData().getIntroduction());
					if (!result.getData().getBirth().equals("")) {
						tv_date.setText(result.getData().getBirth());
					}
					// "3" keeps the default sex_id and leaves the radios as they are.
					if (!result.getData().getSex_id().equals("3")) {
						sex_id = result.getData().getSex_id();
						if (sex_id.equals("1")) {
							update_man.setChecked(true);
							update_woman.setChecked(false);
						}
						if (sex_id.equals("2")) {
							update_man.setChecked(false);
							update_woman.setChecked(true);
						}
					}
					// Defaults to 1, i.e. index 0; an id of "6" selects index 5.
					int Education = 1;
					if (!result.getData().getEducation_id().equals("")) {
						Education = Integer.valueOf(result.getData().getEducation_id());
					}
					adapter = new ArrayAdapter<String>(ResumeActivity.this,
							android.R.layout.simple_spinner_item, Degree);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_degree.setAdapter(adapter);
					spinner_degree.setSelection(Education - 1);
					spinner_degree
							.setOnItemSelectedListener(new SpinnerSelectedListener());
					// No match keeps h at 0, which shows "150"; a stored "175" gives h = 25.
					int h = 0;
					if (!result.getData().getHeight().equals("")) {
						for(int i = 0;i<Height.length;i++)
						{
							if(result.getData().getHeight().equals(Height[i]))
							{
								h = i;
							}
						}
					}
					// The height spinner is looked up only here, so it is wired only after a
					// successful load.
					spinner_height = (Spinner) findViewById(R.id.spinner_height);
					//创建ArrayAdapter对象
					//这个方法的第二个参数表示表示Spinner显示项的样式
					//暂时用系统提供的android.R.layout.simple_spinner_item
					adapter1  = new ArrayAdapter<String>(ResumeActivity.this, android.R.layout.simple_spinner_item, Height);
					//调用setDropDownViewResource设置下啦框
					adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					//设置Spinner的当前项
					spinner_height.setAdapter(adapter1);
					// Once laid out, the spinner reports its initial selection to the listener set
					// below, which fills height without any user choice.
					spinner_height.setSelection(h);
					spinner_height.setOnItemSelectedListener(new SpinnerSelectedListener1());

				}else if(result.getStatus().equals("100")){
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(ResumeActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
	class SpinnerSelectedListener1 implements OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> parent, View view, int position,
								   long id) {
			// Stores the label, e.g. position 25 gives "175".
			height = Height[position];
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	}

	class SpinnerSelectedListener implements OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> parent, View view, int position,
								   long id) {
			// Converts the 0-based position to a 1-based id, e.g. position 5 gives "6".
			education_id = String.valueOf(position+1);
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	}
}
