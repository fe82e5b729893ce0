/*
 * Shows the comments for one job as a paged list that a pull-down reloads from the first page and
 * a pull-up extends by one page. Each load goes through getdata, which packs job_id and the
 * current page into request parameters and starts a GetCommentListTask. The task fetches in the
 * background, then on the UI thread adjusts pageindex, closes the refresh indicators and, on
 * status "200", hands the rows to showList. showList builds the adapter for a first batch or
 * appends later batches to the shared list. pageindex, commAdapter and list are the state these
 * steps share.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.CommentList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PjDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Page number sent with the next request; it starts at 1, a pull-up raises it and a pull-down
	 * resets it to 1.
	 */
	int pageindex = 1;
	/**
	 * The list request last started.
	 */
	GetCommentListTask listTask;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	/**
	 * Replaced in onCreate by the launching Intent's "job_id" extra and sent with every request.
	 */
	String job_id = "";
	CommonAdapter commAdapter;
	/**
	 * Rows currently shown; set to the first batch when the adapter is built and extended in place
	 * by later pages.
	 */
	List<CommentList.CommentListInfo> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefreshlistview);
		// Read before initView because initView ends by requesting the first page with this id.
		job_id = getIntent().getStringExtra("job_id");
		initView();
	
	}
	
	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		
		// The right button stays hidden but keeps its space.
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		

		titlebar_name.setText("评价详情");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
		
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Dropping the adapter makes showList treat the coming reply as a fresh
						// first page rather than appending it to the old rows.
						commAdapter = null;
						mXlistView.setAdapter(commAdapter);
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
		// The first load runs at once with pageindex still 1.
		getdata();
	}
	
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("job_id", job_id));
		params.add(new BasicNameValuePair("page", pageindex+""));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetCommentListTask();
		listTask.execute(params);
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
	// 获取评论列表
	public class GetCommentListTask extends AsyncTask<List<NameValuePair>, Void, CommentList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is built and shown only while pdialog is still null, so a request started
			// while one exists opens nothing new.
			if (pdialog == null) {
				pdialog = new ProgressDialog(PjDetailActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected CommentList doInBackground(
				List<NameValuePair>... params) {
			
			// Runs off the UI thread; params[0] is the parameter list built in getdata.
			return DataDispose.getDataList(PjDetailActivity.this,
					39, params[0],
					CommentList.class);
		}

		@Override
		protected void onPostExecute(CommentList result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// For example, with pages 1 and 2 shown, a pull-up sets pageindex to 3; an empty
				// reply brings it back to 2, so the next pull-up asks for page 3 again.
				pageindex--;
			}
			// Both refresh indicators are closed whichever pull started the request, before the
			// status is read; a null result makes getStatus throw, and the catch reports that as a
			// network error.
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() == 0) {
						// The "no more data" toast only shows while rows are listed, so an empty
						// first page stays silent.
						if (commAdapter != null) {
							ForumToast.show("无更多数据");
						}
					} else {
						showList(result.getData());
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(PjDetailActivity.this);
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}

		}

	}
	
	private void showList(List<CommentList.CommentListInfo>mList) {
		// A null adapter means a first page, either the initial load or the reply after a
		// pull-down: the rows become list and a new adapter is attached.
		if (commAdapter == null) {
			list = mList;
			commAdapter = new CommonAdapter<CommentList.CommentListInfo>(
					PjDetailActivity.this,mList,R.layout.item_zpxx_pj) {
				@Override
				public void convert(ViewHolder holder,
						final CommentList.CommentListInfo t) {
					imageLoader.displayImage(t.getHead_pic(),
							(RoundImageView) holder.getView(R.id.roundimg_zpxx_pj),options);
					holder.setText(R.id.zpxx_pj_username, t.getNickname());
					holder.setText(R.id.zpxx_pj_content, t.getContent());
					// Shows only the first ten characters of the creation time, so the value must
					// be at least that long.
					holder.setText(R.id.zpxx_pj_time, t.getCreate_time().substring(0, 10));
					holder.setText(R.id.zpxx_pj_hd,t.getTitle());
					RatingBar rb = holder.getView(R.id.item_pj_ratingBar);
					rb.setRating(Float.valueOf(t.getScore()));
					ImageView img = holder.getView(R.id.zpxx_pj_userlevel);
					// Only levels "1" to "8" set a badge; any other value clears the background.
					if(t.getLv().equals("1")){
						img.setBackgroundResource(R.drawable.zpxq_dj1);
					}else if(t.getLv().equals("2")){
						img.setBackgroundResource(R.drawable.zpxq_dj2);
					}else if(t.getLv().equals("3")){
						img.setBackgroundResource(R.drawable.zpxq_dj3);
					}else if(t.getLv().equals("4")){
						img.setBackgroundResource(R.drawable.zpxq_dj4);
					}else if(t.getLv().equals("5")){
						img.setBackgroundResource(R.drawable.zpxq_dj5);
					}else if(t.getLv().equals("6")){
						img.setBackgroundResource(R.drawable.zpxq_dj6);
					}else if(t.getLv().equals("7")){
						img.setBackgroundResource(R.drawable.zpxq_dj7);
					}else if(t.getLv().equals("8")){
						img.setBackgroundResource(R.drawable.zpxq_dj8);
					}else{
						img.setBackgroundResource(0);
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else {
			// Later pages are appended to list, which then goes back to the adapter through
			// onDateChange; a null or empty list is replaced by the new batch instead.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < mList.size(); i++) {
					list.add(mList.get(i));
				}
			} else {
				list = mList;
			}
			commAdapter.onDateChange(list);
		}
	}

}
