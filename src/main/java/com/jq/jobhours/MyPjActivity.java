/*
 * Shows evaluations fetched with the stored token as a grouped list whose groups stay open.
 * initView wires the title bar and list, then calls getdata, which hands the token to
 * GetRecruitercommendTask. The task fetches a Recruitercommend in the background through
 * DataDispose.getDataList with the constant 34. Back on the UI thread, the reply's status string
 * decides between the list, the no-data panel or a toast. The inherited pdialog field holds the
 * progress dialog opened before the fetch and dismissed after it.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.adapter.MyPjAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.datadispose.Recruitercommend;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价详情
 * 
 * */
public class MyPjActivity extends BaseActivity implements OnClickListener {

	MyPjAdapter adapter; // 评价适配器

	ExpandableListView expandablelistview;

	LinearLayout nodate_ll;// 无数据提示
	ImageView nodate_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mypj);

		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("评价详情");

		titlebar_left.setOnClickListener(this);

		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll_mypj);
		nodate_img = (ImageView) findViewById(R.id.nodate_img_mypj);

		expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);

		// 去掉默认箭头
		expandablelistview.setGroupIndicator(null);
		expandablelistview.setChildIndicator(null);
		// 设置分割线
		expandablelistview.setDivider(getResources().getDrawable(
				R.drawable.line));
		expandablelistview.setChildDivider(getResources().getDrawable(
				R.drawable.line));
		// 拦截分组点击，分组始终保持展开
		expandablelistview
				.setOnGroupClickListener(new OnGroupClickListener() {
					// Returning true consumes every group click, so no group can be collapsed or
					// toggled by tapping; the expandGroup loop after loading opens them all.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		getdata();
	}

	/**
	 * Builds a one-pair form with the token under the key "token" and starts a new task, since an
	 * AsyncTask instance can be executed only once.
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nvp2 = new BasicNameValuePair("token",
				BaseConstants.getToken());
		params.add(nvp2);
		new GetRecruitercommendTask().execute(params);
	}

	public class GetRecruitercommendTask extends
			AsyncTask<List<NameValuePair>, Void, Recruitercommend> {

		// 执行前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown only while the inherited field is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(MyPjActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		// 执行时
		@Override
		protected Recruitercommend doInBackground(
				List<NameValuePair>... arg0) {
			Recruitercommend recruitercommend = DataDispose
					.getDataList(MyPjActivity.this,
							34, arg0[0],
							Recruitercommend.class);
			return recruitercommend;
		}

		// 执行后
		@Override
		protected void onPostExecute(Recruitercommend result) {
			super.onPostExecute(result);
			// A null result or status throws inside this block and ends in the network error toast
			// from the catch.
			try {
				pdialog.dismiss();

				// "200" shows the list, "400" swaps in the no-data panel, "100" toasts the message
				// and calls BaseConstants.gotologin, and any other status only toasts the message.
				if (result.getStatus().equals("200")) {
					nodate_ll.setVisibility(View.GONE);
					expandablelistview.setVisibility(View.VISIBLE);
					if (result.getData().size() != 0) {
						adapter = new MyPjAdapter(MyPjActivity.this,result.getData());
						expandablelistview.setAdapter(adapter);
						// Expands every group once the adapter is set, because groups start
						// collapsed and clicks cannot open them.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							expandablelistview.expandGroup(i);
						}
					}
				} else if (result.getStatus().equals("400")) {
					nodate_ll.setVisibility(View.VISIBLE);
					expandablelistview.setVisibility(View.GONE);
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(MyPjActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}

			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

}
