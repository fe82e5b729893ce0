/*
 * Shows a paged list of job entries fetched with the stored token, with pull-down to reload and
 * pull-up to load the next page. initView and both pull gestures call getdata, which sends the
 * token and the current pageindex to GetPigeonListTask. The task fetches a PigeonList through
 * DataDispose.getDataList with the constant 28 and passes the rows to showList. Pull-down clears
 * commAdapter and resets pageindex to 1, so showList starts a fresh list. Later pages are appended
 * to the list field that backs the adapter.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.PigeonList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 放鸽子详情
 * 
 * */
public class PigeonActivity extends BaseActivity implements OnClickListener {

	PullToRefreshListView mPullListView;
	LinearLayout nodate_ll;// 无数据提示

	ImageView nodate_img;

	private ListView mXlistView;// 确保使用的是ListView
	CommonAdapter commAdapter; // 放鸽子列表适配器

	/**
	 * Page to request next, starting at 1. Pull-up raises it, pull-down resets it, and it drops
	 * back when a pull-up page fails or comes back empty.
	 */
	int pageindex = 1;
	/**
	 * Rows currently shown; the adapter is built on this same list object, and later pages are
	 * appended to it.
	 */
	List<PigeonList.PigeonListInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pulltorefreshlistview);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("放鸽子详情");

		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
		nodate_img = (ImageView) findViewById(R.id.nodate_img);

		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		// Pull-up loading is on and loading on scroll is off, so a new page is requested only by
		// an explicit pull-up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing the adapter makes showList build a new one whose list is just
						// the first page, which drops the earlier pages.
						commAdapter = null;
						pageindex = 1;
						getdata();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number goes up before the request, and a failed or empty reply
						// takes it back.
						pageindex++;
						getdata();
					}
				});
		getdata();
	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nvp2 = new BasicNameValuePair("token",
				BaseConstants.getToken());
		params.add(nvp2);
		// pageindex is read while the parameters are built, so the task asks for whatever page is
		// current at this moment.
		NameValuePair nvp3 = new BasicNameValuePair("page", pageindex + "");
		params.add(nvp3);
		new GetPigeonListTask().execute(params);
	}

	public class GetPigeonListTask extends
			AsyncTask<List<NameValuePair>, Void, PigeonList> {

		// 执行前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown only while the inherited field is still null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(PigeonActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		// 执行时
		@Override
		protected PigeonList doInBackground(
				List<NameValuePair>... arg0) {
			PigeonList pigeonList = DataDispose
					.getDataList(PigeonActivity.this,
							28, arg0[0],
							PigeonList.class);
			return pigeonList;
		}

		// 执行后
		@Override
		protected void onPostExecute(PigeonList result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// Example: on page 2, a pull-up sets pageindex to 3; a failed or empty reply takes
				// it back to 2, so the next pull-up asks for 3 again.
				pageindex--;
			}
			try {
				pdialog.dismiss();
				// Both refresh-complete calls run whichever gesture started the fetch. With a null
				// result, the dismiss and these calls still run before result.getStatus throws
				// into the catch.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// "200" with rows hands them to showList, and "200" with no rows keeps the current
				// list. "400" shows the no-data panel, "100" toasts and calls
				// BaseConstants.gotologin, and any other status only toasts.
				if (result.getStatus().equals("200")) {
					nodate_ll.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);

					if (result.getData().size() != 0) {
						showList(result.getData());
					}
				} else if (result.getStatus().equals("400")) {
					nodate_ll.setVisibility(View.VISIBLE);

					mPullListView.setVisibility(View.GONE);

				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(PigeonActivity.this);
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
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示岗位列表，首页新建适配器，之后的页追加到已有数据
	 * 
	 * */
	@SuppressWarnings("unchecked")
	private void showList(List<PigeonList.PigeonListInfo> data) {
		// A null adapter means the first load or a pull-down. The reply's list becomes the backing
		// list by reference, and a new adapter is attached.
		if (commAdapter == null) {
			list = data;
			commAdapter = new CommonAdapter<PigeonList.PigeonListInfo>(
					PigeonActivity.this, list, R.layout.item_job) {
				@Override
				public void convert(ViewHolder holder, PigeonList.PigeonListInfo mdata) {
					// 兼职类型
					TextView tv_type = holder.getView(R.id.tv_type);
					tv_type.setText(mdata.getJob_type());
					
					// A job type of exactly three characters is drawn at 14sp, and any other
					// length at 17sp.
					if(mdata.getJob_type().length()==3){
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}else{
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

					}

					// 岗位名称
					holder.setText(R.id.tv_title, mdata.getJob_title());

					// 工作地点
					holder.setText(R.id.tv_area, mdata.getDistrict());

					// 上班时间
					holder.setText(R.id.tv_time, mdata.getTime());

					// 薪资
					holder.setText(R.id.tv_money, mdata.getCash());

					// All three tag views are hidden first, so each bind sets their visibility
					// from this item's tags alone, whatever the view showed before.
					holder.getView(R.id.tv_bq1).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq2).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq3).setVisibility(View.GONE);

					// 岗位标签，最多显示三个
					if (mdata.getTag().size() == 1) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, mdata.getTag().get(0));
					} else if (mdata.getTag().size() == 2) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, mdata.getTag().get(0));
						holder.setText(R.id.tv_bq2, mdata.getTag().get(1));
					} else if (mdata.getTag().size() >= 3) {
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, mdata.getTag().get(0));
						holder.setText(R.id.tv_bq2, mdata.getTag().get(1));
						holder.setText(R.id.tv_bq3, mdata.getTag().get(2));
					}

					// 标签
					holder.getView(R.id.tv_tjtype).setVisibility(View.GONE);
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// If the kept list is null or empty, the new page replaces it; otherwise its rows are
			// appended one by one. Example: 10 rows plus a second page of 10 gives 20, and
			// onDateChange then receives the grown list.
			if (list == null || list.size() == 0) {
				list = data;
			} else {
				for (int i = 0; i < data.size(); i++) {
					list.add(data.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}
}
