/*
 * Runs a home screen: a pull-to-refresh job list whose header holds a banner gallery with a page
 * indicator, a scrolling announcement line and a row of hot job categories. Four AsyncTask
 * subclasses each call DataDispose.getDataList on a background thread and update views in
 * onPostExecute, sharing the pdialog progress dialog. The job list is not requested when the view
 * is created: the first successful AMap location fix stores the city and asks for page 1, and
 * later loads come from pulls or the "LoginRefresh" broadcast. Paging depends on pageindex
 * together with commAdapter, where a null adapter means replace and a kept adapter means append.
 * Announcements poll again through a 60 s countdown that runs only while the fragment is resumed.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Broadcast;
import com.belrimex.model.Hot;
import com.belrimex.model.JobList;
import com.belrimex.model.Message;
import com.belrimex.model.SlideList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MarqueeText;
import com.belrimex.view.MyGallery;
import com.belrimex.view.PageIndicatorView;
import com.belrimex.view.RoundImageView;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.JobTypeActivity;
import com.jq.jobhours.MyMsgActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecruitmentDetailActivity;
import com.jq.jobhours.TopActivity;
import com.jq.jobhours.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener for the avatar and message views in the title bar, LocationSource so
 * the map calls activate and deactivate, and AMapLocationListener so the location client delivers
 * fixes to onLocationChanged.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener,LocationSource, AMapLocationListener{
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	DisplayMetrics dm;
	Activity_Main mMain=null;
	boolean isfirst=true;
	CommonAdapter commAdapter;
	/**
	 * The 1-based page sent as "page"; pull-up raises it, pull-down and the login broadcast reset
	 * it to 1, and GetJobListTask lowers it again on an empty or failed reply but never below 1.
	 */
	int pageindex = 1;
	/**
	 * Backing list of the job adapter; showList appends later pages into it, and the row click
	 * handler reads jobs from it by position.
	 */
	List<JobList.JobInfo> list;
	private View headerview;
	MyGallery gallery;
	PageIndicatorView view_page;
	HorizontalScrollView hsv;
	ImageView iv_hsv_arrow;
	LinearLayout ll,ll1;
	/**
	 * Defaults to four labels; GetHotListTask replaces it with the server's category names, and
	 * its length decides how many items setViewAdater builds.
	 */
	private String[] TITLE={"财富榜","猎人榜","热招","急招"};
	private int[] Img={R.drawable.sy_cfb,R.drawable.sy_lrb,R.drawable.sy_rz,R.drawable.sy_jz};
	/**
	 * Set once the category row has been filled, so a later call clears the old items before
	 * adding new ones.
	 */
	boolean isaddview=false;
	MarqueeText mtv_bb;
	
	/**定位(start)*/
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Only the first successful fix is shown on the map and starts the job list load; once it is
	 * false, later fixes are ignored.
	 */
	boolean isFirstLoc = true;
	/**
	 * Static, so one value is shared by every instance; it stays empty until a fix arrives and is
	 * sent as the "city" parameter of each job list request.
	 */
	public static String city="";// 城市	
	RoundImageView roundimg_left;
	TextView tv_right,tv_home;
	RoundImageView iv_home;
	/**定位(end)*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_first, container, false);
		// The receiver registered here is unregistered in onDestroy.
		setBoardCast();
		mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_first);
		roundimg_left = (RoundImageView) view.findViewById(R.id.roundimg_left);
		roundimg_left.setOnClickListener(this);

		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		
		return view;
	}

	// 注册广播接收刷新的广播(登录成功后刷新)
	private void setBoardCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LoginRefresh");
		getActivity().registerReceiver(mListenerID, intentFilter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The MapView is built in code and is not added to any view in this class; it serves as
		// the host of the AMap whose location layer drives activate. Its lifecycle calls are
		// forwarded from this fragment's onResume, onPause, onSaveInstanceState and onDestroy.
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		// Has to run after the MapView exists, because init reads its map.
		init();
		// The host activity must be Activity_Main; the cast throws otherwise, and onClick uses it
		// to reach the sliding menu.
		mMain=(Activity_Main) getActivity();
		headerview=LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
		gallery=(MyGallery) headerview.findViewById(R.id.head_gallery);
		view_page=(PageIndicatorView) headerview.findViewById(R.id.view_page);
		mtv_bb=(MarqueeText) headerview.findViewById(R.id.mtv_bb);
		hsv=(HorizontalScrollView) headerview.findViewById(R.id.hsv_home);
		ll=(LinearLayout) headerview.findViewById(R.id.ll_header_home);
		dm = new DisplayMetrics();  
		// The screen width read here sets the width of each category item in setViewAdater.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//得到屏幕宽度
		gallery.setFocusable(true); 
		gallery.setFocusableInTouchMode(true);
		//广告点击事件
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				itemView.requestFocus(); 
				Intent intent = new Intent();
				// Only slides whose type_id is "1" and whose url is not empty open WebActivity; a
				// tap on any other slide does nothing.
				if("1".equals(SlideInfoList.get(position).getType_id())){
					if(!"".equals(SlideInfoList.get(position).getUrl())){
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("name", "广告");
						intent.putExtra("url", SlideInfoList.get(position).getUrl());
						startActivity(intent);
					}
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,int position, long id) {
				// Keeps the dot indicator in step with the gallery while it is swiped.
				view_page.setCurrentPage(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Pull-up loading is on and automatic loading on scroll is off, so the next page loads
		// only after an explicit pull up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView=mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing the adapter makes showList build a new one, so page 1 replaces the rows
				// instead of being appended to them.
				commAdapter = null;
				pageindex=1;
				getdata1();
				// The banner is fetched again only if the earlier fetch left it empty.
				if(SlideInfoList.size() == 0){
					getdata();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// showList appends the next page to the current list because the adapter is kept.
				// A failed or empty reply lowers the page number again.
				pageindex++;
				getdata1();
			}
		});
		
		mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// 列表带有头部视图，位置需减一；点在头部上不打开
				int i = position-1;
				if (i < 0) {
					return;
				}
				intent.setClass(getActivity(), RecruitmentDetailActivity.class);
				intent.putExtra("type", "detail");
				intent.putExtra("job_id", list.get(i).getJob_id());
				intent.putExtra("recruiter_id", list.get(i).getRecruiter_id());
				startActivity(intent);
			}
		});
		
		// The header must be added before the adapter is set so that it is included, and this flag
		// adds it only once per view (onDestroyView sets it again for the next view's list).
		if(isfirst){
			mXlistView.addHeaderView(headerview);
			isfirst=false;
		}
		// Leaves the list without rows until the first job reply reaches showList.
		mXlistView.setAdapter(null);
		// Only the banner and hot categories load here; the job list waits for the first location
		// fix in onLocationChanged.
		getdata();
		getdata3();
	}
	
	//banner
	private void getdata(){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetSlideListTask().execute(parms);
	}
	
	//列表数据
	private void getdata1(){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		// Before the first fix this is an empty string, which is what a pull sends if it happens
		// before the city is known.
		parms.add(new BasicNameValuePair("city", city));
		parms.add(new BasicNameValuePair("page", pageindex+""));
		new GetJobListTask().execute(parms);
	}
	
	//公告
	private void getdata2(){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetBroadcastListTask().execute(parms);
	}
	
	//热门
	private void getdata3(){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		new GetHotListTask().execute(parms);
	}
	
	/**地图定位(start)*/
	private void init() {
		// setUpMap runs only while aMap is unset, so the listener and camera are configured once
		// per fragment instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}
	private void setUpMap() {
		// Registering this fragment as the location source and then turning on the location layer
		// makes the map call activate, which starts the location client.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);  
	}


	@Override
	public void onResume() {
		// On every resume the unread badge is recomputed, the announcements are fetched again
		// (which restarts the countdown) and the avatar is redrawn.
		MobclickAgent.onPageStart("FirstFragment");
		getTempFromPref();
		getdata2();
		imageLoader.displayImage(BaseConstants.getHeadPic(), roundimg_left, options);
		super.onResume();
		mapView.onResume();
	}
	List<Message> messageIdList = new ArrayList<Message>();
	/**
	 * Reads a JSON array of Message stored under "message_id" in the "myApp" preferences and shows
	 * the has_news background if any entry's phone matches the current user's, otherwise sy_xx.
	 */
	private void getTempFromPref() {
		SharedPreferences sharedPref = getActivity().getSharedPreferences("myApp", getActivity().MODE_PRIVATE);
		String jsonstr = sharedPref.getString("message_id", null);
		if(!TextUtils.isEmpty(jsonstr)){
			// A missing or empty key keeps whatever list was read before. For example, two stored
			// messages of which one has the user's phone give a filtered list of one, so the
			// has_news background is shown.
			messageIdList = JSON.parseArray(jsonstr, Message.class);
		}
		if(messageIdList.size() != 0){
			List<Message> TempList = new ArrayList<Message>();
			for(int i=0;i<messageIdList.size();i++){
				if(messageIdList.get(i).getPhone().equals(BaseConstants.getPhone())){
					TempList.add(messageIdList.get(i));
				}
			}
			if(TempList.size() != 0){
				tv_right.setBackgroundResource(R.drawable.has_news);
			}else{
				tv_right.setBackgroundResource(R.drawable.sy_xx);
			}
		}else{
			tv_right.setBackgroundResource(R.drawable.sy_xx);
		}
	}

	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("FirstFragment");
		// Cancels the countdown so no announcement fetch starts while the fragment is paused.
		if (timeCount != null) {
			timeCount.stop();
		}
		if (mapView != null) {
			mapView.onPause();
		}
		// Location is stopped only once a city is known; since city is static, a city found by an
		// earlier instance also counts.
		if (!city.equals("")) {
			deactivate();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next view has a new ListView, so the header must be added again.
		isfirst = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in setBoardCast.
		getActivity().unregisterReceiver(mListenerID);
		mapView.onDestroy();
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}	
	}

	/**
	 * 位置发生变化后显示
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null listener means the map has deactivated the source; after the first success
		// isFirstLoc blocks any further handling.
		if (isFirstLoc && mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				// A failed fix only logs its code and info; isFirstLoc stays true, so the next
				// fix, 2000 ms later, is tried.
				Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo());
			}
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				isFirstLoc = false;
				// Saving the city before getdata1 makes the job request carry it.
				city = amapLocation.getCity();
				getdata1();
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created only when none exists; deactivate nulls it, so a later activate
		// builds a new one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Asks for a fix every 2000 ms in high-accuracy mode until deactivate stops the
			// client.
			mLocationOption.setInterval(2000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Dropping the listener makes onLocationChanged ignore any fix that still arrives.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	/**地图定位(end)*/

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.roundimg_left:
			mMain.getSlidingMenu().toggle();
			break;
		case R.id.tv_right:
			intent.setClass(getActivity(), MyMsgActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	// 广告列表
	List<SlideList.SlideInfo> SlideInfoList = new ArrayList<SlideList.SlideInfo>();
	/**
	 * Loads the banner slides; on a non-empty success it fills the gallery, sets the indicator's
	 * page count and replaces SlideInfoList.
	 */
	public class GetSlideListTask extends AsyncTask<List<NameValuePair>, Void, SlideList> {

		@Override
		protected SlideList doInBackground(List<NameValuePair>... params) {
			return DataDispose.getDataList(getActivity(), 8,
					params[0], SlideList.class);
		}

		@Override
		protected void onPostExecute(SlideList result) {
			super.onPostExecute(result);
			try {
				// A null result or any other exception is caught by the empty handler below, so
				// the banner stays as it was.
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// Replaced only on a non-empty success, so gallery clicks index the same
						// data the adapter shows.
						SlideInfoList=result.getData();
						CommonAdapter<SlideList.SlideInfo> slideAdapter = new CommonAdapter<SlideList.SlideInfo>(getActivity(), result.getData(),
										R.layout.advert_item) {
									@Override
									public void convert(ViewHolder helper,
											SlideList.SlideInfo item) {
										if(!item.getPic().equals("")){
											// Pictures starting with "http" are used as is; others
											// are relative and get BaseConfig.imgurl put in front,
											// so "a.jpg" becomes imgurl + "a.jpg".
											if (item.getPic().substring(0, 4).equals("http")) {//判断是否为完整地址
												imageLoader.displayImage(item.getPic(), helper.getView(R.id.iv_advert), options1);
											} else {
												imageLoader.displayImage(BaseConfig.imgurl + item.getPic(), helper.getView(R.id.iv_advert), options1);
											}
										}else{
											imageLoader.displayImage("", helper.getView(R.id.iv_advert), options1);
										}
									}
								};
							gallery.setAdapter(slideAdapter);
							view_page.setTotalPage(result.getData().size());
							view_page.setCurrentPage(1);
					}
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown only while pdialog is null; later tasks find it set
			// and skip showing it, though their onPostExecute still dismisses it.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
	}

	/**
	 * Fills the horizontal category row with one inflated item per TITLE entry, each tagged with
	 * its index, showing the logo from hotlist at that index and TITLE as its label.
	 */
	private void setViewAdater(){
		if(isaddview){
			ll.removeAllViews();
		}
		isaddview=true;
		// With four titles on a 1080-pixel-wide screen each item is 270 px, so the row exactly
		// fills the screen; more titles extend past it inside the scroll view.
		for(int i=0;i<TITLE.length;i++){
			ll1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_home, null).findViewById(R.id.ll_home);
			ll.addView(ll1);
			// 每项宽度为屏幕宽度的四分之一
			LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams) ll1.getLayoutParams();
			layoutParams1.width=dm.widthPixels/4;
			ll1.setLayoutParams(layoutParams1);
			// The index tag lets the shared click handler find which entry was tapped.
			ll1.setTag(i);
			ll1.setGravity(Gravity.CENTER);
			iv_home=(RoundImageView) ll1.findViewById(R.id.iv_home);
			tv_home=(TextView) ll1.findViewById(R.id.tv_home);
			imageLoader.displayImage(hotlist.get(i).getLogo(), iv_home, options);
			tv_home.setText(TITLE[i]);
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is an Integer, so equals matches it against the autoboxed j to find
					// the tapped index.
					for(int j=0;j<TITLE.length;j++){
						if(v.getTag().equals(j)){
							Intent intent=new Intent();
							if(j == 1000){
								intent.setClass(getActivity(), TopActivity.class);
								intent.putExtra("type", "cfb");
								startActivity(intent);
							}else if(j == 1001){
								intent.setClass(getActivity(), TopActivity.class);
								intent.putExtra("type", "lrb");
								startActivity(intent);
							}else{
								// Opens the job type screen for the hot entry at the tapped index,
								// passing its class id and name.
								intent.setClass(getActivity(), JobTypeActivity.class);
								intent.putExtra("job_class_id", hotlist.get(j).getJob_class_id());
								intent.putExtra("job_class_name", hotlist.get(j).getName());
								startActivity(intent);
							}
						}
					}
				}
			});
		}

	}

	List<Hot.HotInfo> hotlist = new ArrayList<Hot.HotInfo>();
	// 热门列表
	public class GetHotListTask extends AsyncTask<List<NameValuePair>, Void, Hot> {

		@Override
		protected Hot doInBackground(List<NameValuePair>... params) {
			// Loads the hot category list; this request sends no parameters.
			return DataDispose.getDataList(getActivity(), 37, params[0], Hot.class);
		}

		@Override
		protected void onPostExecute(Hot result) {
			super.onPostExecute(result);
			try {
				if (result.getStatus().equals("200")) {
					// TITLE is resized to the server's count, so an empty success gives an empty
					// array and setViewAdater leaves the row empty.
					TITLE = new String[result.getData().size()];
					if(result.getData().size() != 0){
						for(int i=0;i<result.getData().size();i++){
							TITLE[i] = result.getData().get(i).getName();
						}
						hotlist = result.getData();
					}
					setViewAdater();
				}
			} catch (Exception e) {
				// Shown for any exception, including a null result.
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	/**
	 * With no adapter it wraps jobList in a new adapter and sets it on the list; otherwise it
	 * appends jobList to list and passes the list to onDateChange. For example, a 10-row page 1
	 * followed by a 10-row page 2 gives 20 rows.
	 */
	private void showList(List<JobList.JobInfo> jobList){
		if (commAdapter == null) {
			list = jobList;
			commAdapter = new CommonAdapter<JobList.JobInfo>(getActivity(), list, R.layout.item_job) {
				@Override
				public void convert(ViewHolder helper, JobList.JobInfo item) {
					TextView tv_type = helper.getView(R.id.tv_type);
					tv_type.setText(item.getJob_type());
					// A job type of exactly three characters is drawn at 14 sp, any other length
					// at 17 sp.
					if(item.getJob_type().length() == 3){
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					}else{
						tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					}
					helper.setText(R.id.tv_title, item.getJob_title());
					helper.setText(R.id.tv_area, item.getDistrict());
					helper.setText(R.id.tv_time, item.getPublish_at());
					helper.setText(R.id.tv_money, item.getCash());
					// All three tag views are hidden first so a reused row does not keep tags from
					// an earlier job; then up to three are shown, and tags beyond the third are
					// not drawn.
					helper.getView(R.id.tv_bq1).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq2).setVisibility(View.GONE);
					helper.getView(R.id.tv_bq3).setVisibility(View.GONE);
					if (item.getTag().size() == 1) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
					} else if (item.getTag().size() == 2) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
					} else if (item.getTag().size() >= 3) {
						helper.getView(R.id.tv_bq1).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq2).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_bq3).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_bq1, item.getTag().get(0));
						helper.setText(R.id.tv_bq2, item.getTag().get(1));
						helper.setText(R.id.tv_bq3, item.getTag().get(2));
					}

					// A leader recommendation wins over a merchant one; with neither flag set to
					// "1" the label is hidden.
					helper.getView(R.id.tv_tjtype).setVisibility(View.VISIBLE);
					if (item.getLeader_recommend().equals("1")) {
						helper.setText(R.id.tv_tjtype, "猎人推荐");
					} else if (item.getMerchant_recomment().equals("1")) {
						helper.setText(R.id.tv_tjtype, "雇主推荐");
					}else{
						helper.getView(R.id.tv_tjtype).setVisibility(View.GONE);
					}

				}

				};
			mXlistView.setAdapter(commAdapter);
		} else {
			// When the kept list is null or empty the new page takes its place instead of being
			// appended to it.
			if (list == null || list.size() == 0) {
				list = jobList;
			} else {
				for(int i=0;i<jobList.size();i++){ 
					list.add(jobList.get(i));
				} 
			}
			commAdapter.onDateChange(list);
		}
	}
	

	// 职位列表
	public class GetJobListTask extends AsyncTask<List<NameValuePair>, Void, JobList> {

		@Override
		protected JobList doInBackground(List<NameValuePair>... params) {
			// Loads one page of jobs for the city and page in params.
			return DataDispose.getDataList(getActivity(), 9, params[0], JobList.class);
		}

		@Override
		protected void onPostExecute(JobList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// Both pull-down and pull-up completion are signalled whichever pull started the
				// request, so the indicator closes in either case.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				
				// Status "200" with rows shows them; an empty "200" reply ends paging, so for
				// example page 3 returning nothing sets pageindex back to 2 and the next pull-up
				// asks for page 3 again.
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						showList(result.getData());
					}else{
						if (list != null) {
							ForumToast.show("无更多数据");
						}
						if (pageindex > 1) pageindex--;
					}
				} else if(result.getStatus().equals("100")){
					// Status "100" shows the message and sends the user to the login screen,
					// leaving pageindex unchanged.
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(getActivity());
				} else {
					ForumToast.show(result.getMessage());
					if (pageindex > 1) pageindex--;
				}
			} catch (Exception e) {
				// A null result or a display error also steps the page back.
				ForumToast.show("网络异常！");
				if (pageindex > 1) pageindex--;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
	}
	
