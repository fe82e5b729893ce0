/*
 * Shows the details of one job and lets the user act on it: apply, save it, recommend it, reply to
 * an interview or hire offer, or open the map, comment and consultation screens. onViewCreated
 * reads the job id and a mode string from static fields of RecruitmentDetailActivity and uses the
 * mode to pick which action row is visible. It then calls getdata, which runs GetJobDetailTask;
 * that task's onPostExecute fills every view and keeps the first record in jobDetailInfo, and a
 * "ZxRefresh" broadcast reruns the same load. Taps in onClick either start another screen or run
 * one of the request tasks, which send job_id (plus state_id for replies) through DataDispose and
 * read a JSON status where "200" means success and "100" sends the user to login. The tasks share
 * the pdialog progress dialog and the popupwindow field, and they change views only in
 * onPostExecute, on the main thread.
 */
package com.belrimex.fragment;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.JobDetail;
import com.belrimex.model.JobDetail.JobDetailInfo;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jq.jobhours.CertificationActivity;
import com.jq.jobhours.MapActivity;
import com.jq.jobhours.MyZuYuanActivity;
import com.jq.jobhours.PjDetailActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecruitmentDetailActivity;
import com.jq.jobhours.ResumeActivity;
import com.jq.jobhours.ZxDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment for the job detail screen; it is its own click listener for every action view wired in
 * onViewCreated.
 */
public class JzxxFragment extends BaseFragment implements OnClickListener {

