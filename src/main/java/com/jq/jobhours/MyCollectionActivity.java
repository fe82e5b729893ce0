/*
 * Shows the job postings saved for the current token in a pull-to-refresh list with a checkbox on
 * each row, and lets the user cancel the checked entries or recommend the checked jobs. onCreate
 * reads the "type" extra, then initView wires the views and calls getdata, which runs
 * GetCollectionListTask. That task's result goes through showList into a CommonAdapter backed by
 * the list field. The button handlers read each item's select flag, join the chosen ids into
 * collection_id or job_id, and start CancelCollectionRequestTask or RecommendjobTask, which read
 * those fields in the background. All tasks share the inherited pdialog, and a successful cancel
 * drops the adapter and reloads.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Collection;
import com.belrimex.model.Collection.CollectionInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
	
	Button btn_qxsc,btn_bm,btn_tuijian;
	LinearLayout nodate_ll;//无数据	
	ImageView nodate_img;
	int pageindex = 1;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	/**
	 * Backing data for the rows; null until the first non-empty load, then the same list object
	 * the adapter was first built with, so select flags changed here show up when the rows are
	 * redrawn.
	 */
	List<CollectionInfo> list ;
	ImageView iv_qx_kuang;
	/**
	 * Kept in step with the rows by the per-row checkbox handler and by the select-all toggle, and
	 * reset to false after a successful cancel.
	 */
	boolean isqx=false;//判断是否全选
	LinearLayout ll_mycollection1,ll_mycollection2;
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		type = getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_left=(TextView) findViewById(R.id.titlebar_left);
		titlebar_right=(TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);	
		titlebar_name.setText("我的收藏");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		iv_qx_kuang = (ImageView) findViewById(R.id.iv_qx_kuang);
		iv_qx_kuang.setOnClickListener(this);
		
		ll_mycollection1 = (LinearLayout) findViewById(R.id.ll_mycollection1);
		ll_mycollection2 = (LinearLayout)  findViewById(R.id.ll_mycollection2);
		// "Collection" shows the first button bar; any other value shows the second bar and loads
		// member_id, which RecommendjobTask sends.
		if(type.equals("Collection")){
			ll_mycollection1.setVisibility(View.VISIBLE);
			ll_mycollection2.setVisibility(View.GONE);
		}else{
			ll_mycollection1.setVisibility(View.GONE);
			ll_mycollection2.setVisibility(View.VISIBLE);
			member_id = getIntent().getStringExtra("member_id");
		}
		btn_qxsc = (Button) findViewById(R.id.btn_qxsc);
		btn_bm = (Button) findViewById(R.id.btn_bm);
		btn_tuijian = (Button) findViewById(R.id.btn_tuijian);
		btn_qxsc.setOnClickListener(this);
		btn_bm.setOnClickListener(this);
		btn_tuijian.setOnClickListener(this);
		
		nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll_mycollection);
		nodate_img =(ImageView) findViewById(R.id.nodate_img_mycollection);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_mycollection);
		// Loading more by pulling up or by scrolling is switched off, so only pull-down is
		// offered.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		// Both callbacks only update the label and close the indicators; they request no data, so
		// the list changes only through getdata.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// 下拉刷新
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
		
		// The position indexes straight into list; the detail screen gets that row's job and
		// recruiter ids.
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyCollectionActivity.this,RecruitmentDetailActivity.class);
				intent.putExtra("type", "detail");
				intent.putExtra("job_id", list.get(position).getJob_id());
				intent.putExtra("recruiter_id", list.get(position).getRecruiter_id());
				startActivity(intent);
			}
		});
		getdata();
	}
	
	/**
	 * Sends only the token; each call starts a new GetCollectionListTask whose result is merged by
	 * showList.
	 */
	private void getdata() {
		List<NameValuePair> pra = new ArrayList<NameValuePair>();
		pra.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetCollectionListTask().execute(pra);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_qxsc://取消收藏
			if(list==null){
				ForumToast.show("您还没有收藏的招聘信息");
				return;
			}
				
			if(commAdapter==null){
				ForumToast.show("您还没有收藏的招聘信息");
				return;
			}
			// Gather the checked rows; nothing is sent when none are checked.
			List<CollectionInfo> temp1 = new ArrayList<CollectionInfo>();
			for(int i=0;i<list.size();i++){
				if(list.get(i).isIsselect())
					temp1.add(list.get(i));
			}
			if(temp1.size()==0){
				ForumToast.show("请选择要取消收藏的招聘信息");
				return;
			}
			
			// Join the ids with commas into the field the cancel task reads, e.g. checked ids 5
			// and 9 give "5,9", and a single id gives just that id.
			for(int i=0;i<temp1.size();i++){
				if(i==0)
					collection_id=temp1.get(i).getCollection_id();
				else
					collection_id=collection_id+","+temp1.get(i).getCollection_id();
			}
			new CancelCollectionRequestTask().execute();
			break;

		// Only list is checked before gathering here; the joined ids go into job_id, which
		// RecommendjobTask sends with member_id.
		case R.id.btn_tuijian://推荐
			if(list==null){
				ForumToast.show("您还没有收藏的招聘信息");
				return;
			}
				
			List<CollectionInfo> temp2 = new ArrayList<CollectionInfo>();
			for(int i=0;i<list.size();i++){
				if(list.get(i).isIsselect())
					temp2.add(list.get(i));
			}
			
			if(temp2.size()==0){
				ForumToast.show("请选择要推荐的招聘信息");
				return;
			}
			
			for(int i=0;i<temp2.size();i++){
				if(i==0)
					job_id=temp2.get(i).getJob_id();
				else
					job_id=job_id+","+temp2.get(i).getJob_id();
			}
			new RecommendjobTask().execute();
			break;
		case R.id.iv_qx_kuang://全选
			if(list==null){
				ForumToast.show("您还没有收藏的招聘信息");
				return;
			}
				
			if(commAdapter==null){
				ForumToast.show("您还没有收藏的招聘信息");
				return;
			}
			
			// Set every row to the opposite of isqx and swap the header box image; onDateChange
			// then redraws the rows from the updated flags.
			if(isqx){
				for(int i=0;i<list.size();i++){
					list.get(i).setIsselect(false);
				}
				isqx=false;
				iv_qx_kuang.setBackgroundResource(R.drawable.wdzy_lank);//未选中
			}else{
				for(int i=0;i<list.size();i++){
					list.get(i).setIsselect(true);
				}
				isqx=true;
				iv_qx_kuang.setBackgroundResource(R.drawable.wdzy_gou);//选中
			}
			commAdapter.onDateChange(list);
			break;
		}
	}

	//已经选中的个数
	public int getCollectionCount() {
		// Counts rows whose select flag is set; the row checkbox handler compares this with
		// list.size(), e.g. 3 checked out of 3 turns select-all on, and 2 out of 3 turns it off.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).isIsselect())
				count = count + 1;
		}
		return count;
	}
	
	/**
	 * The first call builds the adapter on mlist and makes mlist the list field; later calls
	 * append mlist when list already holds items, or replace list otherwise, then hand the adapter
	 * the updated list.
	 */
	private void showList(final List<CollectionInfo> mlist) {
		if (commAdapter == null) {
			this.list=mlist;
			commAdapter = new CommonAdapter<CollectionInfo>(this, mlist, R.layout.item_job1) {
				@Override
				public void convert(ViewHolder holder, final CollectionInfo item) {
					
					holder.getView(R.id.tv_sytime_job1).setVisibility(View.GONE);
					// The box is redrawn from the item's select flag on every bind, so it shows
					// the current flag and not what was last drawn in that view.
					holder.getView(R.id.iv_kuang).setVisibility(View.VISIBLE);//设置复选框显现
					if(item.isIsselect())
						holder.getView(R.id.iv_kuang).setBackgroundResource(R.drawable.wdzy_gou);
					else
						holder.getView(R.id.iv_kuang).setBackgroundResource(R.drawable.wdzy_lank);
					
					holder.getView(R.id.ll_btn_job1).setVisibility(View.GONE);
					
					TextView tv_jobtype = holder.getView(R.id.tv_type_job1);
					tv_jobtype.setText(item.getJobtype());
					// A job type of exactly three characters gets 14sp; any other length gets
					// 17sp.
					if(item.getJobtype().length()==3)
						tv_jobtype.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					else
						tv_jobtype.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					holder.setText(R.id.tv_title_job1, item.getTitle());
					holder.setText(R.id.tv_area_job1, item.getDistrict());
					// Shows only the first 10 characters of publish_time.
					holder.setText(R.id.tv_time_job1, item.getPublish_time().substring(0, 10));
					holder.setText(R.id.tv_money_job1, item.getWage()+"/"+item.getUnit());
					
					// All three tag views are hidden first, then up to three tags are shown in
					// order; tags past the third are not shown.
					holder.getView(R.id.tv_bq1_job1).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq2_job1).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq3_job1).setVisibility(View.GONE);
					if(item.getTag().size()==1){
						holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
					}else if(item.getTag().size()==2){
						holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2_job1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2_job1, item.getTag().get(1));
					}else if(item.getTag().size()>=3){
						holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2_job1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq3_job1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2_job1, item.getTag().get(1));
						holder.setText(R.id.tv_bq3_job1, item.getTag().get(2));
					}
					
					// Flip this item's flag, then recompute select-all from getCollectionCount so
					// the header box matches the rows before they are redrawn.
					holder.getView(R.id.iv_kuang).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(item.isIsselect())
								item.setIsselect(false);
							else
								item.setIsselect(true);
							
							if(getCollectionCount()==list.size()){
								isqx=true;
								iv_qx_kuang.setBackgroundResource(R.drawable.wdzy_gou);//全选中
							}else{
								isqx=false;
								iv_qx_kuang.setBackgroundResource(R.drawable.wdzy_lank);//未全选
							}
							notifyDataSetChanged();
						}
					});
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			// Append when list already has items; otherwise the new data replaces it.
			if(list!=null && list.size()!=0){
				for(int i=0;i<mlist.size();i++){
					this.list.add(mlist.get(i));
				}
			}else{
				this.list=mlist;
			}
			commAdapter.onDateChange(this.list);
		}
	}

	public class GetCollectionListTask extends AsyncTask<List<NameValuePair>, Void, Collection> {

		@Override
		protected Collection doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread; the request number 14, the token pairs and Collection.class
			// go to DataDispose.getDataList.
			return DataDispose.getDataList(MyCollectionActivity.this, 14, params[0], Collection.class);
		}

		@Override
		protected void onPostExecute(Collection result) {
			super.onPostExecute(result);
			// Any exception in this block, including a null result, ends in the network error
			// toast.
			try{
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					nodate_ll.setVisibility(View.GONE);//无数据
					mPullListView.setVisibility(View.VISIBLE);
					// Every loaded item starts unchecked before it reaches showList.
					if (result.getData().size() != 0) {
						for(int i=0;i<result.getData().size();i++){
							result.getData().get(i).setIsselect(false);
						}
						showList(result.getData());
					}else{
						// An empty result only toasts when data was shown before; a first empty
						// load leaves the screen as it is.
						if(list!=null)
							ForumToast.show("无更多数据");
					}
				}else if (result.getStatus().equals("400")) {//无数据
					nodate_ll.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}else if(result.getStatus().equals("100")){//token过期
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(MyCollectionActivity.this);
				}else {
					ForumToast.show(result.getMessage());
				}
			}catch(Exception e){
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only when none exists yet; after a cancel, pdialog
			// still holds that task's dismissed dialog, so the reload shows none.
			if(pdialog==null){
				pdialog = new ProgressDialog(MyCollectionActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
	}
	
	/**
	 * Shared with the tasks: onClick fills collection_id or job_id just before execute, and
	 * member_id is set from the intent when type isn't "Collection".
	 */
	String collection_id="";
	String member_id = "";
	String job_id = "";
	public class CancelCollectionRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends the comma-joined collection ids built in onClick.
			return DataDispose.Cancelcollection(collection_id);
		}
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// The dialog closes first; a null root returns without any message.
			pdialog.dismiss();
			JsonElement root = JsonMethed.getJsonElement(result);
			if (root == null) {
				return;
			}
			JsonObject jobject = JsonMethed.getJsonObject(root);
			if (jobject != null) {
				String status = JsonMethed.getJsonString(jobject.get("status"));
				String message = JsonMethed.getJsonString(jobject.get("message"));
				// On 200, reset select-all, detach the adapter so showList builds a new one on the
				// fresh data instead of appending, and reload.
				if (status.equals("200")) {
					ForumToast.show(message);
					isqx=false;
					iv_qx_kuang.setBackgroundResource(R.drawable.wdzy_lank);
					commAdapter=null;
					mXlistView.setAdapter(commAdapter);
					getdata();
				}else{
					ForumToast.show(message);
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Always replaces pdialog with a newly shown dialog.
			pdialog = new ProgressDialog(MyCollectionActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
	}

	public class RecommendjobTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Pairs the member_id from the intent with the comma-joined job ids.
			return DataDispose.Recommendjob(member_id,job_id);
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement root = JsonMethed.getJsonElement(result);
			if (root == null) {
				return;
			}
			JsonObject jobject = JsonMethed.getJsonObject(root);
			if (jobject != null) {
				String status = JsonMethed.getJsonString(jobject.get("status"));
				String message = JsonMethed.getJsonString(jobject.get("message"));
				// Success toasts the message and closes this screen; any other status only toasts
				// the message.
				if (status.equals("200")) {
					ForumToast.show(message);
					finish();
				}else{
					ForumToast.show(message);
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(MyCollectionActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}
	}
}
