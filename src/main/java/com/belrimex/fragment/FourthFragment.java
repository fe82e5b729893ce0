/*
 * Shows a reward summary screen with totals, a ranked list of people and a grid of member
 * pictures, all filled from one server request. The request runs in GetMyRewardTask on every
 * onResume and whenever an "sjtx" broadcast arrives, and the reply's list is kept in data. Tapping
 * the withdraw row runs AuthenticationRequestTask. Its reply decides between opening the withdraw
 * screen with the stored balance, showing a pending toast, or showing a popup that leads to
 * certification. type_id and reason are shared between that task and the popup it builds.
 */
package com.belrimex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.FourthAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.MyReward;
import com.belrimex.model.MyReward.MyRewardInfo.PeopleInfo;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.CertificationActivity;
import com.jq.jobhours.MyZuYuanActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecommendActivity;
import com.jq.jobhours.SjmxActivity;
import com.jq.jobhours.TiXianActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 佣兵奖励
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class FourthFragment extends BaseFragment implements OnClickListener{

	View parentView;
	// 手机奖励明细按钮
	LinearLayout ll_sjmx;
	// 提现按钮
	LinearLayout ll_tx_sjye;
	// 美女佣兵展示
	GridView fourth_gridview;
	// 侧边栏
	Activity_Main mMain = null;
	// 认证提示弹窗
	private PopupWindow popupwindow;
	// 侧边栏按钮
	RoundImageView roundimg_left;
	// 累计收益
	TextView tv_ljmoney;
	// 手机收益
	TextView tv_sjmoney;
	// 提现金额
	TextView tv_txmoney;
	// 佣兵总数
	TextView tv_zynum;
	// Holds the verification state from the last authentication reply; initmPopupWindowView reads
	// it for the message text and passes it on to CertificationActivity.
	String type_id = "";
	// 理由
	String reason = "";
	// 佣兵排行列表
	ListView lv_fourth;
	// 我的雇佣兵图标
	LinearLayout ll_zynum;
	// 奖励信息
	List<MyReward.MyRewardInfo> data;
	CommonAdapter commAdapter;
	// The grid adapter is recreated on each successful load, and the grid's item click handler
	// reads it.
	FourthAdapter adapter;
	List<String> list;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Registers the reload receiver before inflating the layout; onDestroy unregisters it, so
		// these two calls must stay paired.
		setBoardCast();
		parentView = inflater.inflate(R.layout.fragment_fourth, container,
				false);
		roundimg_left = (RoundImageView) parentView
				.findViewById(R.id.roundimg_left);
		roundimg_left.setOnClickListener(this);
		fourth_gridview = (GridView) parentView
				.findViewById(R.id.fourth_gridview);
		lv_fourth = (ListView) parentView.findViewById(R.id.lv_fourth);
		ll_zynum = (LinearLayout) parentView.findViewById(R.id.ll_zynum);
		ll_zynum.setOnClickListener(this);
		ll_sjmx = (LinearLayout) parentView.findViewById(R.id.ll_sjmx);
		ll_sjmx.setOnClickListener(this);
		tv_sjmoney = (TextView) parentView.findViewById(R.id.tv_sjmoney);
		tv_ljmoney = (TextView) parentView.findViewById(R.id.tv_ljmoney);
		tv_txmoney = (TextView) parentView.findViewById(R.id.tv_txmoney);
		tv_zynum = (TextView) parentView.findViewById(R.id.tv_zynum);
		ll_tx_sjye = (LinearLayout) parentView.findViewById(R.id.ll_tx_sjye);
		ll_tx_sjye.setOnClickListener(this);
		return parentView;
	}

	// Listens on the host activity for the "sjtx" action, the same string this class passes as the
	// type extra when opening the withdraw screen.
	private void setBoardCast() {
		IntentFilter intentFilter_us = new IntentFilter();
		intentFilter_us.addAction("sjtx");
		getActivity().registerReceiver(mListenerID, intentFilter_us);
	}

	// Each broadcast starts a fresh reward request, so the balances refresh without the fragment
	// resuming.
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getdata();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity that registered the receiver in onCreateView.
		getActivity().unregisterReceiver(mListenerID);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast ties this fragment to Activity_Main; the side menu button in onClick uses the
		// mMain field set here.
		mMain = (Activity_Main) getActivity();
		fourth_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

						// A tap on the position reported by the adapter's isShowAddItem opens
						// RecommendActivity; a tap on any other cell opens the member list.
						if (position == adapter.isShowAddItem()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									RecommendActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									MyZuYuanActivity.class);
							intent.putExtra("type", "MyZuYuan");
							startActivity(intent);
						}
					}
				});

	}

	@SuppressWarnings("unchecked")
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		new GetMyRewardTask().execute(params);
	}
	
	
	@Override
	public void onResume() {
		// 获取侧边栏用户头像
		imageLoader.displayImage(BaseConstants.getHeadPic(), roundimg_left,options);
		getdata();
		super.onResume();
		// Page tracking starts here and ends in onPause, which pairs up each visible period.
		MobclickAgent.onPageStart("FourthFragment");
	}
	
	
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FourthFragment");
	}

	
	public void onClick(View v) {
		
		Intent intent = new Intent();
		switch (v.getId()) {
		// 侧边栏
		case R.id.roundimg_left:
			mMain.getSlidingMenu().toggle();
			break;
			// 手机奖励明细按钮
		case R.id.ll_sjmx:
			intent.setClass(getActivity(), SjmxActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
			// 提现按钮
		case R.id.ll_tx_sjye:
			// Withdrawal first checks verification status on a background thread; any navigation
			// happens in the task's result handler.
			new AuthenticationRequestTask().execute();
			break;
			// 点击佣兵总数
		case R.id.ll_zynum:
			intent.setClass(getActivity(), MyZuYuanActivity.class);
			intent.putExtra("type", "MyZuYuan");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Builds a new adapter on each load. Rows 0, 1 and 2 get crown images 1 to 3 and, when the
	// head picture URL is empty, a numbered default avatar instead of a download.
	private void showList(List<PeopleInfo> list) {
		commAdapter = new CommonAdapter<PeopleInfo>(getActivity(), list,
				R.layout.item_lrphb) {
			@Override
			public void convert(ViewHolder helper, PeopleInfo item) {
				if (helper.getPosition() == 0) {
					helper.getView(R.id.iv_lrphb).setBackgroundResource(
							R.drawable.wdsj_hg_1);
					if (item.getHead_pic().equals("")) {
						helper.getView(R.id.roundimg_lrphb)
								.setBackgroundResource(R.drawable.wdsj_pmtx_1);
					} else {
						imageLoader.displayImage(
								item.getHead_pic(),
								helper
										.getView(R.id.roundimg_lrphb),
								options);
					}

				}
				if (helper.getPosition() == 1) {
					helper.getView(R.id.iv_lrphb).setBackgroundResource(
							R.drawable.wdsj_hg_2);
					if (item.getHead_pic().equals("")) {
						helper.getView(R.id.roundimg_lrphb)
								.setBackgroundResource(R.drawable.wdsj_pmtx_2);
					} else {
						imageLoader.displayImage(
								item.getHead_pic(),
								helper
										.getView(R.id.roundimg_lrphb),
								options);
					}

				}
				if (helper.getPosition() == 2) {
					helper.getView(R.id.iv_lrphb).setBackgroundResource(
							R.drawable.wdsj_hg_3);
					if (item.getHead_pic().equals("")) {
						helper.getView(R.id.roundimg_lrphb)
								.setBackgroundResource(R.drawable.wdsj_pmtx_3);
					} else {
						imageLoader.displayImage(
								item.getHead_pic(),
								helper
										.getView(R.id.roundimg_lrphb),
								options);
					}

				}
				// Rows below the top three have no crown and load their own avatar, whatever row
				// they reuse.
				if (helper.getPosition() > 2) {
					helper.getView(R.id.iv_lrphb).setBackgroundResource(0);
					imageLoader.displayImage(item.getHead_pic(),
							helper.getView(R.id.roundimg_lrphb), options);
				}
				// Shows only the first character of the nickname followed by two asterisks; for
				// example, "abc" shows as "a**".
				helper.setText(R.id.tv_name_lrphb, item.getNickname()
						.substring(0, 1) + "**");
				helper.setText(R.id.tv_sjze_lrphb, item.getMoney());
				ImageView image = helper
						.getView(R.id.iv_lrdj_lrphb);
				// Hunter levels "1" to "8" map to badges 1 to 8; any other value leaves the badge
				// as the reused row had it.
				if (item.getHunterlv().equals("1")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_1);
				} else if (item.getHunterlv().equals("2")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_2);
				} else if (item.getHunterlv().equals("3")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_3);
				} else if (item.getHunterlv().equals("4")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_4);
				} else if (item.getHunterlv().equals("5")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_5);
				} else if (item.getHunterlv().equals("6")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_6);
				} else if (item.getHunterlv().equals("7")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_7);
				} else if (item.getHunterlv().equals("8")) {
					image.setBackgroundResource(R.drawable.grzx_lrdj_8);
				}

			}
		};
		lv_fourth.setAdapter(commAdapter);

	}

	public class GetMyRewardTask extends AsyncTask<List<NameValuePair>, Void, MyReward> {

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built and shown only while pdialog is null; nothing in this class sets
			// it back to null, and onPostExecute dismisses it.
			if (null == pdialog) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}
		
		protected MyReward doInBackground(List<NameValuePair>... params) {
			// Runs off the main thread and hands the parsed MyReward to onPostExecute.
			return DataDispose.getDataList(
					getActivity(), 19, params[0], MyReward.class);
		}
		
		protected void onPostExecute(MyReward myreward) {
			super.onPostExecute(myreward);
			// A null reply or a missing field throws inside this block and ends in the generic
			// network-error toast.
			try {
				pdialog.dismiss();

				// Status 200 with a non-empty list fills every view from element 0 only, and 200
				// with an empty list changes nothing. Status 100 is silent, and any other status
				// toasts the server message.
				if (myreward.getStatus().equals("200")) {
					if (myreward.getData().size() != 0) {
						// Kept for the withdraw flow, which reads the remaining balance from
						// element 0.
						data = myreward.getData();
						// 累计收益
						tv_ljmoney.setText("￥" + myreward.getData().get(0).getAccumulative());
						// 手机账户余额
						tv_sjmoney.setText("￥" + myreward.getData().get(0).getRemain());
						// 累计提现成功
						tv_txmoney.setText("￥" + myreward.getData().get(0).getWithdraw());
						// 我的雇佣兵
						tv_zynum.setText(myreward.getData().get(0).getMember_count() + "人");
						// 佣兵排行
						showList(myreward.getData().get(0).getPeople());
						// 美女佣兵
						adapter = new FourthAdapter(getActivity(), myreward
								.getData().get(0).getMember_pic(), imageLoader);
						// The grid click handler compares tapped positions against this new
						// adapter.
						fourth_gridview.setAdapter(adapter);
					}
				} else if (!myreward.getStatus().equals("100")) {
					ForumToast.show(myreward.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	public class AuthenticationRequestTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns the raw reply text; parsing happens in onPostExecute.
			return DataDispose.Authentication();
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement el = JsonMethed.getJsonElement(result);
			// A null element from JsonMethed ends the handler without any message.
			if (el == null) {
				return;
			}
			JsonObject obj = JsonMethed.getJsonObject(el);
			if (obj != null) {
				JsonElement status = obj.get("status");
				JsonElement mess = obj.get("message");
				String strstatus = JsonMethed.getJsonString(status);
				String message = JsonMethed.getJsonString(mess);
				// Only status 200 reads data, and the first array element carries type_id and
				// reason.
				if (strstatus.equals("200")) {
					JsonElement info = obj.get("data");
					JsonArray arry = JsonMethed.getJsonArray(info);
					JsonElement content = arry.get(0);
					JsonObject infocontent = JsonMethed.getJsonObject(content);
					type_id = JsonMethed.getJsonString(infocontent
							.get("type_id"));
					reason = JsonMethed
							.getJsonString(infocontent.get("reason"));
					// 如果实名认证成功进去提现
					if (type_id.equals("2")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), TiXianActivity.class);
						intent.putExtra("type", "sjtx");
						// Relies on data from an earlier successful reward load. Before that, data
						// is null and the tap does nothing.
						if (data == null) {
							return;
						}
						// Passes the balance from the last reward load as the amount available to
						// withdraw.
						intent.putExtra("money", data.get(0).getRemain());
						startActivity(intent);
					} else if (type_id.equals("1")) {
						ForumToast.show("您的认证正在审核，请耐心等待");
					} else {
						// Any other type_id toggles the popup. A tap while it shows closes it;
						// otherwise a new popup is built for the current type_id and shown.
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							return;
						} else {
							initmPopupWindowView();
							popupwindow.showAtLocation(lv_fourth,
									Gravity.BOTTOM, 20, 0);
						}
					}
				} else {
					ForumToast.show(message);
				}
			}
		}
	}

	protected void initmPopupWindowView() {
		// 获取自定义布局的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.clearcachedialog, null, false);
		// MATCH_PARENT in both directions makes the popup cover the screen, so the touch listener
		// below receives touches that the child views do not consume.
		popupwindow = new PopupWindow(customView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		customView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Clears the field after dismissing so that the next withdraw tap builds a fresh
				// popup; returning false leaves the event unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// 自定义布局中的控件
		TextView tv_message_clear = (TextView) customView
				.findViewById(R.id.tv_message_clear);
		Button btn_qx_clear = (Button) customView.findViewById(R.id.btn_qx_clear);
		Button btn_qr_clear = (Button) customView.findViewById(R.id.btn_qr_clear);
		// Only types "0" and "3" change the message; other types keep the layout's default text.
		if (type_id.equals("0")) {
			tv_message_clear.setText("您还未实名认证，请先实名认证");
		}
		if (type_id.equals("3")) {
			tv_message_clear.setText("您的实名认证失败，是否重新认证");
		}
		btn_qr_clear.setText("去认证");
		// Cancel only dismisses and keeps the popup object. On the next withdraw tap isShowing is
		// false, so the popup is rebuilt anyway.
		btn_qx_clear.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
			}
		});
		btn_qr_clear.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CertificationActivity.class);
				// Hands the current verification type and failure reason to the certification
				// screen.
				intent.putExtra("type_id", type_id);
				intent.putExtra("reason", reason);
				startActivity(intent);
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
			}
		});

	}

}
