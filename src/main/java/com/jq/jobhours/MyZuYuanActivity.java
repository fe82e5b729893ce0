/*
 * Shows a paged, filterable list of crew members from the server, lets rows be ticked one at a
 * time or all at once, and sends the ticked member ids on. In "detail" mode the ids go to a job
 * recommendation request; otherwise they go to MyCollectionActivity. At startup a chain of
 * AsyncTasks runs in order: city list, then job types, then cycles, and only the cycle reply
 * builds the four filter tabs. Filter picks, search edits and pulls all reach getdata1, which
 * reads the shared filter fields and page index. showList then either builds the adapter over the
 * first page or appends later pages.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.fragment.FirstFragment;
import com.belrimex.model.City;
import com.belrimex.model.CrewList;
import com.belrimex.model.Cycle;
import com.belrimex.model.District;
import com.belrimex.model.JobType;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ExpandTabView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.belrimex.view.ViewLeft;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the back, city, select-all and recommend controls, and watches the search box
 * for text changes.
 */
public class MyZuYuanActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	/**
	 * Holds the filter tab bar. It is emptied on a city change and refilled only when initDatas
	 * runs at the end of a request chain.
	 */
	LinearLayout expandtab_ll_myzy;
	private ExpandTabView expandTabView;
	private ViewLeft area_view;
	private ViewLeft type_view;
	private ViewLeft time_view;
	private ViewLeft sex_view;
	/**
	 * The 1-based page number sent as "page". Pull-down and a city change reset it to 1. Pull-up
	 * raises it, and GetCrewListTask lowers it again when that page brings nothing.
	 */
	int pageindex=1;
	/**
	 * The list request last started.
	 */
	GetCrewListTask listTask;

	EditText et_myzy;
	ImageView iv_qx_myzy;
	LinearLayout nodate_ll;
	ImageView nodate_img;
	TextView tv_city_myzy;
	TextView tv_tj_myzy;
	PullToRefreshListView mPullListView;

	CommonAdapter<CrewList.CrewListInfo> commAdapter;
	/**
	 * Rows the adapter shows. It is null until a first page arrives, and it is the same object the
	 * adapter was built over, so appends and selection flags show after onDateChange or
	 * notifyDataSetChanged.
	 */
	List<CrewList.CrewListInfo> list;
	
	private ListView mXlistView;
	/**
	 * Tab content views in tab order; a view's index here is the tab index used by getPositon and
	 * setTitle.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	/**
	 * Labels and ids at the same index belong together. Before a city is picked there is one
	 * entry, "不限" with id "0". After a pick there is one entry per district and no "不限" entry.
	 */
	private String[] area_itmes;
	/**
	 * The type and time arrays get "不限"/"0" at index 0, so index i+1 holds server item i.
	 */
	private String[] type_itmes;
	private String[] time_itmes;
	/**
	 * Parallel to sex_ids, so picking index 1 ("男士") sends sex_id "1".
	 */
	private String[] sex_itmes = {"不限","男士","女士"};
	
	private String[] area_ids;
	private String[] type_ids;
	private String[] time_ids;
	private String[] sex_ids = {"0","1","2"};
	
	/**
	 * Starts at "0" while the city title shows "全国". It is replaced by the id CityActivity
	 * returns.
	 */
	String cityid="0";
	String city="";
	String province_id="10";
	/**
	 * Filter ids sent by getdata1. Each is set from the matching ids array when a tab value is
	 * picked.
	 */
	String district_id="0";
	String cycle_id="0";
	String sex_id="0";
	String job_type_id="0";
	String Query="";
	
	/**
	 * Select-all state. It is kept in step with the iv_qx_myzy icon: wdzy_gou when set, wdzy_lank
	 * when clear.
	 */
	boolean isqx=false;
	
	/**
	 * "detail" means the ticked members are recommended to job_id through RecommendjobTask. Any
	 * other value forwards them to MyCollectionActivity.
	 */
	String type="";
	String job_id="";
	
	/**
	 * Comma-joined ids of the ticked rows, built when the recommend control is clicked.
	 */
	String member_id="";
	
	/**
	 * City name taken from FirstFragment at start. Its id is found by matching names in the city
	 * list reply, and both are handed to CityActivity.
	 */
	String currentcity="";
	String currentcityid="";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_myzuyuan);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The type extra is compared without a null check, so the caller is expected to set it.
		type=getIntent().getStringExtra("type");
		if(type.equals("detail")){
			job_id=getIntent().getStringExtra("job_id");
		}
		
		currentcity=FirstFragment.city;
		city=currentcity;
		
		initView();
	}
	protected void initView() {
		titlebar_left = (TextView) findViewById(R.id.tv_left_myzy);
		titlebar_left.setOnClickListener(this);
		
		tv_city_myzy=(TextView) findViewById(R.id.tv_city_myzy);
		tv_city_myzy.setOnClickListener(this);
		// The first list request goes out with cityid "0", matching this label.
		tv_city_myzy.setText("全国");
		
		expandtab_ll_myzy=(LinearLayout) findViewById(R.id.expandtab_ll_myzy);
		
		et_myzy=(EditText) findViewById(R.id.et_myzy);
		et_myzy.addTextChangedListener(this);
		iv_qx_myzy=(ImageView) findViewById(R.id.iv_qx_myzy);
		iv_qx_myzy.setOnClickListener(this);
		tv_tj_myzy=(TextView) findViewById(R.id.tv_tj_myzy);
		tv_tj_myzy.setOnClickListener(this);
		
		nodate_ll=(LinearLayout) findViewById(R.id.nodate_ll_myzy);
		nodate_img=(ImageView) findViewById(R.id.nodate_img_myzy);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myzy);
		// Pulling up loads the next page. Loading on scroll is turned off, so paging happens only
		// by pulling.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView=mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isqx=false;
				iv_qx_myzy.setBackgroundResource(R.drawable.wdzy_lank);
				// A null adapter makes showList build a new adapter over the fresh page instead of
				// appending. Select-all is cleared because the old rows and selections go with it.
				commAdapter=null;
				mXlistView.setAdapter(commAdapter);
				list=new ArrayList<CrewList.CrewListInfo>();
				pageindex=1;
				getdata1();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request. If that page fails or is empty,
				// GetCrewListTask lowers it again.
				pageindex++;
				getdata1();
			}
		});
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(MyZuYuanActivity.this, UserInfoActivity.class);
				intent.putExtra("usertype", "zuyuan");
				// Each row opens the member's profile, using the row position as an index into
				// list.
				intent.putExtra("member_id", list.get(position).getMember_id());
				startActivity(intent);
			}
		});
		List<NameValuePair> rawParams1 = new ArrayList<NameValuePair>();
		// Starts the startup chain, which ends with initDatas building the filter tabs.
		new GetCityRequestTask().execute(rawParams1);
	}
	/**
	 * Starts the district chain for the chosen cityid: districts, then job types, then cycles,
	 * then initDatas.
	 */
	private void getdata(){
		List<NameValuePair> rawParams1 = new ArrayList<NameValuePair>();
		rawParams1.add(new BasicNameValuePair("city_id",cityid ));
		new GetDistrictRequestTask().execute(rawParams1);
    	
	}
	/**
	 * Sends every current filter value with the page number. The search text is read from the box
	 * at call time, and province_id is always sent as "0".
	 */
	private void getdata1(){
		
    	List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		rawParams.add(new BasicNameValuePair("province_id", "0"));
		rawParams.add(new BasicNameValuePair("city_id", cityid));
		rawParams.add(new BasicNameValuePair("district_id", district_id));
		rawParams.add(new BasicNameValuePair("cycle_id", cycle_id));
		rawParams.add(new BasicNameValuePair("sex_id", sex_id));
		rawParams.add(new BasicNameValuePair("job_type_id", job_type_id));
		rawParams.add(new BasicNameValuePair("query", et_myzy.getText().toString()));
		rawParams.add(new BasicNameValuePair("page", ""+pageindex));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetCrewListTask();
		listTask.execute(rawParams);
    	
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tv_left_myzy:
			finish();
			break;
		case R.id.tv_city_myzy:
			// Closes any open filter panel before leaving for the city picker.
			if(expandTabView!=null){
				expandTabView.onPressBack();
			}
			intent.setClass(this, CityActivity.class);
			intent.putExtra("city", currentcity);
			intent.putExtra("cityid", currentcityid);
			// onActivityResult tests the result code 40, not this request code.
			startActivityForResult(intent, 40);
			break;
		case R.id.iv_qx_myzy:
			// list is null until a first page has arrived.
			if(list==null){
				ForumToast.show("您还没有族员");
				return;
			}
			// The adapter is null between a reset (pull-down or city change) and the next
			// successful page.
			if(commAdapter==null){
				ForumToast.show("没有可选族员");
				return;
			}
			// Flips every loaded row to the opposite of the current select-all state, then redraws
			// through onDateChange.
			if(isqx){
				for(int i=0;i<list.size();i++){
					list.get(i).setIsselect(false);
				}
				isqx=false;
				iv_qx_myzy.setBackgroundResource(R.drawable.wdzy_lank);
				
			}else{
				for(int i=0;i<list.size();i++){
					list.get(i).setIsselect(true);
				}
				isqx=true;
				iv_qx_myzy.setBackgroundResource(R.drawable.wdzy_gou);
				
			}
			commAdapter.onDateChange(list);
			break;
		case R.id.tv_tj_myzy:
			if(list==null){
				ForumToast.show("您还没有族员");
				return;
			}
			// Collects only the ticked rows from the loaded pages.
			List<CrewList.CrewListInfo> list1=new ArrayList<CrewList.CrewListInfo>();
			for(int i=0;i<list.size();i++){
				if(list.get(i).isIsselect()){
					list1.add(list.get(i));
				}
			}
			if(list1.size()==0){
				ForumToast.show("请选择要推荐的族员");
				return;
			}
			
			// Joins ids with commas. For example, ticked ids "5" and "9" give member_id "5,9".
			for(int i=0;i<list1.size();i++){
				if(i==0){
					member_id=list1.get(i).getMember_id();
				}else{
					member_id=member_id+","+list1.get(i).getMember_id();
				}
			}
			if(type.equals("detail")){
				new RecommendjobTask().execute();
			}else{
				intent.setClass(this, MyCollectionActivity.class);
				intent.putExtra("type", "tuijian");
				intent.putExtra("member_id", member_id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a city was picked in CityActivity
		if(resultCode==40){
			city=data.getStringExtra("city");
			cityid=data.getStringExtra("cityid");
			tv_city_myzy.setText(city);
			
			// Removes the old tabs so areas from the previous city cannot be picked until the new
			// tabs are built.
			expandtab_ll_myzy.removeAllViews();
			commAdapter=null;
			mXlistView.setAdapter(commAdapter);
			list=new ArrayList<CrewList.CrewListInfo>();
			pageindex=1;
			// District, cycle and job type filters are cleared, while sex_id keeps its value.
			district_id="0";
			cycle_id="";
			job_type_id="";
			// The list is requested at once with the new city, while getdata starts the district
			// chain that rebuilds the tabs.
			getdata1();
			getdata();
		}
	}
	
	/**
	 * Builds four ViewLeft tabs from area_itmes, type_itmes, time_itmes and sex_itmes, so the
	 * first three must already be filled. Each call makes new views, which replaces earlier tab
	 * selections.
	 */
	protected void initDatas() {
		expandTabView = new ExpandTabView(this);
        LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        expandTabView.setLayoutParams(t);
        expandTabView.setPadding(0, ScreenUtils.dp2px(this, 5), 0, ScreenUtils.dp2px(this, 5));
        
        area_view = new ViewLeft(this,area_itmes);
        type_view = new ViewLeft(this,type_itmes);
        time_view = new ViewLeft(this,time_itmes);
        sex_view = new ViewLeft(this,sex_itmes);
        mViewArray = new ArrayList<View>();
        mViewArray.add(area_view);
        mViewArray.add(type_view);
        mViewArray.add(time_view);
        mViewArray.add(sex_view);
        expandTabView.setValue(mViewArray);
        expandTabView.setTitle("区域", 0);
        expandTabView.setTitle("岗位类型", 1);
        expandTabView.setTitle("周期", 2);
        expandTabView.setTitle("性别", 3);
        
        // Each tab listener follows the same steps: update the title, store the picked id by
        // index, then have mPullListView run a refresh so the new id goes into the next request.
        area_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(area_view, showText);
				// Index 0 is "0" only while area_ids holds the default entry. After a city pick,
				// index i is district i.
				district_id=area_ids[index];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
        
        type_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(type_view, showText);
				job_type_id=type_ids[index];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
        
        time_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(time_view, showText);
				cycle_id=time_ids[index];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
        
        sex_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(int index, String showText) {
				onRefresh(sex_view, showText);
				sex_id=sex_ids[index];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
        expandtab_ll_myzy.removeAllViews();
        expandtab_ll_myzy.addView(expandTabView);
	};
	
	/**
	 * Closes the open panel, then renames the tab to the picked text when the two differ.
	 */
	private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
	};
	
	/**
	 * Matches by reference, not equals. It returns -1 when the view is not a tab, and onRefresh
	 * then skips the title.
	 */
	private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }
	
	/**
	 * Counts the ticked rows in list. A row tick compares this count to list size to decide the
	 * select-all icon.
	 */
	public int getZyCount(){
		int k=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).isIsselect()){
				k++;
			}
		}
		return k;
	}
	
	/**
	 * With no adapter, the page becomes list and a new adapter is built over it. Otherwise the
	 * page is appended to list, or replaces list when it is empty.
	 */
	private void showList(final List<CrewList.CrewListInfo> list1) {
		
		if(commAdapter==null){   
			list=list1;
			commAdapter=new CommonAdapter<CrewList.CrewListInfo>(MyZuYuanActivity.this,list,R.layout.item_myzy) {

				@Override
				public void convert(ViewHolder holder, final CrewList.CrewListInfo item) {
					imageLoader.displayImage(item.getHead_pic(), (RoundImageView)holder.getView(R.id.roundimg_myzy), options);
					// Levels "1" to "8" map to badges wdzy_vip1 to wdzy_vip8, and other values show
					// no badge.
					holder.getView(R.id.iv_level_myzy).setBackgroundResource(0);
					if(item.getUserlv().equals("1")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip1);
					}else if(item.getUserlv().equals("2")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip2);
					}
					else if(item.getUserlv().equals("3")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip3);
					}if(item.getUserlv().equals("4")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip4);
					}
					if(item.getUserlv().equals("5")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip5);
					}
					if(item.getUserlv().equals("6")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip6);
					}
					if(item.getUserlv().equals("7")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip7);
					}if(item.getUserlv().equals("8")){
						holder.getView(R.id.iv_level_myzy).setBackgroundResource(R.drawable.wdzy_vip8);
					}
					holder.setText(R.id.tv_name_myzy, item.getNickname());
					holder.setText(R.id.tv_tjrs_myzy, item.getMember());
					holder.setText(R.id.tv_ljsj_myzy, item.getMoney());
					// The success value is shown with a percent sign appended, e.g. "75" shows as
					// "75%".
					holder.setText(R.id.tv_cgl_myzy, item.getSuccess()+"%");
					
					if(item.isIsselect()){
						holder.getView(R.id.iv_select_myzy).setBackgroundResource(R.drawable.wdzy_gou);
					}else{
						holder.getView(R.id.iv_select_myzy).setBackgroundResource(R.drawable.wdzy_lank);
					}
					// Toggles this item's flag and then recomputes select-all. Example: with 3
					// rows and 2 ticked, ticking the third makes the count 3, which equals the
					// size 3, so isqx becomes true.
					holder.getView(R.id.iv_select_myzy).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(item.isIsselect()){
								item.setIsselect(false);
							}else{
								item.setIsselect(true);
							}
							if(getZyCount()==MyZuYuanActivity.this.list.size()){
								isqx=true;
								iv_qx_myzy.setBackgroundResource(R.drawable.wdzy_gou);
							}else{
								isqx=false;
								iv_qx_myzy.setBackgroundResource(R.drawable.wdzy_lank);
							}
							// Redraws the rows so the tick icon follows the item's new flag.
							notifyDataSetChanged();
						}
					});
					
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			if(list==null||list.size()==0){
				list = list1;
			}else{
				for(int i=0;i<list1.size();i++){
					list.add(list1.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}
	
	/**
	 * Loads one page of crew members. Its reply either fills or extends the list, shows the empty
	 * view, or sends the user to login.
	 */
	public class GetCrewListTask extends AsyncTask<List<NameValuePair>, Void, CrewList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is made and shown only while pdialog is null.
			if (pdialog == null) {
				pdialog = new ProgressDialog(MyZuYuanActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected CrewList doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(MyZuYuanActivity.this, 27, params[0],CrewList.class);
		}

		@Override
		protected void onPostExecute(CrewList result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				// Example: page 3 comes back empty, so pageindex drops back to 2 and the next
				// pull-up asks for page 3 again.
				pageindex--;
			}
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// Status "200" shows the list, "400" shows the empty view, "100" goes to login,
				// and any other status shows the server message.
				if (result.getStatus().equals("200")) {
					nodate_ll.setVisibility(View.GONE);
					mPullListView.setVisibility(View.VISIBLE);
					// A "200" reply with no rows leaves the current list unchanged.
					if(result.getData().size()!=0){
						for(int i=0;i<result.getData().size();i++){
							// Clears the tick on every new row before it is shown.
							result.getData().get(i).setIsselect(false);
						}
						showList(result.getData());
					}
				}else if(result.getStatus().equals("400")){
					nodate_ll.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
					
				}else if(result.getStatus().equals("100")){
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(MyZuYuanActivity.this);
				}else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

	}
	
	/**
	 * Fills the job type arrays with "不限" at the front. It starts the cycle request only when
	 * types came back, so an empty reply leaves the tabs unbuilt.
	 */
	public class GetJobTypeRequestTask extends AsyncTask<List<NameValuePair>, Void, JobType> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JobType doInBackground(List<NameValuePair>... params) {
			return  DataDispose.getDataList(MyZuYuanActivity.this, 31, params[0],JobType.class);
		}

		@Override
		protected void onPostExecute(JobType result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					if(result.getData().size()!=0){
						// One slot larger than the data for the "不限" entry. For example, 3 types
						// give arrays of length 4.
						type_itmes = new String[result.getData().size()+1];
						type_ids = new String[result.getData().size()+1];
						type_itmes[0] = "不限";
						type_ids[0] = "0";
						for(int i=0;i<result.getData().size();i++){
							type_itmes[i+1] = result.getData().get(i).getName();
							type_ids[i+1] = result.getData().get(i).getType_id();
						}
						List<NameValuePair> rawParams1 = new ArrayList<NameValuePair>();
						new GetCycleRequestTask().execute(rawParams1);
					}
				} else {
					
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
	
	/**
	 * Last step of both chains. It fills the cycle arrays with "不限" at the front and, when cycles
	 * came back, calls initDatas.
	 */
	public class GetCycleRequestTask extends AsyncTask<List<NameValuePair>, Void, Cycle> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Cycle doInBackground(List<NameValuePair>... params) {
			return  DataDispose.getDataList(MyZuYuanActivity.this, 29, params[0],Cycle.class);
		}

		@Override
		protected void onPostExecute(Cycle result) {
			super.onPostExecute(result);
			if (result.getStatus().equals("200")) {
				if(result.getData().size()!=0){
					time_itmes = new String[result.getData().size()+1];
					time_ids = new String[result.getData().size()+1];
					time_itmes[0] = "不限";
					time_ids[0] = "0";
					for(int i=0;i<result.getData().size();i++){
						time_itmes[i+1] = result.getData().get(i).getCycle();
						time_ids[i+1] = result.getData().get(i).getCycle_id();
					}
					initDatas();
				}
				
			} else {
				ForumToast.show(result.getMessage());
			}
		}
	}

	/**
	 * Fills the area arrays with one entry per district of cityid, then continues the chain with
	 * job types.
	 */
	public class GetDistrictRequestTask extends AsyncTask<List<NameValuePair>, Void, District> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected District doInBackground(List<NameValuePair>... params) {
			return  DataDispose.getDataList(MyZuYuanActivity.this, 22, params[0],District.class);
		}

		@Override
		protected void onPostExecute(District result) {
			super.onPostExecute(result);
			try{
				if (result.getStatus().equals("200")) {
					if(result.getData().size()!=0){
						area_itmes = new String[result.getData().size()];
						area_ids = new String[result.getData().size()];
						for(int i=0;i<result.getData().size();i++){
							area_itmes[i] = result.getData().get(i).getDistrict_name();
							area_ids[i] = result.getData().get(i).getDistrict_id();
						}
						List<NameValuePair> rawParams1 = new ArrayList<NameValuePair>();
						new GetJobTypeRequestTask().execute(rawParams1);
					}
					
				} else {
					ForumToast.show(result.getMessage());
				}
			}catch(Exception e){
				ForumToast.show("网络异常！");
			}
		}
	}
	
	/**
	 * Startup step. It resolves the current city's id, requests the first list page, sets the
	 * single default area entry, and continues with job types, all only when the city list is
	 * non-empty.
	 */
	public class GetCityRequestTask extends
	AsyncTask<List<NameValuePair>, Void, City> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected City doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(MyZuYuanActivity.this,
					36, params[0], City.class);
		}

		@Override
		protected void onPostExecute(City result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					if(result.getData().size()!=0){
						for(int i=0;i<result.getData().size();i++){
							// If several cities share the name, the last match wins. With no
							// match, currentcityid stays "".
							if(currentcity.equals(result.getData().get(i).getCity_name())){
								currentcityid=result.getData().get(i).getCity_id();
							}
						}
						
						getdata1();
						
						
						area_itmes = new String[1];
						area_ids = new String[1];
						area_itmes[0] = "不限";
						area_ids[0] = "0";
						
						List<NameValuePair> rawParams1 = new ArrayList<NameValuePair>();
						new GetJobTypeRequestTask().execute(rawParams1);
					}

				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
	
	/**
	 * Sends member_id and job_id. On status "200" it shows the message and closes the screen;
	 * otherwise it only shows the message.
	 */
	public class RecommendjobTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Always makes a new dialog, replacing whatever pdialog held.
			pdialog = new ProgressDialog(MyZuYuanActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Recommendjob(member_id,job_id);
		}

		@Override
		protected void onPostExecute(String jsonstr) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(jsonstr);
			// An unparsable reply returns here without a message, after the dialog is already
			// dismissed.
			if (jsonElement == null)
				return;
			JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
			if (jsonObject != null) {
				JsonElement status_ele = jsonObject.get("status");
				String status = JsonMethed.getJsonString(status_ele);
				JsonElement message_ele = jsonObject.get("message");
				String message = JsonMethed.getJsonString(message_ele);
				if (status.equals("200")) {
					ForumToast.show(message);
					finish();
				} else {
					ForumToast.show(message);
				}
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
				
	}
	@Override
	public void afterTextChanged(Editable s) {
		mPullListView.doPullRefreshing(true, 100);
	}
	
	
}
