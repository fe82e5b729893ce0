/*
 * Shows the consultations for one job in a pull-to-refresh list, paging by job_id and page number
 * and drawing each entry with avatar, nickname, content, date, company reply and level badge.
 * job_id is copied from ZxDetailActivity.job_id when the view is created. onResume drops the
 * adapter and asks for page one, so each return to the foreground rebuilds the list from the
 * start. The task's result goes to showList, which creates the adapter for a fresh list or appends
 * later pages to the shared list.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.ConsultationList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.jq.jobhours.R;
import com.jq.jobhours.ZxDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 咨询详情
 * 
 */
public class ZxxqFragment extends BaseFragment implements View.OnClickListener {
	View parentView;
	CommonAdapter commAdapter;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	/**
	 * Page number for the next request; reset to 1 by pull-down and by onResume.
	 */
	int pageindex = 1;
	String job_id = "";
	RelativeLayout titlebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview,
				container, false);
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
		titlebar = (RelativeLayout) parentView.findViewById(R.id.titlebar);
		titlebar.setVisibility(View.GONE);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read once here; a later change to the static field reaches this fragment only when its
		// view is created again.
		job_id = ZxDetailActivity.job_id;
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request. A failed or empty load steps it
				// back, so the next pull-up asks for the same page again.
				pageindex++;
				getdata();
			}
		});
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZxxqFragment"); 
	}
	
	@Override
	public void onResume() {
		// onResume runs after onViewCreated, so this is where the first page is requested;
		// clearing the adapter first makes showList start a new list rather than append to the old
		// one.
		commAdapter = null;
		mXlistView.setAdapter(commAdapter);
		pageindex = 1;
		getdata();
		super.onResume();
		MobclickAgent.onPageStart("ZxxqFragment"); //统计页面
	}
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("job_id", job_id));
		params.add(new BasicNameValuePair("page", pageindex + ""));
		new GetConsultationListTask().execute(params);
	}
	
	public class GetConsultationListTask extends
			AsyncTask<List<NameValuePair>, Void, ConsultationList> {

		@Override
		protected ConsultationList doInBackground(List<NameValuePair>... params) {
			// Runs on a background thread and hands the parsed ConsultationList to onPostExecute.
			return DataDispose.getDataList(getActivity(),
					40, params[0],
					ConsultationList.class);
		}

		@Override
		protected void onPostExecute(ConsultationList result) {
			super.onPostExecute(result);
			// A null result throws inside this block and is handled by the catch. Status "200"
			// shows rows, or for an empty page steps pageindex back and reports no more data;
			// "100" shows the message and opens login without stepping back; other statuses and
			// exceptions step back and show a toast. The step-back never takes pageindex below 1.
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					} else {
						if (pageindex > 1)
							pageindex--;
						// list stays null until the first non-empty page, so an empty first load
						// shows no toast.
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(getActivity());
				} else {
					if (pageindex > 1)
						pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				if (pageindex > 1)
					pageindex--;
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is built and shown only while pdialog is null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Backing list shared with the adapter; showList appends later pages to it in place.
	 */
	List<ConsultationList.ConsultationListInfo> list;

	@SuppressWarnings("unchecked")
	private void showList(final List<ConsultationList.ConsultationListInfo> infoList) {
		// No adapter (first load, pull-down or resume) builds one around the received list; an
		// empty list is replaced; otherwise new entries are appended after the earlier pages.
		if (commAdapter == null) {
			list = infoList;
			commAdapter = new CommonAdapter<ConsultationList.ConsultationListInfo>(getActivity(), list,
					R.layout.item_zpxx_zx) {
				@Override
				public void convert(final ViewHolder helper, final ConsultationList.ConsultationListInfo item) {
					imageLoader.displayImage(item.getHead_pic(),
							helper.getView(R.id.roundimg_zpxx_zx), options);
					helper.setText(R.id.zpxx_zx_username, item.getNickname());
					helper.setText(R.id.zpxx_zx_content, item.getContent());
					// Keeps the first ten characters of create_time, so the value needs at least
					// ten characters or substring throws.
					helper.setText(R.id.zpxx_zx_time, item.getCreate_time().substring(0, 10));
					helper.setText(R.id.zpxx_zx_hf, item.getCompany_name());
					helper.setText(R.id.zpxx_zx_hfcontent, item.getReplay());
					// An empty getReplay() hides the reply block; both branches set visibility, so
					// each bind shows the right state.
					if (item.getReplay().equals("")) {
						helper.getView(R.id.zpxx_zx_ll).setVisibility(View.GONE);
					}else {
						helper.getView(R.id.zpxx_zx_ll).setVisibility(View.VISIBLE);
					}
					ImageView userlevel = helper.getView(R.id.zpxx_zx_userlevel);
					// Levels "1" to "8" pick a badge. Any other value clears it, so a recycled
					// view keeps no previous badge.
					if (item.getLv().equals("1"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj1);
					else if (item.getLv().equals("2"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj2);
					else if (item.getLv().equals("3"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj3);
					else if (item.getLv().equals("4"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj4);
					else if (item.getLv().equals("5"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj5);
					else if (item.getLv().equals("6"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj6);
					else if (item.getLv().equals("7"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj7);
					else if (item.getLv().equals("8"))
						userlevel.setBackgroundResource(R.drawable.zpxq_dj8);
					else
						userlevel.setBackgroundResource(0);
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else if (list == null || list.size() == 0) {
			list = infoList;
			commAdapter.onDateChange(list);
		} else {
			for (int i = 0; i < infoList.size(); i++) {
				list.add(infoList.get(i));
			}
			commAdapter.onDateChange(list);
		}
	}
}
