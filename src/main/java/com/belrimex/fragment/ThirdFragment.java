/*
 * Shows the signed-in user's wage totals and a grid of shortcuts, and checks real-name
 * verification before opening the withdrawal screen. On each resume, and on each "gztx" broadcast,
 * GetMywageTask sends the token to DataDispose. The first record of its reply fills the
 * accumulated, remaining and withdrawn totals, and the list is kept in data. Tapping the withdraw
 * row runs AuthenticationRequestTask, which stores type_id and reason from the reply. It then
 * opens the withdrawal screen with the remaining amount, shows a toast, or shows the certification
 * popup built by initmPopupWindowView. The receiver is registered when the view is created and
 * unregistered in onDestroy.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.ThirdAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Mywage;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.CaptureActivity;
import com.jq.jobhours.CertificationActivity;
import com.jq.jobhours.DjsActivity;
import com.jq.jobhours.DlqActivity;
import com.jq.jobhours.DmsActivity;
import com.jq.jobhours.DpjActivity;
import com.jq.jobhours.GzmxActivity;
import com.jq.jobhours.MyCollectionActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.TiXianActivity;
import com.jq.jobhours.YjjActivity;
import com.jq.jobhours.YwjActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdFragment extends BaseFragment implements View.OnClickListener{
	View parentView;
	RoundImageView roundimg_left;
	TextView tv_money,tv_ljmoney,tv_txmoney;
	GridView third_gridview;
	/**
	 * Records from the last summary reply that had status "200" and a non-empty list. It stays
	 * null until such a reply arrives, and the withdrawal path reads its first entry.
	 */
	List<Mywage.MywageInfo> data;
    /**
     * Set in onViewCreated and used by onClick to toggle the sliding menu.
     */
    Activity_Main mMain = null;
	ThirdAdapter adapter;
	LinearLayout ll_gzmx,ll_tx_gzye;
	/**
	 * Null while no popup exists. The outside-touch handler dismisses the popup and sets this back
	 * to null, while the two buttons only dismiss it.
	 */
	private PopupWindow popupwindow;
	/**
	 * Verification state from the last AuthenticationRequestTask reply. "2" opens withdrawal, "1"
	 * shows a pending-review toast, and any other value shows the popup, whose message is set only
	 * for "0" and "3".
	 */
	String type_id = "";
	String reason = "";
	TextView tv_tx_gzye;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Listens for the "gztx" action so that another screen can make this one reload its
		// totals. The matching unregister is in onDestroy.
		setBoardCast();
		parentView = inflater.inflate(R.layout.fragment_third, container, false);
		third_gridview = (GridView)parentView.findViewById(R.id.third_gridview);
		roundimg_left = (RoundImageView)parentView.findViewById(R.id.roundimg_left);
		roundimg_left.setOnClickListener(this);
		ll_gzmx = (LinearLayout)parentView.findViewById(R.id.ll_gzmx);
		ll_gzmx.setOnClickListener(this);
		tv_money = (TextView)parentView.findViewById(R.id.tv_money);
		tv_ljmoney = (TextView)parentView.findViewById(R.id.tv_ljmoney);
		tv_txmoney = (TextView)parentView.findViewById(R.id.tv_txmoney);
		ll_tx_gzye = (LinearLayout)parentView.findViewById(R.id.ll_tx_gzye);
		ll_tx_gzye.setOnClickListener(this);
		return parentView;
	}
	
	private void setBoardCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("gztx");
		getActivity().registerReceiver(mListenerID, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mListenerID);
	};
	
	/**
	 * Reloads the summary on any "gztx" broadcast, the same string the withdrawal screen receives
	 * as its type extra.
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新
			getdata();
		}
	};
	
    public void onPause()
    {
     super.onPause();
     //友盟页面统计
     MobclickAgent.onPageEnd("ThirdFragment"); 
    }
    
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast throws ClassCastException unless the fragment is hosted by Activity_Main.
		mMain = (Activity_Main) getActivity();
		adapter = new ThirdAdapter(getActivity());
		third_gridview.setAdapter(adapter);
		third_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击事件
				Intent intent = new Intent();
				// Positions follow the grid cells in order. 0 to 5 each open one screen, 6 opens
				// the collection screen with type "Collection", and 7 opens the scanner. Any other
				// position does nothing.
				if(position == 0){
					intent.setClass(getActivity(), DmsActivity.class);
					startActivity(intent);
				}
				if(position == 1){
					intent.setClass(getActivity(), DlqActivity.class);
					startActivity(intent);
				}
				if(position == 2){
					intent.setClass(getActivity(), DjsActivity.class);
					startActivity(intent);
				}
				if(position == 3){
					intent.setClass(getActivity(), DpjActivity.class);
					startActivity(intent);
				}
				if(position == 4){
					intent.setClass(getActivity(), YwjActivity.class);
					startActivity(intent);
				}
				if(position == 5){
					intent.setClass(getActivity(), YjjActivity.class);
					startActivity(intent);
				}
				if(position == 6){
					//我的收藏
					intent.setClass(getActivity(), MyCollectionActivity.class);
					intent.putExtra("type", "Collection");
					startActivity(intent);
				}
				if(position == 7){
					// The camera is opened only as a check and is released at once, so the scanner
					// screen can open it itself. A null result means the open failed.
					Camera camera = getCameraInstance();  
					if (camera == null) {  
						ForumToast.show("应用程序没有访问摄像头的权限");
					}else{
						camera.release();
						intent.setClass(getActivity(), CaptureActivity.class);
						startActivity(intent);
					}

				}

			}
		});
	}
	
	/**
	 * Returns an open Camera or null. Any exception from Camera.open is swallowed, so callers test
	 * for null instead, and the caller must release a camera it receives.
	 */
	public static Camera getCameraInstance(){  
	    Camera c = null;  
	    try {  
	        c = Camera.open();
	        Log.v("tag", "摄像头可用");// 打开摄像头  
	    }  
	    catch (Exception e){  
	    }  
	    return c;
	}
	
	/**
	 * Each call starts a separate task. Calls from onResume and from the broadcast can overlap,
	 * and each writes to the views when it finishes.
	 */
	private void getdata() {
		List<NameValuePair> myparms = new ArrayList<NameValuePair>();
		myparms.add(new BasicNameValuePair("token",BaseConstants.getToken()));
		GetMywageTask task = new GetMywageTask();
		task.execute(myparms);
	}
	
	@Override
	public void onResume() {
		// The avatar and the totals are reloaded on every resume, so changes made on other screens
		// show up on return.
		imageLoader.displayImage(BaseConstants.getHeadPic(), roundimg_left, options);
		getdata();
		super.onResume();
		//友盟页面统计
		MobclickAgent.onPageStart("ThirdFragment"); 
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.roundimg_left:
			mMain.getSlidingMenu().toggle();
			break;
		case R.id.ll_gzmx:
			intent.setClass(getActivity(), GzmxActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
		case R.id.ll_tx_gzye:
			//发送任务，判断是否实名认证
			AuthenticationRequestTask task = new AuthenticationRequestTask();
			task.execute();
			break;
		}
		
	}
	
	/**
	 * Builds a full-screen popup and stores it in popupwindow, but does not show it; the caller
	 * does that. type_id must already be set, because the message text and the extras passed to
	 * CertificationActivity come from it.
	 */
	protected void initmPopupWindowView() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.clearcachedialog, null, false);
		// 创建PopupWindow实例,宽度和高度都是LayoutParams.MATCH_PARENT
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击窗口外部区域，窗口消失
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs for touches that reach the root view itself. It closes the popup and clears
				// the field so the next tap builds a fresh one.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		TextView tv_message_clear = (TextView) customView.findViewById(R.id.tv_message_clear);
		Button btn_qx_clear = (Button) customView.findViewById(R.id.btn_qx_clear);
		Button btn_qr_clear = (Button) customView.findViewById(R.id.btn_qr_clear);
		// For any other type_id the message text from the layout stays unchanged.
		if (type_id.equals("0")) {
			tv_message_clear.setText("您还未实名认证，请先实名认证");
		}
		if (type_id.equals("3")) {
			tv_message_clear.setText("您的实名认证失败，是否重新认证");
		}
		btn_qr_clear.setText("去认证");
		btn_qx_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
			}
		});
		btn_qr_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CertificationActivity.class);
				// Passes on the state and reason stored from the last verification reply.
				intent.putExtra("type_id", type_id);
				intent.putExtra("reason", reason);
				startActivity(intent);
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
			}
		});

	}
	
	public class AuthenticationRequestTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Authentication();
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// A reply that does not parse is dropped without a toast or any navigation.
			JsonElement mJsonElement = JsonMethed.getJsonElement(result);
			if (mJsonElement == null) {
				return;
			}
			JsonObject obj = JsonMethed.getJsonObject(mJsonElement);
			if (obj != null) {
				String status = JsonMethed.getJsonString(obj.get("status"));
				String message = JsonMethed.getJsonString(obj.get("message"));
				if (status.equals("200")) {
					// Only the first element of data is read; it carries type_id and reason.
					JsonArray arry = JsonMethed.getJsonArray(obj.get("data"));
					JsonElement ele = arry.get(0); 
					JsonObject obj1 = JsonMethed.getJsonObject(ele);
					type_id = JsonMethed.getJsonString(obj1.get("type_id"));
					reason = JsonMethed.getJsonString(obj1.get("reason"));
					if (type_id.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), TiXianActivity.class);
						intent.putExtra("type", "gztx");
						// The amount comes from the first record of the last GetMywageTask
						// response that had data. Before one has, the tap does nothing.
						if (data == null) {
							return;
						}
						intent.putExtra("money", data.get(0).getRemain());
						startActivity(intent);
					}else if (type_id.equals("1")) {
						ForumToast.show("您的认证正在审核，请耐心等待");
					}else{
						// If a popup is already showing, this tap only closes it. Otherwise a new
						// popup is built and shown at the bottom with an x offset of 20; ll_gzmx
						// only supplies the window to attach to.
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							return;
						} 
						initmPopupWindowView();
						popupwindow.showAtLocation(ll_gzmx,  Gravity.BOTTOM, 20, 0);
					}
				}else{
					ForumToast.show(message);
				}
			}
		}
		
	}


	
	public class GetMywageTask extends AsyncTask<List<NameValuePair>, Void, Mywage>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while pdialog is null, and this class never sets it back
			// to null. So after the first load, later loads run without a new dialog unless
			// something else clears the field.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected Mywage doInBackground(List<NameValuePair>... params) {
			// Sends the token parameters with request code 16 and parses the reply into Mywage.
			return DataDispose.getDataList(getActivity(), 16, params[0], Mywage.class);
		}

		@Override
		protected void onPostExecute(Mywage mywage) {
			super.onPostExecute(mywage);
			// A null result, or any failure while reading it, lands in the catch and shows the
			// network-error toast.
			try {
				pdialog.dismiss();
				// Status "100" shows nothing. An empty list leaves the old totals and data in
				// place.
				if (mywage.getStatus().equals("200")) {
					if (mywage.getData().size() != 0) {
						data = mywage.getData();
						// Each value is appended to the currency sign exactly as returned; for
						// example, an accumulative value of 1200.5 shows as ￥1200.5.
						tv_ljmoney.setText("￥"+mywage.getData().get(0).getAccumulative());
						tv_money.setText("￥"+mywage.getData().get(0).getRemain());
						tv_txmoney.setText("￥"+mywage.getData().get(0).getWithdraw());
					}
				}else if(mywage.getStatus().equals("100")){

				}else{
					ForumToast.show(mywage.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
		
	}
	
}