	/**
	 * Root view inflated in onCreateView; every other view field is looked up from it there, so
	 * none can be used before onCreateView runs.
	 */
	View parentView;
	RatingBar item_pj_ratingBar;
	TextView tv_jzxx_sc, tv_jzxx_tj, tv_jzxx_wybm, tv_jzxx_jjms,
			tv_jzxx_qrms, tv_jzxx_jjlq, tv_jzxx_qrlq, tv_jzxx_name, tv_jzxx_area, tv_jzxx_zprs, tv_jzxx_sfms, tv_jzxx_sbsj,
			tv_jzxx_gzrq, tv_jzxx_gzdy, tv_jzxx_gwlx, tv_jzxx_gzdd, tv_jzxx_gznr, tv_jzxx_fbjg, tv_jzxx_xxdz, tv_jzxx_jzrq,
			tv_jzxx_bmnum, tv_jzxx_pjnum, zpxx_pj_username, zpxx_pj_content, zpxx_pj_time, zpxx_pj_hd, tv_jzxx_zxnum,
			zpxx_zx_username, zpxx_zx_time, zpxx_zx_content, zpxx_zx_hf, zpxx_zx_hfcontent, tv_jzxx_num, tv_jzxx_bq1, tv_jzxx_bq2,
			tv_jzxx_bq3, tv_jzxx_time;
	LinearLayout ll_jzxx_pj, ll_jzxx_bm, ll_jzxx_ms, ll_jzxx_lq, ll_zpxx_pj, ll_zpxx_zx,ll_jzxx_zx,zpxx_zx_ll;
	RoundImageView roundimg_zpxx_pj, roundimg_zpxx_zx;
	CommonAdapter commAdapter;
	GridView jzxx_gridview;
	ImageView zpxx_pj_userlevel, zpxx_zx_userlevel;
	/**
	 * type decides which action row shows, job_id goes with every request, and state_id holds "2"
	 * or "3", written in onClick just before DisposeRequestTask or ChooseRequestTask reads it in
	 * doInBackground.
	 */
	String type = "", job_id = "", state_id = "";
	/**
	 * Written only by RealnametypeRequestTask: true when status is "200" and data.type is "1",
	 * false on any other status, and left as it was when status is "200" but the type differs.
	 */
	Boolean isrz = false;
	/**
	 * Filled by AuthenticationRequestTask from the first element of its data array.
	 */
	String type_id = "";
	/**
	 * Mirrors collectiontype from the last detail load and becomes true after a successful
	 * collection request; while true, the save tap only shows a toast and sends no request.
	 */
	boolean iscollection = false;
	/**
	 * First element of the detail data list; it stays null until a load returns status "200" with
	 * a non-empty list, and the map tap and onResume both check for that.
	 */
	JobDetailInfo jobDetailInfo;
	/**
	 * Static, so one value is shared by every instance; whichever detail load or onResume ran last
	 * decides it.
	 */
	public static String job_name = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.fragment_jzxx, container, false);
		// The refresh receiver is registered as soon as the view is built; onDestroy unregisters
		// the same object, so the two calls must stay paired on the same activity.
		setBoardCast();
		ll_jzxx_pj = (LinearLayout) parentView.findViewById(R.id.ll_jzxx_pj);
		ll_jzxx_zx = (LinearLayout) parentView.findViewById(R.id.ll_jzxx_zx);
		ll_jzxx_bm = (LinearLayout) parentView.findViewById(R.id.ll_jzxx_bm);
		ll_jzxx_ms = (LinearLayout) parentView.findViewById(R.id.ll_jzxx_ms);
		ll_jzxx_lq = (LinearLayout) parentView.findViewById(R.id.ll_jzxx_lq);
		tv_jzxx_sc = (TextView) parentView.findViewById(R.id.tv_jzxx_sc);
		tv_jzxx_tj = (TextView) parentView.findViewById(R.id.tv_jzxx_tj);
		tv_jzxx_wybm = (TextView) parentView.findViewById(R.id.tv_jzxx_wybm);
		tv_jzxx_jjms = (TextView) parentView.findViewById(R.id.tv_jzxx_jjms);
		tv_jzxx_qrms = (TextView) parentView.findViewById(R.id.tv_jzxx_qrms);
		tv_jzxx_jjlq = (TextView) parentView.findViewById(R.id.tv_jzxx_jjlq);
		tv_jzxx_qrlq = (TextView) parentView.findViewById(R.id.tv_jzxx_qrlq);
		tv_jzxx_name = (TextView) parentView.findViewById(R.id.tv_jzxx_name);
		tv_jzxx_area = (TextView) parentView.findViewById(R.id.tv_jzxx_area);
		tv_jzxx_time = (TextView) parentView.findViewById(R.id.tv_jzxx_time);
		tv_jzxx_num = (TextView) parentView.findViewById(R.id.tv_jzxx_num);
		tv_jzxx_bq1 = (TextView) parentView.findViewById(R.id.tv_jzxx_bq1);
		tv_jzxx_bq2 = (TextView) parentView.findViewById(R.id.tv_jzxx_bq2);
		tv_jzxx_bq3 = (TextView) parentView.findViewById(R.id.tv_jzxx_bq3);
		tv_jzxx_gwlx = (TextView) parentView.findViewById(R.id.tv_jzxx_gwlx);
		tv_jzxx_zprs = (TextView) parentView.findViewById(R.id.tv_jzxx_zprs);
		tv_jzxx_gzdy = (TextView) parentView.findViewById(R.id.tv_jzxx_gzdy);
		tv_jzxx_gzrq = (TextView) parentView.findViewById(R.id.tv_jzxx_gzrq);
		tv_jzxx_sbsj = (TextView) parentView.findViewById(R.id.tv_jzxx_sbsj);
		tv_jzxx_gzdd = (TextView) parentView.findViewById(R.id.tv_jzxx_gzdd);
		tv_jzxx_sfms = (TextView) parentView.findViewById(R.id.tv_jzxx_sfms);
		tv_jzxx_gznr = (TextView) parentView.findViewById(R.id.tv_jzxx_gznr);
		tv_jzxx_fbjg = (TextView) parentView.findViewById(R.id.tv_jzxx_fbjg);
		tv_jzxx_xxdz = (TextView) parentView.findViewById(R.id.tv_jzxx_xxdz);
		tv_jzxx_jzrq = (TextView) parentView.findViewById(R.id.tv_jzxx_jzrq);
		tv_jzxx_bmnum = (TextView) parentView.findViewById(R.id.tv_jzxx_bmnum);
		jzxx_gridview = (GridView) parentView.findViewById(R.id.jzxx_gridview);
		// The applicant avatar grid is not focusable, so it cannot take focus from the rest of the
		// screen; showList fills it.
		jzxx_gridview.setFocusable(false);

		// Views of the single comment preview, filled only when the comment count is not "0".
		ll_zpxx_pj = (LinearLayout) parentView.findViewById(R.id.ll_zpxx_pj);
		tv_jzxx_pjnum = (TextView) parentView.findViewById(R.id.tv_jzxx_pjnum);
		roundimg_zpxx_pj = (RoundImageView) parentView.findViewById(R.id.roundimg_zpxx_pj);
		zpxx_pj_username = (TextView) parentView.findViewById(R.id.zpxx_pj_username);
		zpxx_pj_content = (TextView) parentView.findViewById(R.id.zpxx_pj_content);
		zpxx_pj_time = (TextView) parentView.findViewById(R.id.zpxx_pj_time);
		zpxx_pj_hd = (TextView) parentView.findViewById(R.id.zpxx_pj_hd);
		zpxx_pj_userlevel = (ImageView) parentView.findViewById(R.id.zpxx_pj_userlevel);
		item_pj_ratingBar = (RatingBar) parentView.findViewById(R.id.item_pj_ratingBar);

		// Views of the single consultation preview, filled only when the consultation count is not
		// "0".
		ll_zpxx_zx = (LinearLayout) parentView.findViewById(R.id.ll_zpxx_zx);
		tv_jzxx_zxnum = (TextView) parentView.findViewById(R.id.tv_jzxx_zxnum);
		roundimg_zpxx_zx = (RoundImageView) parentView.findViewById(R.id.roundimg_zpxx_zx);
		zpxx_zx_username = (TextView) parentView.findViewById(R.id.zpxx_zx_username);
		zpxx_zx_time = (TextView) parentView.findViewById(R.id.zpxx_zx_time);
		zpxx_zx_content = (TextView) parentView.findViewById(R.id.zpxx_zx_content);
		zpxx_zx_hf = (TextView) parentView.findViewById(R.id.zpxx_zx_hf);
		zpxx_zx_hfcontent = (TextView) parentView.findViewById(R.id.zpxx_zx_hfcontent);
		zpxx_zx_userlevel = (ImageView) parentView.findViewById(R.id.zpxx_zx_userlevel);
		zpxx_zx_ll=(LinearLayout) parentView.findViewById(R.id.zpxx_zx_ll);
		return parentView;
	}

	/**
	 * Listens on the host activity for the action "ZxRefresh" and routes it to mListenerID.
	 */
	private void setBoardCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZxRefresh");
		getActivity().registerReceiver(mListenerID, filter);

	}

	/**
	 * Each "ZxRefresh" broadcast reloads the whole detail with the job_id already held, so the
	 * consultation count and preview pick up new entries.
	 */
	BroadcastReceiver mListenerID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getdata();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onResume; both calls must use the same page name for
		// MobclickAgent to pair them.
		MobclickAgent.onPageEnd("JzxxFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JzxxFragment");
		// Puts this screen's title back into the shared static job_name, because another instance
		// may have overwritten it; before the first load succeeds job_name keeps whatever value it
		// already had.
		if (jobDetailInfo != null) {
			job_name = jobDetailInfo.getTitle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must pass the exact receiver object that setBoardCast registered.
		getActivity().unregisterReceiver(mListenerID);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_jzxx_pj.setOnClickListener(this);
		ll_jzxx_zx.setOnClickListener(this);
		tv_jzxx_xxdz.setOnClickListener(this);
		tv_jzxx_sc.setOnClickListener(this);
		tv_jzxx_tj.setOnClickListener(this);
		tv_jzxx_wybm.setOnClickListener(this);
		tv_jzxx_jjms.setOnClickListener(this);
		tv_jzxx_qrms.setOnClickListener(this);
		tv_jzxx_jjlq.setOnClickListener(this);
		tv_jzxx_qrlq.setOnClickListener(this);
		// Both values come from static fields, so RecruitmentDetailActivity must set them before
		// this view is created; a null type would throw on the equals calls below.
		type = RecruitmentDetailActivity.type;
		job_id = RecruitmentDetailActivity.job_id;
		// "detail" shows only the apply row, "dms" shows the interview row only when
		// interview_state is "1", and "dlq" shows the hire row only when that activity's state_id
		// is "1". The types listed further down hide all three rows, and any other type leaves the
		// layout's own visibility.
		if (type.equals("detail")) {
			ll_jzxx_bm.setVisibility(View.VISIBLE);
			ll_jzxx_ms.setVisibility(View.GONE);
			ll_jzxx_lq.setVisibility(View.GONE);
		}
		if (type.equals("dms")) {
			ll_jzxx_bm.setVisibility(View.GONE);
			ll_jzxx_lq.setVisibility(View.GONE);
			if (RecruitmentDetailActivity.interview_state.equals("1")) {
				ll_jzxx_ms.setVisibility(View.VISIBLE);
			} else {
				ll_jzxx_ms.setVisibility(View.GONE);
			}
		}
		if (type.equals("dlq")) {
			ll_jzxx_bm.setVisibility(View.GONE);
			ll_jzxx_ms.setVisibility(View.GONE);
			if (RecruitmentDetailActivity.state_id.equals("1")) {
				ll_jzxx_lq.setVisibility(View.VISIBLE);
			} else {
				ll_jzxx_lq.setVisibility(View.GONE);
			}
		}
		if (type.equals("djs") || type.equals("dpj") || type.equals("ywj") || type.equals("yjj") || type.equals("mysc") || type.equals("Tz")) {// 什么都不显示
			ll_jzxx_bm.setVisibility(View.GONE);
			ll_jzxx_ms.setVisibility(View.GONE);
			ll_jzxx_lq.setVisibility(View.GONE);
		}
		// The first load runs after the listeners and row visibility are set, so the screen is
		// usable while the request is pending.
		getdata();

	}

	/**
	 * Builds the request from the current token and job_id; the token is read fresh on every call,
	 * so a refresh after login uses the new one.
	 */
	private void getdata() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		param.add(new BasicNameValuePair("job_id", job_id));
		// Creates a new task each time because an AsyncTask instance can be executed only once.
		new GetJobDetailTask().execute(param);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is shared by all cases; only the cases that call setClass start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_jzxx_pj:
			intent.setClass(getActivity(), PjDetailActivity.class);
			// The comment and consultation detail screens receive only job_id and load their own
			// lists.
			intent.putExtra("job_id", job_id);
			startActivity(intent);
			break;
		case R.id.ll_jzxx_zx:
			intent.setClass(getActivity(), ZxDetailActivity.class);
			intent.putExtra("job_id", job_id);
			startActivity(intent);
			break;
		case R.id.tv_jzxx_xxdz:// 进入地图变量传递
			intent.setClass(getActivity(), MapActivity.class);
			// Needs jobDetailInfo from a successful load; before one, the tap does nothing. Both
			// coordinates must parse as doubles.
			if (jobDetailInfo == null) {
				return;
			}
			intent.putExtra("lng", Double.valueOf(jobDetailInfo.getLng()));
			intent.putExtra("lat", Double.valueOf(jobDetailInfo.getLat()));
			startActivity(intent);
			break;
		case R.id.tv_jzxx_sc:
			// Sends a request only while the job is not yet saved; there is no request that
			// removes the save.
			if (iscollection) {
				ForumToast.show("您已收藏");
			} else {
				new CollectionRequestTask().execute();
			}
			break;
		case R.id.tv_jzxx_tj:
			intent.setClass(getActivity(), MyZuYuanActivity.class);
			// MyZuYuanActivity is opened in "detail" mode with this job's id.
			intent.putExtra("type", "detail");
			intent.putExtra("job_id", job_id);
			startActivity(intent);
			break;
		case R.id.tv_jzxx_wybm:
			// There is no local check before applying; the server status picks the popup shown in
			// ApplyRequestTask.
			new ApplyRequestTask().execute();
			break;
		case R.id.tv_jzxx_jjms:
			// For both interview and hire replies, "3" is sent for refuse and "2" for confirm; the
			// field is set before execute because doInBackground reads it later on a worker
			// thread.
			state_id = "3";
			new DisposeRequestTask().execute();
			break;
		case R.id.tv_jzxx_qrms:
			state_id = "2";
			new DisposeRequestTask().execute();
			break;
		case R.id.tv_jzxx_jjlq:
			state_id = "3";
			new ChooseRequestTask().execute();
			break;
		case R.id.tv_jzxx_qrlq:
			state_id = "2";
			new ChooseRequestTask().execute();
			break;
		default:
			break;
		}
	}

	// 获取信息
	public class GetJobDetailTask extends AsyncTask<List<NameValuePair>, Void, JobDetail> {
		/**
		 * Dismisses the dialog first, then handles status "200" (fill the views), "100" (toast and
		 * go to login), or anything else (toast the message). Any exception inside, such as a null
		 * result, a string shorter than ten characters, an unparsable time or a missing nested
		 * object, lands in the catch and shows a fixed network-error toast, leaving the views
		 * partly filled.
		 */
		@Override
		protected void onPostExecute(JobDetail result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					// A "200" reply with an empty list changes nothing, so jobDetailInfo and the
					// views keep their previous values.
					if (result.getData().size() != 0) {
						jobDetailInfo = result.getData().get(0);
						// job_name is static; onResume sets it back to this screen's title.
						job_name = result.getData().get(0).getTitle();
						tv_jzxx_name.setText(result.getData().get(0).getTitle());
						tv_jzxx_area.setText(result.getData().get(0).getDistrict());
						// substring(0, 10) keeps the first ten characters, the date part of a
						// date-time string.
						tv_jzxx_time.setText(result.getData().get(0).getPublish_time().substring(0, 10));
						tv_jzxx_num.setText(result.getData().get(0).getRead_num());
						// collectiontype "1" means the job is already saved; any other value shows
						// the unsaved icon.
						if (result.getData().get(0).getCollectiontype().equals("1")) {
							iscollection = true;
							tv_jzxx_sc.setBackgroundResource(R.drawable.sc_1);
						} else {
							iscollection = false;
							tv_jzxx_sc.setBackgroundResource(R.drawable.sc_2);
						}

						// All three tags are hidden first, so a reload with fewer tags cannot
						// leave old ones on screen.
						tv_jzxx_bq1.setVisibility(View.GONE);
						tv_jzxx_bq2.setVisibility(View.GONE);
						tv_jzxx_bq3.setVisibility(View.GONE);
						// Up to three tags are shown in order; a fourth and later ones are
						// ignored, and an empty list leaves all three hidden.
						if (result.getData().get(0).getTag().size() == 1) {
							tv_jzxx_bq1.setVisibility(View.VISIBLE);
							tv_jzxx_bq1.setText(result.getData().get(0).getTag().get(0));
						} else if (result.getData().get(0).getTag().size() == 2) {
							tv_jzxx_bq1.setVisibility(View.VISIBLE);
							tv_jzxx_bq2.setVisibility(View.VISIBLE);
							tv_jzxx_bq1.setText(result.getData().get(0).getTag().get(0));
							tv_jzxx_bq2.setText(result.getData().get(0).getTag().get(1));
						} else if (result.getData().get(0).getTag().size() >= 3) {
							tv_jzxx_bq1.setVisibility(View.VISIBLE);
							tv_jzxx_bq2.setVisibility(View.VISIBLE);
							tv_jzxx_bq3.setVisibility(View.VISIBLE);
							tv_jzxx_bq1.setText(result.getData().get(0).getTag().get(0));
							tv_jzxx_bq2.setText(result.getData().get(0).getTag().get(1));
							tv_jzxx_bq3.setText(result.getData().get(0).getTag().get(2));
						}
						tv_jzxx_gwlx.setText(result.getData().get(0).getJob_type_name());
						tv_jzxx_zprs.setText(result.getData().get(0).getNeed_people_num());
						// Wage and unit are joined with a slash, for example wage "100" and unit
						// "h" give "100/h".
						tv_jzxx_gzdy.setText(result.getData().get(0).getWage() + "/" + result.getData().get(0).getUnit());
						tv_jzxx_gzrq.setText(result.getData().get(0).getStart_date() + "至" + result.getData().get(0).getEnd_date());
						// Both times are parsed as HH:mm:ss on the same day, so start >= end means
						// the shift ends the next day; for 22:00:00 to 06:00:00 the start is
						// later, so the next-day suffix is added. Equal times also get the suffix.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						Date start = sdf.parse(result.getData().get(0).getWork_start_time());
						Date end = sdf.parse(result.getData().get(0).getWork_end_time());
						if (start.getTime() >= end.getTime()) {
							tv_jzxx_sbsj.setText(result.getData().get(0).getWork_start_time() + "至"
									+ result.getData().get(0).getWork_end_time() + "次日");
						} else {
							tv_jzxx_sbsj.setText(result.getData().get(0).getWork_start_time() + "至"
									+ result.getData().get(0).getWork_end_time());
						}
						tv_jzxx_gzdd.setText(result.getData().get(0).getWork_place());
						// is_interview "1" shows yes; any other value shows no.
						if (result.getData().get(0).getIs_interview().equals("1")) {
							tv_jzxx_sfms.setText("是");
						} else {
							tv_jzxx_sfms.setText("否");
						}
						tv_jzxx_gznr.setText(result.getData().get(0).getWork_content());
						tv_jzxx_fbjg.setText(result.getData().get(0).getRecruiter_name());
						tv_jzxx_xxdz.setText(result.getData().get(0).getAddress());
						tv_jzxx_jzrq.setText(result.getData().get(0).getDead_time().substring(0, 10));
						// The enlist count is shown as text, and showList rebuilds the avatar grid
						// from head_pic, one image URL per entry.
						tv_jzxx_bmnum.setText("这些人已经报名了(" + jobDetailInfo.getEnlist_count() + ")");
						showList(jobDetailInfo.getHead_pic());

						// 显示评论
						tv_jzxx_pjnum.setText("评价(" + jobDetailInfo.getComment_count() + ")");
						// The count is compared as the string "0", so a value such as "00" still
						// counts as non-zero and reads comment_info.
						if (!jobDetailInfo.getComment_count().equals("0")) {
							ll_zpxx_pj.setVisibility(View.VISIBLE);
							imageLoader.displayImage(jobDetailInfo.getComment_info().getComment_head_pic(), roundimg_zpxx_pj, options);
							zpxx_pj_username.setText(jobDetailInfo.getComment_info().getComment_nickname());
							zpxx_pj_content.setText(jobDetailInfo.getComment_info().getComment_content());
							zpxx_pj_time.setText(jobDetailInfo.getComment_info().getComment_publish_time().substring(0, 10));
							zpxx_pj_hd.setText(jobDetailInfo.getComment_info().getTitle());
							// Levels "1" to "8" pick the matching badge; any other value leaves
							// the badge background unchanged from before.
							if (jobDetailInfo.getComment_info().getComment_lv().equals("1")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj1);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("2")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj2);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("3")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj3);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("4")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj4);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("5")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj5);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("6")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj6);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("7")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj7);
							} else if (jobDetailInfo.getComment_info().getComment_lv().equals("8")) {
								zpxx_pj_userlevel.setBackgroundResource(R.drawable.zpxq_dj8);
							}

							// The score string is parsed with Float.valueOf; a non-numeric score
							// throws and falls into the catch below.
							item_pj_ratingBar.setRating(Float.valueOf(jobDetailInfo.getComment_info().getScore()));
						} else {
							ll_zpxx_pj.setVisibility(View.GONE);
						}
						// 显示咨询
						tv_jzxx_zxnum.setText("咨询(" + (jobDetailInfo.getConsultation_Count())+ ")");
						if (!jobDetailInfo.getConsultation_Count().equals("0")) {
							ll_zpxx_zx.setVisibility(View.VISIBLE);
							imageLoader.displayImage(jobDetailInfo.getConsultation().getConsultation_head_pic(), roundimg_zpxx_zx, options);
							zpxx_zx_username.setText(jobDetailInfo.getConsultation().getConsultation_nickname());
							zpxx_zx_time.setText(jobDetailInfo.getConsultation().getConsultation_publish_time().substring(0, 10));
							zpxx_zx_content.setText(jobDetailInfo.getConsultation().getConsultation_content());
							// The reply author shown is the recruiter name from the job record,
							// not a field of the consultation.
							zpxx_zx_hf.setText(result.getData().get(0).getRecruiter_name());
							zpxx_zx_hfcontent.setText(jobDetailInfo.getConsultation().getReplay());
							// The reply row is hidden when the reply is an empty string, so only
							// answered consultations show it.
							if(jobDetailInfo.getConsultation().getReplay().equals("")){
								zpxx_zx_ll.setVisibility(View.GONE);
							}else{
								zpxx_zx_ll.setVisibility(View.VISIBLE);
							}
							
							

							if (jobDetailInfo.getConsultation().getConsultation_lv().equals("1")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj1);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("2")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj2);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("3")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj3);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("4")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj4);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("5")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj5);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("6")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj6);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("7")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj7);
							} else if (jobDetailInfo.getConsultation().getConsultation_lv().equals("8")) {
								zpxx_zx_userlevel.setBackgroundResource(R.drawable.zpxq_dj8);
							}

						} else {
							ll_zpxx_zx.setVisibility(View.GONE);
						}
					}
				} else if (result.getStatus().equals("100")) {
					ForumToast.show(result.getMessage());
					BaseConstants.gotologin(getActivity());
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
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

		@Override
		protected JobDetail doInBackground(List<NameValuePair>... params) {
			// Runs on a worker thread and passes only params[0], the list built in getdata, to
			// DataDispose.getDataList, which returns it parsed as a JobDetail.
			return DataDispose.getDataList(getActivity(), 11, params[0], JobDetail.class);
		}

	}

	/**
	 * Asks for the real-name state without a progress dialog; a null or unparsable reply returns
	 * without changing isrz, and a "200" reply toasts the returned type.
	 */
	public class RealnametypeRequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {
					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					if (status.equals("200")) {
						JsonObject jsonobj2 = JsonMethed.getJsonObject(jsonobj.get("data"));
						String type = JsonMethed.getJsonString(jsonobj2.get("type"));
						ForumToast.show(type);
						if (type.equals("1")) {
							isrz = true;
						}
					} else {
						isrz = false;
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return DataDispose.Realnametype();
		}
	}

	// 自助报名
	public class ApplyRequestTask extends AsyncTask<Void, Void, String> {
		/**
		 * Status "200" shows the success popup and "305" shows the complete-your-profile popup; if
		 * a popup is already showing, the reply only closes it.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// The dialog is dismissed before parsing, so it also closes when the reply cannot be
			// parsed.
			pdialog.dismiss();
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {
					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					String message = JsonMethed.getJsonString(jsonobj.get("message"));
					if (status.equals("200")) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							return;
						} else {
							// initmPopupWindowView assigns popupwindow, so it must run before
							// showAtLocation uses that field.
							initmPopupWindowView("bmcg");
							// 显示窗口
							popupwindow.showAtLocation(tv_jzxx_wybm, Gravity.BOTTOM, 20, 0); // 设置layout在PopupWindow中显示的位置
						}
					} else if (status.equals("305")) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
							return;
						} else {
							initmPopupWindowView("rzsb");
							// 显示窗口
							popupwindow.showAtLocation(tv_jzxx_wybm, Gravity.BOTTOM, 20, 0); // 设置layout在PopupWindow中显示的位置
						}
					}else if(status.equals("100")){
						ForumToast.show(message);
						BaseConstants.gotologin(getActivity());
					} else {
						ForumToast.show(message);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each action task puts a new dialog into the shared pdialog field, replacing any
			// earlier reference.
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// job_id is read when the task runs on the worker thread, not when it is created.
			return DataDispose.Apply(job_id);
		}
	}

	// 收藏
	public class CollectionRequestTask extends AsyncTask<Void, Void, String> {
		/**
		 * On "200" marks the job as saved, shows the saved icon and toasts the server message;
		 * "100" also sends the user to login.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {
					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					String message = JsonMethed.getJsonString(jsonobj.get("message"));
					if (status.equals("200")) {
						iscollection = true;
						tv_jzxx_sc.setBackgroundResource(R.drawable.sc_1);
						ForumToast.show(message);
					} else if (status.equals("100")) {
						ForumToast.show(message);
						BaseConstants.gotologin(getActivity());
					} else {
						ForumToast.show(message);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return DataDispose.Addcollection(job_id);
		}
	}

	// 安排
	public class DisposeRequestTask extends AsyncTask<Void, Void, String> {
		/**
		 * Sends the interview reply; on "200" it broadcasts the action "dms" from the host
		 * activity and then finishes that activity, closing this screen.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {

					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					String message = JsonMethed.getJsonString(jsonobj.get("message"));
					if (status.equals("200")) {
						ForumToast.show(message);
						Intent intent = new Intent("dms");
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					} else {
						ForumToast.show(message);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// state_id is the value onClick wrote just before execute.
			return DataDispose.Dispose(job_id, state_id);
		}
	}

	// 选择
	public class ChooseRequestTask extends AsyncTask<Void, Void, String> {
		/**
		 * Same flow as DisposeRequestTask for the hire reply, broadcasting "dlq" and calling
		 * DataDispose.Choose.
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {
					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					String message = JsonMethed.getJsonString(jsonobj.get("message"));
					if (status.equals("200")) {
						ForumToast.show(message);
						Intent intent = new Intent("dlq");
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					} else {
						ForumToast.show(message);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return DataDispose.Choose(job_id, state_id);
		}
	}

	// 认证
	public class AuthenticationRequestTask extends AsyncTask<Void, Void, String> {
		/**
		 * Reads the first element of the data array on "200": type_id "1" only shows a
		 * pending-review toast, any other value opens CertificationActivity with type_id and
		 * reason. The array must hold at least one element for get(0).
		 */
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement json = JsonMethed.getJsonElement(result);
			if (json == null) {
				return;
			} else {
				JsonObject jsonobj = JsonMethed.getJsonObject(json);
				if (jsonobj != null) {
					String status = JsonMethed.getJsonString(jsonobj.get("status"));
					String message = JsonMethed.getJsonString(jsonobj.get("message"));
					if (status.equals("200")) {
						JsonArray jsarry = JsonMethed.getJsonArray(jsonobj.get("data"));
						JsonObject sonjs = JsonMethed.getJsonObject(jsarry.get(0));
						type_id = JsonMethed.getJsonString(sonjs.get("type_id"));
						String reason = JsonMethed.getJsonString(sonjs.get("reason"));
						if (type_id.equals("1")) {
							ForumToast.show("您的认证正在审核，请耐心等待");
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), CertificationActivity.class);
							intent.putExtra("type_id", type_id);
							intent.putExtra("reason", reason);
							startActivity(intent);
						}
					} else {
						ForumToast.show(message);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return DataDispose.Authentication();
		}
	}

	/**
	 * Builds a new adapter on every call from the given URL list, with one item_zy cell per URL,
	 * and loads each image into that cell's roundimg_zy.
	 */
	private void showList(List<String> list) {
		commAdapter = new CommonAdapter<String>(getActivity(), list, R.layout.item_zy) {
			@Override
			public void convert(ViewHolder holder, String item) {
				imageLoader.displayImage(item, holder.getView(R.id.roundimg_zy), options);
			}
		};
		jzxx_gridview.setAdapter(commAdapter);
	}
	
	/**
	 * Cleared to null whenever the popup is closed by a touch or the button, so ApplyRequestTask's
	 * null check then builds a fresh one.
	 */
	private PopupWindow popupwindow;//报名结果的弹出框
	/**
	 * Builds a full-screen popup but does not show it; the caller must call showAtLocation. Mode
	 * "rzsb" asks the user to complete their profile, and any other mode shows the success text.
	 */
	protected void initmPopupWindowView(final String type) {
		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(R.layout.certificationdialog, null, false);
		// 创建PopupWindow实例，宽高铺满
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new OnTouchListener() {
			// Any touch on the popup's root view closes it and clears the field; returning false
			// leaves the event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		TextView tv_message = (TextView) customView.findViewById(R.id.tv_message);
		Button btn_qr = (Button) customView.findViewById(R.id.btn_qr_certification);
		if (type.equals("rzsb")) {
			tv_message.setText("尚未完善个人资料" + "\n\n"+"完善后才能报名");
			btn_qr.setText("去完善");
		} else {
			tv_message.setText("报名成功");
			btn_qr.setText("确认");
		}
		// 自定义确定
		btn_qr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "rzsb" mode opens ResumeActivity with type "left"; in both modes the button
				// then closes the popup.
				if (type.equals("rzsb")) {// 去完善资料
					Intent intent = new Intent();
					intent.setClass(getActivity(), ResumeActivity.class);
					intent.putExtra("type", "left");
					startActivity(intent);
				}
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
			}
		});
	}
}
