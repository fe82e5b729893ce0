/*
 * Shows a paged, pull-to-refresh list of job notification messages, marks with a dot those whose
 * ids are in a locally stored list, and lets the user open or swipe-delete each one. getdata sends
 * the token and current page to GetJobMessageTask, whose result goes to showList; showList builds
 * the adapter on the first page or appends later pages to the shared list. A pull-down or a
 * "TzRefresh" broadcast drops the adapter and resets the page to 1, so the next result rebuilds
 * it. The dot list is loaded from SharedPreferences before the first fetch and rewritten whenever
 * a message is opened or deleted. Swipe menus are closed on touch down and snapped open or shut
 * after a delayed check on touch up.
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.JobMessage;
import com.belrimex.model.Message;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jq.jobhours.JjtzActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecruitmentDetailActivity;
import com.jq.jobhours.TzDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GzMsgFragment extends BaseFragment {
	View parentView;
	private ListView mXlistView;
	PullToRefreshListView mPullListView;
	RelativeLayout titlebar;
	/**
	 * Page to request next; it starts at 1, rises on pull-up and is only stepped back while above
	 * 1, so it never drops below 1.
	 */
	int pageindex = 1;
	CommonAdapter commAdapter;
	/**
	 * After the first page this is the same object the adapter was built with, so appends and
	 * removals made through it are what onDateChange shows.
	 */
	List<JobMessage.JobMessageInfo> list;
	String type = "";
	/**
	 * The delete button sets message_id and index just before starting DelmessageTask, and the
	 * task reads them from these fields instead of taking parameters, so they must be assigned
	 * first.
	 */
	String message_id = "";
	int index;
	int size;
	/**
	 * Set on touch down in a row and cleared by dispatchTouchEvent on the next up, so the snap
	 * pass only runs after a gesture that began on a row.
	 */
	public boolean isClick;
	/**
	 * A row shows its dot when its message id is in this list; the list is stored in
	 * SharedPreferences as a JSON array under "message_id".
	 */
	List<Message> messageIdList = new ArrayList<Message>();
	Handler handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview, container, false);
		titlebar = (RelativeLayout) parentView.findViewById(R.id.titlebar);
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering here pairs with the unregister in onDestroy.
		setBoardCast();
		titlebar.setVisibility(View.GONE);
		mPullListView.setPullLoadEnabled(true);
		// Pull-up loading is on but not triggered by scrolling, so further pages load only on an
		// explicit pull.
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null adapter makes showList build a new one from page 1 instead of appending
				// to the old list.
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 失败或没有数据时页码退回，下次上拉还取这一页
				pageindex++;
				getdata();
			}
		});
		// The stored ids are read before the first fetch, so dots are correct on the first render.
		getTempFromPref();
	}

	private void getTempFromPref() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myApp", getActivity().MODE_PRIVATE);
		String temp = sharedPreferences.getString("message_id", null);
		if (!TextUtils.isEmpty(temp)) {
			// If nothing is stored, messageIdList keeps its initial empty list.
			messageIdList = JSON.parseArray(temp, Message.class);
		}
		getdata();
	}

	private void saveTempToPref() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myApp", getActivity().MODE_PRIVATE);
		String temp = JSON.toJSONString(messageIdList);
		// commit writes synchronously on the calling thread, which here is the UI thread.
		sharedPreferences.edit().putString("message_id", temp).commit();
	}

	BroadcastReceiver mListenerID = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as a pull-down, started by the "TzRefresh" broadcast.
			commAdapter = null;
			mXlistView.setAdapter(commAdapter);
			pageindex = 1;
			getdata();
		}
	};

	private void setBoardCast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("TzRefresh");
		getActivity().registerReceiver(mListenerID, mFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("GzMsgFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GzMsgFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mListenerID);
	}

	/**
	 * 获取列表
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("page", pageindex + ""));
		new GetJobMessageTask().execute(params);
	}

	public class GetJobMessageTask extends AsyncTask<List<NameValuePair>, Void, JobMessage> {
		@Override
		protected JobMessage doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread; the result can be null, which onPostExecute handles through
			// its catch block.
			return DataDispose.getDataList(getActivity(), 44, params[0], JobMessage.class);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only when none exists yet.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected void onPostExecute(final JobMessage jobMessage) {
			super.onPostExecute(jobMessage);
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Both completion calls run whatever the gesture was, so the indicator that is
				// showing gets cleared.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A null result or status throws here and falls into the catch, which steps the
				// page back and shows the network error toast.
				if (jobMessage.getStatus().equals("200")) {
					if (jobMessage.getData().size() != 0) {
						showList(jobMessage.getData());
					} else {
						// The "no more data" toast appears only once a list is showing, so an
						// empty first load stays silent.
						if (list != null) {
							ForumToast.show("无更多数据");
						}
						if (pageindex > 1)
							pageindex--;
					}
				} else {
					if (pageindex > 1)
						pageindex--;
					// Status "100" shows the server message and sends the user to login; any other
					// non-200 status only shows the message.
					if (jobMessage.getStatus().equals("100")) {
						ForumToast.show(jobMessage.getMessage());
						BaseConstants.gotologin(getActivity());
					} else {
						ForumToast.show(jobMessage.getMessage());
						return;
					}
				}
			} catch (Exception e) {
				if (pageindex > 1)
					pageindex--;
				ForumToast.show("网络异常！");
			}

		}

	}

	private void showList(List<JobMessage.JobMessageInfo> data) {
		if (commAdapter == null) {
			// The list is not copied; list, data and the adapter share one object.
			list = data;
			commAdapter = new CommonAdapter<JobMessage.JobMessageInfo>(getActivity(), data, R.layout.item_gzxx) {

				@Override
				public void convert(com.belrimex.adapter.ViewHolder helper, JobMessage.JobMessageInfo item) {
					// The row content is stretched to the screen width, so the delete area is
					// reached only by scrolling the row sideways.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.ll_gzxx).getLayoutParams();
					lp.width = ScreenUtils.getInstance().getWidth();
					helper.setText(R.id.tv_title_gzxx, item.getContent());
					helper.setText(R.id.tv_time_gzxx, item.getCreate_time());
					helper.setText(R.id.tv_type_gzxx, item.getJob());
					boolean isShow = false;
					// The whole id list is scanned on every bind, and the dot shows if any entry
					// matches.
					for (int i = 0; i < messageIdList.size(); i++) {
						if (messageIdList.get(i).getMessage_id().equals(item.getMessage_id())) {
							isShow = true;
						}
					}
					if (isShow == true) {
						helper.getView(R.id.iv_dian_gzxx).setVisibility(View.VISIBLE);
					} else {
						helper.getView(R.id.iv_dian_gzxx).setVisibility(View.GONE);
					}
					// 22-23加面试结果status
					if (item.getType_id().equals("22") || item.getType_id().equals("23")) {
						helper.getView(R.id.tv_sytime_gzxx).setVisibility(View.VISIBLE);
						if (item.getType_id().equals("22")) {
							if (item.getInterview_type_id().equals("1")) {
								helper.setText(R.id.tv_sytime_gzxx, "已拒绝");
							} else if (item.getInterview_type_id().equals("2")) {
								helper.setText(R.id.tv_sytime_gzxx, "已同意");
							} else {
								helper.setText(R.id.tv_sytime_gzxx, "待确认");
							}
						} else {
							if (item.getEnroll_type_id().equals("1")) {
								helper.setText(R.id.tv_sytime_gzxx, "已拒绝");
							} else if (item.getEnroll_type_id().equals("2")) {
								helper.setText(R.id.tv_sytime_gzxx, "已同意");
							} else {
								helper.setText(R.id.tv_sytime_gzxx, "待确认");
							}
						}
					} else {
						helper.getView(R.id.tv_sytime_gzxx).setVisibility(View.GONE);
					}
					// Each type from 21 to 28 gets its own icon; other types set no background
					// here.
					if (item.getType_id().equals("21")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_jujue);
					} else if (item.getType_id().equals("22")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_mianshi);
					} else if (item.getType_id().equals("23")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_luyon);
					} else if (item.getType_id().equals("24")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_ligang);
					} else if (item.getType_id().equals("25")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_gonzi);
					} else if (item.getType_id().equals("26")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_sj);
					} else if (item.getType_id().equals("27")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_tuijian);
					} else if (item.getType_id().equals("28")) {
						helper.getView(R.id.iv_type_gzxx).setBackgroundResource(R.drawable.wdxx_ge);
					}

					helper.getView(R.id.item_delete_gzxx).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Open swipe menus are closed first, because the rows shift once the
							// entry is removed.
							for (int i = 0; i < mXlistView.getChildCount(); i++) {
								mXlistView.getChildAt(i).scrollTo(0, 0);
							}
							message_id = item.getMessage_id();
							// index ends on the last position holding this id; if none matches it
							// keeps its previous value.
							for (int i = 0; i < list.size(); i++) {
								if (message_id.equals(list.get(i).getMessage_id())) {
									index = i;
								}
							}
							new DelmessageTask().execute();
						}
					});
					helper.getView(R.id.ll_gzxx).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opening a message removes the last matching id from the dot list and
							// saves it, then refreshes the adapter, so the dot is gone before the
							// next screen starts.
							boolean isShow = false;
							for (int i = 0; i < messageIdList.size(); i++) {
								if (messageIdList.get(i).getMessage_id().equals(item.getMessage_id())) {
									isShow = true;
								}
							}
							if (isShow == true) {
								int matchIndex = 0;
								for (int i = 0; i < messageIdList.size(); i++) {
									if (item.getMessage_id().equals(messageIdList.get(i).getMessage_id())) {
										matchIndex = i;
									}
								}
								messageIdList.remove(matchIndex);
							}
							saveTempToPref();
							commAdapter.onDateChange(list);
							// The detail screen and its extras depend on the type; type 27 passes
							// job and recruiter ids but no message_id.
							if (item.getType_id().equals("21")) {
								Intent hi = new Intent();
								hi.setClass(getActivity(), JjtzActivity.class);
								hi.putExtra("type", "jj");
								hi.putExtra("type_id", item.getType_id());
								hi.putExtra("message_id", item.getMessage_id());
								startActivity(hi);
							}
							if (item.getType_id().equals("22")) {
								Intent hi = new Intent();
								hi.setClass(getActivity(), TzDetailActivity.class);
								hi.putExtra("type", "ms");
								hi.putExtra("job_id", item.getJob_id());
								hi.putExtra("interview_type_id", item.getInterview_type_id());
								hi.putExtra("type_id", item.getType_id());
								hi.putExtra("message_id", item.getMessage_id());
								startActivity(hi);
							}
							if (item.getType_id().equals("23")) {
								Intent hi = new Intent();
								hi.setClass(getActivity(), TzDetailActivity.class);
								hi.putExtra("type", "lq");
								hi.putExtra("job_id", item.getJob_id());
								hi.putExtra("enroll_type_id", item.getEnroll_type_id());
								hi.putExtra("type_id", item.getType_id());
								hi.putExtra("message_id", item.getMessage_id());
								startActivity(hi);
							}
							if (item.getType_id().equals("24") || item.getType_id().equals("25") || item.getType_id().equals("26")
									|| item.getType_id().equals("28")) {
								Intent hi = new Intent();
								hi.setClass(getActivity(), JjtzActivity.class);
								hi.putExtra("type", "detail");
								hi.putExtra("type_id", item.getType_id());
								hi.putExtra("message_id", item.getMessage_id());
								startActivity(hi);
							}
							if (item.getType_id().equals("27")) {
								Intent hi = new Intent();
								hi.setClass(getActivity(), RecruitmentDetailActivity.class);
								hi.putExtra("type", "detail");
								hi.putExtra("job_id", item.getJob_id());
								hi.putExtra("recruiter_id", item.getRecruiter_id());
								startActivity(hi);
							}
						}
					});
					helper.getView(R.id.ll_gzxx).setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// 可见区域item数量
								size = mXlistView.getLastVisiblePosition() - mXlistView.getFirstVisiblePosition() + 1;
								isClick = true;
								// i is an absolute adapter position, and p converts it to a child
								// index within the visible rows.
								for (int i = mXlistView.getFirstVisiblePosition(); i < (mXlistView.getLastVisiblePosition() + 1); i++) {
									int p = i - mXlistView.getFirstVisiblePosition();
									if (i != helper.getPosition()) {
										if (mXlistView.getChildAt(p).getScrollX() > 0) {
											// scrollTo is repeated until the row reports no
											// horizontal offset.
											while (mXlistView.getChildAt(p).getScrollX() > 0) {
												mXlistView.getChildAt(p).scrollTo(0, 0);
												mXlistView.getChildAt(p).computeScroll();
											}
											// Returning true consumes the down, so a tap that
											// closes another row's menu does not also act on this
											// row; only the first open row found is closed.
											return true;
										}
									}
								}
							}
							// Returning false lets the click listener on the same view run.
							return false;
						}
					});

				}

			};

			mXlistView.setAdapter(commAdapter);
		} else {
			// An empty or missing list is replaced outright; otherwise the new page is appended to
			// the shared list.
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

	public class DelmessageTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Delmessage(message_id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the list load, a new dialog is always created here.
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected void onPostExecute(String source) throws JsonParseException {
			pdialog.dismiss();
			JsonElement je = JsonMethed.getJsonElement(source);
			// A null or unparsable response ends after the dialog is dismissed, with no message
			// shown.
			if (je == null)
				return;
			JsonObject jObj = JsonMethed.getJsonObject(je);
			if (jObj != null) {
				String status = JsonMethed.getJsonString(jObj.get("status"));
				String message = JsonMethed.getJsonString(jObj.get("message"));
				if (status.equals("200")) {
					ForumToast.show(message);
					boolean isShow = false;
					for (int i = 0; i < messageIdList.size(); i++) {
						// index still points at the entry to delete, so its id is cleared from the
						// dot list before the entry itself is removed from list.
						if (messageIdList.get(i).getMessage_id().equals(list.get(index).getMessage_id())) {
							isShow = true;
						}
					}
					if (isShow == true) {
						int matchIndex = 0;
						for (int i = 0; i < messageIdList.size(); i++) {
							if (list.get(index).getMessage_id().equals(messageIdList.get(i).getMessage_id())) {
								matchIndex = i;
							}
						}
						messageIdList.remove(matchIndex);
					}
					saveTempToPref();
					// Removal by position happens only after the id cleanup, since that cleanup
					// reads list.get(index).
					list.remove(index);
					commAdapter.onDateChange(list);
				} else {
					ForumToast.show(message);
				}
			}
		}
	}

	/**
	 * When an up event ends a gesture that began on a row, every visible row is snapped fully open
	 * or shut after 280 ms, depending on how far it was dragged; each event is then passed to the
	 * host activity's dispatchTouchEvent, and its result is returned.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && isClick == true) {
			isClick = false;
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < mXlistView.getChildCount(); i++) {
						// Example: if ll_del is 200 px wide, a row scrolled 120 px reaches the 100
						// px threshold and opens to 200, while one scrolled 80 px closes to 0.
						int width = mXlistView.getChildAt(i).findViewById(R.id.ll_del).getWidth();
						if (mXlistView.getChildAt(i).getScrollX() >= width / 2) { // 如果滑动距离超过删除按钮宽度的一半,则保持菜单布局展开状态
							mXlistView.getChildAt(i).scrollTo(width, 0);
						} else { // 如果滑动距离小于删除按钮宽度的一半
							mXlistView.getChildAt(i).scrollTo(0, 0);
						}
					}
				}
			};
			// The handler posts the snap to the thread that created the fragment, 280 ms after the
			// up event.
			handler.postDelayed(runnable, 280);
		}
		return super.getActivity().dispatchTouchEvent(ev);
	}
}
