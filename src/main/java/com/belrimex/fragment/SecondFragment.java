/*
 * Shows a city-filtered, paged list of job postings. A map location layer supplies the first
 * position fix, which fixes the city, looks up its id and loads page 1. A chain of background
 * requests then fetches districts, job types and work cycles to build a three-tab filter bar. Each
 * request sends the city id, district, cycle, job type, page number and search text held in
 * fields. Filter choices, a city pick from another screen, a search edit or pull-down reset the
 * page to 1; pull-up asks for the next page and appends to the list.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.City;
import com.belrimex.model.Cycle;
import com.belrimex.model.District;
import com.belrimex.model.Interview;
import com.belrimex.model.JobType2;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.sys.PopupWindowManager;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ExpandTabView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.belrimex.view.ViewLeft;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.CityActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecruitmentDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the map's location source and its location listener, so the map's location layer drives
 * the location client, and the search box's text watcher reloads the list.
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener,LocationSource,AMapLocationListener,TextWatcher{
	// 定位
	private AMap aMap;
	private MapView mapView;
	/**
	 * 定位需要的声明
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private LocationSource.OnLocationChangedListener mListener;
	
	/**
	 * Host activity, used to open and close its sliding menu from the avatar button.
	 */
	Activity_Main mMain = null;
	private PopupWindowManager popManager;// 弹出框管理
	
	PullToRefreshListView mPullListView;
	View parentView;
	RoundImageView roundimg_left;
	TextView tv_city;
	EditText et_community;
	private ListView mXlistView;
    LinearLayout expandtab_ll;
    
    private ExpandTabView expandTabView;
    private ViewLeft area_view,type_view,time_view;
    
    private ArrayList<View> mViewArray = new ArrayList<View>();
    CommonAdapter commAdapter;
    
    private String[] area_itmes;
    private String[] area_ids;
    private String[] time_itmes;
    private String[] time_ids;
    
    List<Interview.InterviewInfo> list;
    
    /**
     * Displayed city name; empty until the first fix or a city pick, and onPause only stops
     * location once it is set.
     */
    String city="";
    /**
     * District filter id; "0" is the starting value and is restored when a new city is picked.
     */
    String district_id="0";
    /**
     * City id sent with every list and district request; it keeps this starting value until the
     * fix's city name is matched or a city is picked.
     */
    String cityid="77";
    /**
     * Cycle and job type filters are sent empty until a tab choice sets them; the "all" job type
     * entry sets "0".
     */
    String cycle_id="";
    String job_type_id="";
    /**
     * One-based page number shared by the refresh callbacks, getdata1 and the list task, which
     * lowers it after a failed or empty page.
     */
    int pageindex=1;
    // 招聘列表最近一次的请求
    GetInterviewListTask listTask;
    
    /**
     * True until the first successful fix; while true the city button only shows a "locating"
     * toast and later fixes are ignored once it turns false.
     */
    boolean isFirstLoc = true;
    String currentcity="";
    String currentcityid="";
    
    private TextView tv_txt;
	private ImageView iv_img;
	
	/**
	 * Job type groups from the server, each holding its own job list, shown by the job type popup.
	 */
	private List<JobType2.TypeInfo> typeList = new ArrayList<JobType2.TypeInfo>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_second, container, false);
		
		roundimg_left = (RoundImageView) parentView.findViewById(R.id.roundimg_left);
		roundimg_left.setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.lv_second);
	    
		tv_city = (TextView) parentView.findViewById(R.id.tv_city);
		et_community = (EditText) parentView.findViewById(R.id.et_community);
		et_community.addTextChangedListener(this);
		tv_city.setOnClickListener(this);
		
		expandtab_ll = (LinearLayout) parentView.findViewById(R.id.expandtab_ll);
	    
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The map view is created in code and not added to the layout; it is kept only to host the
		// location layer and receives the fragment's lifecycle calls below.
		mapView = new MapView(getActivity());
    	mapView.onCreate(savedInstanceState);
    	
    	init();
    	
		mMain = ((Activity_Main)getActivity());
		// Pull-up loads the next page; loading on scroll is switched off.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes the next showList build a fresh list instead of
				// appending to the old one.
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata1();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request, so the request asks for the next
				// page and showList appends the results. A failed or empty reply lowers it again.
				pageindex=pageindex+1;
				getdata1();
			}
		});
		// Opens the detail screen with the job and recruiter ids of the row's posting in list.
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RecruitmentDetailActivity.class);
			    intent.putExtra("type", "detail");
			    intent.putExtra("job_id", list.get(position).getJob_id());
			    intent.putExtra("recruiter_id", list.get(position).getRecruiter_id());
			    startActivity(intent);
			}
		});

	}
	
	/**
	 * 获取区域
	 */
	private void getdata() {
		// Only the city id is sent; the reply starts the district, job type and cycle chain that
		// builds the filter bar.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("city_id", cityid));
		new GetDistrictRequestTask().execute(params);
	}
	
	/**
	 * 获取招聘列表
	 */
	private void getdata1() {
		// Page numbers go out as decimal strings, so page 2 is sent as "2".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", pageindex+""));
		params.add(new BasicNameValuePair("city_id", cityid));
		params.add(new BasicNameValuePair("district_id", district_id));
		params.add(new BasicNameValuePair("cycle_id", cycle_id));
		params.add(new BasicNameValuePair("job_type_id", job_type_id));
		params.add(new BasicNameValuePair("query", et_community.getText().toString()));
		// A new request replaces one still under way, so only the latest reply reaches the list.
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetInterviewListTask();
		listTask.execute(params);
	}
	
	private void init() {
        // The map is fetched and set up once; later calls leave it as it is.
        if (aMap == null) {
        	//找到地图
            aMap = mapView.getMap();
            //设置地图属性
            setUpMap();
        }
    }
	private void setUpMap() {
		// Registering this fragment as location source makes the map call activate when the
		// location layer is enabled two lines below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//缩放级别
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.roundimg_left:
			mMain.getSlidingMenu().toggle();
			if (expandTabView != null) {
				expandTabView.onPressBack();
			}
			break;
		case R.id.tv_city:
			 // Choosing a city needs the located city and its id, so the picker opens only after
			 // the first fix.
			 if(!isFirstLoc){
				 if (expandTabView != null) {
						expandTabView.onPressBack();
					}
			   intent.setClass(getActivity(), CityActivity.class);
			   intent.putExtra("city", currentcity);
			   intent.putExtra("cityid", currentcityid);
			   // Request code 40; the result arrives with result code 40 in onActivityResult.
			   startActivityForResult(intent,40);
			 }else{
				 ForumToast.show("正在定位中...");
			 }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code: 40 carries the chosen city name and
		// id.
		switch (resultCode) {
		case 40:
			// 选择城市返回
			city=data.getStringExtra("city");
			cityid=data.getStringExtra("cityid");
			tv_city.setText(city);

			// Removes the old filter bar; it reappears only when the district chain for the new
			// city completes.
			expandtab_ll.removeAllViews();

			// Resets paging and every filter, then reloads the list and rebuilds the filters for
			// the new city.
			commAdapter = null;
			mXlistView.setAdapter(commAdapter);
			pageindex = 1;
			district_id = "0";
			cycle_id = "";
			job_type_id = "";
			getdata1();
			getdata();
			break;
		}
	}
	
	protected void initDatas() {
		expandTabView = new ExpandTabView(getActivity());
		expandTabView.setLayoutParams(new LinearLayout.LayoutParams(  
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		expandTabView.setPadding(0,ScreenUtils.dp2px(getActivity(), 5), 0, ScreenUtils.dp2px(getActivity(), 5));

		// Tab order is area, job type, cycle, and mViewArray keeps the same order, so a panel's
		// index there is its tab index.
		area_view = new ViewLeft(getActivity(), area_itmes);
		// The job type tab gets an empty panel because myInit replaces its click with a custom
		// popup.
		type_view = new ViewLeft(getActivity(), new String[]{});
		time_view = new ViewLeft(getActivity(), time_itmes);

		mViewArray = new ArrayList<View>();
		mViewArray.add(area_view);
		mViewArray.add(type_view);
		mViewArray.add(time_view);

		expandTabView.setValue(mViewArray);
		expandTabView.setTitle("区域", 0);
		expandTabView.setTitle("岗位类型", 1);
		expandTabView.setTitle("兼职周期", 2);
		
		// area_ids lines up with area_itmes, so the picked position gives the district id; there
		// is no catch-all district entry.
		area_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(int position, String showText) {
				onRefresh(area_view, showText);
				district_id=area_ids[position];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		time_view.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(int position, String showText) {
				onRefresh(time_view, showText);
				cycle_id=time_ids[position];
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		
		// Clears any bar left from an earlier city before adding the new one.
		expandtab_ll.removeAllViews();
		expandtab_ll.addView(expandTabView);
		
		// Must run after setValue, since myInit reads the tab header views the bar created.
		myInit();
	}

	/**
	 * Closes the open panel and shows the chosen text as the tab title; a view not in mViewArray
	 * leaves every title as it was.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = -1;
		// Matches by identity, so the tab index equals the panel's position in mViewArray, e.g.
		// time_view gives 2.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				position = i;
			}
		}
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}
	
	/**
	 * With no adapter, the page replaces the list and a new adapter is set; otherwise the page is
	 * appended to list and the adapter is told of the change.
	 */
	private void showList(final List<Interview.InterviewInfo> alist){
		if(commAdapter==null){
			list=alist;
			commAdapter=new CommonAdapter<Interview.InterviewInfo>(getActivity(), alist, R.layout.item_job) {
				
				@Override
				public void convert(ViewHolder holder, Interview.InterviewInfo item) {
					// The recommendation mark is always hidden on this screen.
					holder.getView(R.id.tv_tjtype).setVisibility(View.GONE);
					TextView tv_type = holder.getView(R.id.tv_type);
					tv_type.setText(item.getJobtype());
					// A job type of exactly three characters is drawn at 14sp so it fits; any
					// other length uses 17sp.
					if(item.getJobtype().length()==3){
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}else{
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					holder.setText(R.id.tv_title, item.getTitle());
					holder.setText(R.id.tv_area, item.getDistrict());
					// Only the first ten characters of the publish time are shown; a shorter
					// string throws here.
					holder.setText(R.id.tv_time, item.getPublish_time().substring(0, 10));
					holder.setText(R.id.tv_money, item.getWage()+"/"+item.getUnit());
					// All three tag labels are hidden first so a row shows none left from an
					// earlier item; then up to the first three tags are shown and any beyond three
					// are not.
					holder.getView(R.id.tv_bq1).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq2).setVisibility(View.GONE);
					holder.getView(R.id.tv_bq3).setVisibility(View.GONE);
					if(item.getTag().size()==1){
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
					}else if(item.getTag().size()==2){
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2, item.getTag().get(1));
					}else if(item.getTag().size()>=3){
						holder.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						holder.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_bq1, item.getTag().get(0));
						holder.setText(R.id.tv_bq2, item.getTag().get(1));
						holder.setText(R.id.tv_bq3, item.getTag().get(2));
					}
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			// An empty or missing list is replaced by the page rather than appended to.
			if(list==null||list.size()==0){
				list=alist;
			}else{
				for (int i = 0; i < alist.size(); i++) {
					list.add(alist.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}

	}
	
	@Override
	public void onResume() {
		imageLoader.displayImage(BaseConstants.getHeadPic(), roundimg_left, options);
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart("SecondFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause ();
		// Location is stopped on pause only once a city name is known.
		if(city.equals("")==false){
		  deactivate();
		}
		MobclickAgent.onPageEnd("SecondFragment");
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location client if deactivate has not already done so.
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
	}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first fix is used; a failed fix leaves isFirstLoc true, so the next fix is
		// tried again.
		if (isFirstLoc&&mListener!=null&&amapLocation!=null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
			} else {
				Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode()
						+ ": " + amapLocation.getErrorInfo());
			}
			// On success the located city becomes the shown city and the city list is fetched to
			// find its id.
			if(amapLocation!=null && amapLocation.getErrorCode()==0){
				isFirstLoc = false;
				currentcity=amapLocation.getCity();
				city=currentcity;
				tv_city.setText(city);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				new GetCityRequestTask().execute(params);
				
			}
		}
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built once per activate cycle in high-accuracy mode with this fragment as
		// listener; deactivate clears it so a later activate builds a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//开始定位
			mlocationClient.startLocation();
		}
	}
	
	@Override
	public void deactivate() {
		// Stops and destroys the client, then nulls it so onDestroy does not destroy it a second
		// time.
		mListener = null;
		if (mlocationClient != null) {
			//停止定位
			mlocationClient.stopLocation();
			//销毁定位客户端
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 根据定位的城市，获取城市id
	 */
	public class GetCityRequestTask extends
			AsyncTask<List<NameValuePair>, Void, City> {
		@Override
		protected City doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(getActivity(), 36, params[0], City.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(City result) {
			super.onPostExecute(result);
			// Any exception, including a null result, ends in the network error toast.
			try {
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// Looks for a city whose name equals the located city; with no match
						// cityid keeps its earlier value and currentcityid stays empty.
						for (int i = 0; i < result.getData().size(); i++) {
							if(currentcity.equals(result.getData().get(i).getCity_name())){
								currentcityid=result.getData().get(i).getCity_id();
								cityid=currentcityid;
							}
						}
						// 定位前输入搜索时已有列表：从第1页重新显示
						commAdapter = null;
						// Reloads the list from page 1 and starts the filter chain even when no
						// city name matched.
						mXlistView.setAdapter(commAdapter);
						pageindex = 1;
						getdata1();
						getdata();
					}
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit of the search text restarts from page 1 with the new query.
		commAdapter = null;
		mXlistView.setAdapter(commAdapter);
		pageindex = 1;
		getdata1();
	}
	
	
	/**
	 * 根据定位的城市，获取区域
	 */
	public class GetDistrictRequestTask extends
			AsyncTask<List<NameValuePair>, Void, District> {
		@Override
		protected District doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(getActivity(), 22, params[0], District.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(District result) {
			super.onPostExecute(result);
			try {
				// An empty district list ends the chain, so no filter bar is built.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// Names and ids are parallel arrays indexed by the position the area panel
						// reports.
						area_itmes = new String[result.getData().size()];
						area_ids = new String[result.getData().size()];
						for (int i = 0; i < result.getData().size(); i++) {
							area_itmes[i] = result.getData().get(i).getDistrict_name();
							area_ids[i] = result.getData().get(i).getDistrict_id();
						}
						
						// Districts are ready; job types are fetched next, then cycles, and only
						// the cycle step builds the bar.
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						new GetJobTypeRequestTask().execute(params);
					}
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
	
	public class GetJobTypeRequestTask extends
	AsyncTask<List<NameValuePair>, Void, JobType2> {
@Override
protected JobType2 doInBackground(List<NameValuePair>... params) {
	return DataDispose.getDataList(getActivity(), 31, params[0], JobType2.class);
}

@Override
protected void onPreExecute() {
super.onPreExecute();
}

@Override
protected void onPostExecute(JobType2 result) {
super.onPostExecute(result);
try {
	if (result.getStatus().equals("200")) {
		if (result.getData().size() != 0) {
			// The groups are kept for showJobType; an empty reply keeps the old groups and stops
			// the chain.
			typeList=result.getData();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			new GetCycleRequestTask().execute(params);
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
	 * 获取兼职周期
	 */
	public class GetCycleRequestTask extends
			AsyncTask<List<NameValuePair>, Void, Cycle> {
		@Override
		protected Cycle doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(getActivity(), 29,params[0], Cycle.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Cycle result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// One extra slot holds a leading catch-all entry with id "0"; e.g. three
						// cycles give arrays of length four, server cycles at 1 to 3.
						time_itmes = new String[result.getData().size()+1];
						time_ids = new String[result.getData().size()+1];
						time_itmes[0]="不限";
						time_ids[0] ="0";
						for (int i = 0; i < result.getData().size(); i++) {
							time_itmes[i+1] = result.getData().get(i).getCycle();
							time_ids[i+1] = result.getData().get(i).getCycle_id();
						}
						// Builds the filter bar now that areas, job types and cycles are all
						// loaded.
						initDatas();
					}
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}


	public class GetInterviewListTask extends
	AsyncTask<List<NameValuePair>, Void, Interview> {
@Override
protected Interview doInBackground(List<NameValuePair>... params) {
return DataDispose.getDataList(getActivity(), 33,params[0], Interview.class);
}

@Override
protected void onPreExecute() {
super.onPreExecute();
// A dialog is created and shown only while the progress dialog field is null.
if (pdialog == null) {
pdialog = new ProgressDialog(getActivity());
pdialog.setMessage(getString(R.string.msg_loading));
pdialog.setCancelable(true);
pdialog.show();
}
}

@Override
protected void onPostExecute(Interview result) {
super.onPostExecute(result);
try {
// Both pull directions are marked complete whichever one started the request.
pdialog.dismiss();
mPullListView.setLastUpdatedLabel(setLastUpdateTime());
mPullListView.onPullDownRefreshComplete();
mPullListView.onPullUpRefreshComplete();
if (result.getStatus().equals("200")) {
	// A non-empty page goes to showList; an empty page after earlier results shows "no more data"
	// and rolls the page back, e.g. from 4 to 3, so the next pull-up asks for 4 again.
	if (result.getData().size() != 0) {
            showList(result.getData());
	} else if(list!=null){
		ForumToast.show("无更多数据");
		if (pageindex > 1) pageindex = pageindex - 1;
	}
} else if(result.getStatus().equals("100")){
	ForumToast.show(result.getMessage());
	BaseConstants.gotologin(getActivity());
} else {
	ForumToast.show(result.getMessage());
	// Other statuses and exceptions also roll back one page but never below 1.
	if (pageindex > 1) pageindex = pageindex - 1;
}
} catch (Exception e) {
	ForumToast.show("网络异常！");
	if (pageindex > 1) pageindex = pageindex - 1;
}
}
}
	
	/*
	 * 岗位类型弹框
	 */
	private void myInit() {
		// Tab index 1 is the job type tab; its header text and arrow are kept in tv_txt and
		// iv_img.
		View tview = expandTabView.getClickView().get(1);
		tv_txt = (TextView)tview.findViewById(R.id.btxt);
		iv_img = (ImageView)tview.findViewById(R.id.bimg);
		tview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click while the job type popup is showing does nothing.
				if (popManager == null || (!popManager.isShowing())) {
					if (expandTabView.getPopupWindow() != null) {
						if(expandTabView.getPopupWindow().isShowing()){
							expandTabView.getPopupWindow().dismiss();
						}
						// Closes any open filter panel and resets all three tab headers to grey
						// with a down arrow before the job type tab is highlighted.
						for(int i=0;i<3;i++){
							View tview = expandTabView.getClickView().get(i);
							TextView tv_txt = (TextView)tview.findViewById(R.id.btxt);
							tv_txt.setTextColor(Color.parseColor("#444444"));
							ImageView iv_img = (ImageView)tview.findViewById(R.id.bimg);
							iv_img.setBackgroundResource(R.drawable.type_sanjiaodown);
						}
					}
					// Highlights this tab in blue with an up arrow; the popup's dismiss runnable
					// turns it back.
					tv_txt.setTextColor(Color.parseColor("#34A4FA"));
					iv_img.setBackgroundResource(R.drawable.type_sanjiaoup);
					showJobType();
				}
			}
		});
	}
	
	/*
	 * 岗位类型弹框
	 */
	private void showJobType() {
		int[] location = new int[2];
		// The list's top on screen sets the popup's top, so the popup covers from the list down.
		mPullListView.getLocationOnScreen(location);
		popManager = new PopupWindowManager(getActivity(), R.layout.pw_jobtype);
		// Height is screen height minus the list's top, e.g. 1920 minus 300 gives 1620 pixels.
		View view = popManager.init(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().getHeight()-location[1]);
		popManager.setFromTop();
		//点击弹框以外让pop关闭
		popManager.setViewCancel(view.findViewById(R.id.v_cancle));
		ListView lv_job = (ListView) view.findViewById(R.id.lv_job);
		// Each job type group is a row with its name and a four-column grid of its jobs.
		CommonAdapter typeAdapter=new CommonAdapter<JobType2.TypeInfo>(getActivity(), typeList, R.layout.item_listview_jobtype) {
			
			@Override
			public void convert(ViewHolder holder, final JobType2.TypeInfo type) {
				holder.setText(R.id.tv_item_type, type.getPname());
				GridView gv_item_job = holder.getView(R.id.gv_item_job);
				CommonAdapter commAdapter = new CommonAdapter<JobType2.JobTypeInfo>(getActivity(), type.getList(), R.layout.item_gridview_job) {
					
					@Override
					public void convert(ViewHolder holder, JobType2.JobTypeInfo type) {
						holder.setText(R.id.tv_item_name, type.getName());
					}
				};
				gv_item_job.setAdapter(commAdapter);
				// Fixes the grid's height from its rows, four columns and no spacing.
				setGridViewHeightBasedOnChildren(gv_item_job,4,0);
				gv_item_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Choosing a job closes the popup, titles the tab with the job name, sets
						// the job type filter and refreshes the list.
						popManager.dismiss();
						JobType2.JobTypeInfo type2=type.getList().get(position);
						onRefresh(type_view, type2.getName());
						job_type_id=type2.getId();
						mPullListView.doPullRefreshing(true, 100);
					}
				});
			}
		};
		lv_job.setAdapter(typeAdapter);
		// The "all" entry titles the tab with its own text and sets job type "0".
		TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popManager.dismiss();
				onRefresh(type_view, ((TextView) v).getText().toString());
				job_type_id="0";
				mPullListView.doPullRefreshing(true, 100);
			}
		});
		
		// Runs when the popup closes and restores the header's grey text and down arrow.
		popManager.setDismissRunnable(new Runnable() {
			
			@Override
			public void run() {
				tv_txt.setTextColor(Color.parseColor("#444444"));
				iv_img.setBackgroundResource(R.drawable.type_sanjiaodown);
			}
		});
		// Shown at the list's top, the same offset used for its height.
		popManager.showAtLocation(0, 0, location[1]);
	}
	
	// 按行数计算并设置GridView的高度
		private static void setGridViewHeightBasedOnChildren(GridView gridView,int col,int height) {
			// 获取GridView对应的Adapter
			ListAdapter listAdapter = gridView.getAdapter();
			// Without an adapter the grid keeps its layout height.
			if (listAdapter == null) {
				return;
			}
			int rows;
			int columns;
			int totalHeight = 0;
			columns = col;
			// 计算有多少行
			if (listAdapter.getCount() % columns > 0) {
				rows = listAdapter.getCount() / columns + 1;
			} else {
				rows = listAdapter.getCount() / columns;
			}
			// The height of item i stands for row i, so for three rows items 0, 1 and 2 are
			// measured with an unspecified size.
			for (int i = 0; i < rows; i++) {
				View listItem = listAdapter.getView(i, null, gridView);
				// 测量子View的宽高
				listItem.measure(0, 0);
				// 累加子项View 的高度
				totalHeight += listItem.getMeasuredHeight();
			}
			// GridView对象,通过它获取设置的实际参数
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// 设置控件高：各行的高度加行间距
			params.height = totalHeight + height*(rows-1);
			// The new height is the summed row heights plus the spacing between rows, e.g. three
			// 100-pixel rows with spacing 0 give 300.
			gridView.setLayoutParams(params);
		}
}