//――――――――――――――――――――――――――――――――――――广播――――――――――――――――――――――――――――――――――――――――――――――――――――
	// 公告计时器
	private TimeCount timeCount;
	// 公告
	public class GetBroadcastListTask extends AsyncTask<List<NameValuePair>, Void, Broadcast> {
		@Override
		protected Broadcast doInBackground(List<NameValuePair>... params) {
			// Loads the announcements; on a non-empty success all of them are joined into one
			// marquee line.
			return DataDispose.getDataList(getActivity(), 10, params[0], Broadcast.class);
		}
		@Override
		protected void onPostExecute(Broadcast result) {
			super.onPostExecute(result);
			try {
				// A 60 s countdown whose onFinish fetches the announcements again, so they refresh
				// every minute while the fragment is shown; onPause cancels it. It replaces the one
				// running, starts only while resumed (onResume fetches again) and is started
				// before the status check, so polling also goes on after a failed reply.
				if (timeCount != null) {
					timeCount.stop();
				}
				if (isResumed()) {
					timeCount = new TimeCount(60*1000, 1000);
					timeCount.start();
				}
				if (result.getStatus().equals("200")) {
					if(result.getData().size() != 0){

					mtv_bb.setText("");
					String text=""; 
					// Each announcement after the first is appended with a long run of spaces
					// before it, so ["A","B"] becomes "A", spaces, then "B".
					for(int i=0;i<result.getData().size();i++){
						if(text.equals("")){
							text = result.getData().get(0).getContent();
						}else{
							text = text +"                                            "+ result.getData().get(i).getContent();
						}
					} 
					// The marquee is made exactly as wide as the measured text.
					float width = mtv_bb.getPaint().measureText(text);
					mtv_bb.setLayoutParams(new LinearLayout.LayoutParams((int)width, LinearLayout.LayoutParams.WRAP_CONTENT));
					mtv_bb.setText(text);
					mtv_bb.startFor0();	
				}
			}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
	}
	/**
	 * A 60 s, 1 s-interval countdown with an empty onTick; only onFinish acts, and stop cancels
	 * it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
		   // Clears the old text before the new announcement fetch, whose reply starts the next
		   // countdown.
		   mtv_bb.setText("");
			getdata2();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
		public void stop(){
			this.cancel();//取消计时
		}
	}
	
	// 注册广播接收
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On "LoginRefresh" the list is reset and page 1 is loaded again with the stored city,
			// so the new rows replace the old ones.
			commAdapter = null;
			pageindex = 1;
			getdata1();
		}
	};
}
