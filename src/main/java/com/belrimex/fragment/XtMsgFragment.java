/*
 * Shows system messages in a pull-to-refresh list, fetched page by page with the user token, whose
 * rows slide sideways to uncover a delete area. Ids kept as JSON under "message_id" in the "myApp"
 * preferences are loaded before the first request. Rows with a stored id show a dot, and tapping a
 * row drops its id, saves the list and opens JjtzActivity. pageindex, list and commAdapter are
 * shared by the refresh callbacks, the task and showList. Each row's touch listener closes other
 * open rows on touch-down, and dispatchTouchEvent snaps rows open or shut after the finger lifts.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Message;
import com.belrimex.model.SystemMessage;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ForumToast;
import com.jq.jobhours.JjtzActivity;
import com.jq.jobhours.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统消息
 * 
 */
public class XtMsgFragment extends BaseFragment{
	View parentView;
	CommonAdapter commAdapter;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	/**
	 * Page number sent with the next request; pull-down resets it to 1 and pull-up raises it
	 * before fetching.
	 */
	int pageindex = 1;
	String type = "";
	RelativeLayout titlebar;
	/**
	 * Ids whose rows show the dot; read from preferences in getTempFromPref and written back after
	 * a row tap removes an entry.
	 */
	List<Message> messageIdList = new ArrayList<Message>();// 记录消息id
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview,
				container, false);
		titlebar = (RelativeLayout) parentView.findViewById(R.id.titlebar);
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titlebar.setVisibility(View.GONE);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Dropping the adapter makes showList build a fresh one, so page one replaces the
				// rows instead of being appended to them.
				commAdapter = null;
				mXlistView.setAdapter(commAdapter);
				pageindex = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageindex++;
				getdata();
			}
		});
		// The stored ids are loaded first because convert compares every row against
		// messageIdList; getTempFromPref then starts the first page request.
		getTempFromPref();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("XtMsgFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("XtMsgFragment");
	}
	// 取出消息id记录
		private void getTempFromPref() {
			SharedPreferences temp = getActivity().getSharedPreferences(
					"myApp", getActivity().MODE_PRIVATE);
			// A missing or empty saved string leaves the current empty list in place.
			String list = temp.getString("message_id", null);
			if (!TextUtils.isEmpty(list)) {
				messageIdList = JSON.parseArray(list, Message.class);
			}
			getdata();
		}

		// 保存消息id记录
		private void saveTempToPref() {
			SharedPreferences temp = getActivity().getSharedPreferences(
					"myApp", getActivity().MODE_PRIVATE);
			String listarray = JSON.toJSONString(messageIdList);
			// The whole list is written back as one JSON string; commit() writes synchronously, so
			// the stored value is updated before the detail screen opens.
			temp.edit().putString("message_id", listarray).commit();
		}
		
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("page", pageindex + ""));
		new GetSystemMessageTask().execute(params);
	}

	public class GetSystemMessageTask extends
			AsyncTask<List<NameValuePair>, Void, SystemMessage> {

		@Override
		protected SystemMessage doInBackground(List<NameValuePair>... params) {
			// Runs on the background thread and hands its parsed SystemMessage, possibly null, to
			// onPostExecute.
			return DataDispose.getDataList(getActivity(),
					47, params[0],
					SystemMessage.class);
		}

		@Override
		protected void onPostExecute(SystemMessage result) {
			super.onPostExecute(result);
			// A pull-up page that failed or came back empty is asked for again by the next pull-up.
			if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
					|| result.getData() == null || result.getData().size() == 0)) {
				pageindex--;
			}
			// Both refresh headers are closed whatever the outcome. A null result throws at
			// getStatus and lands in the catch, which shows the network-error toast. Status "200"
			// shows any rows, "100" shows the message and sends the user to login, and any other
			// status shows the server message.
			try {
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					// An empty "200" page leaves the current rows untouched.
					if (result.getData().size() != 0) {
						showList(result.getData());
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
			// The dialog is built and shown only while pdialog is null; later requests reuse
			// whatever dialog the field holds.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

	}
	/**
	 * Number of rows visible at the last row touch-down, from first and last visible positions;
	 * positions 3 to 9 give 7.
	 */
	int size;//当前可见个数
	int index;
	/**
	 * Backing list shared with the adapter; later pages are appended to it in place.
	 */
	List<SystemMessage.SystemMessageInfo> list;
	/**
	 * Set on a row's touch-down and cleared on the next ACTION_UP in dispatchTouchEvent, so the
	 * snap runs only after a gesture that began on a row.
	 */
	public boolean isClick;// 是否是点击滑动
	@SuppressWarnings("unchecked")
	private void showList(List<SystemMessage.SystemMessageInfo> xtList) {
		// No adapter (first load or after pull-down) builds one around the received list; an empty
		// list is replaced; otherwise the new rows are appended so later pages follow earlier
		// ones.
		if (commAdapter == null) {
			list = xtList;
			commAdapter = new CommonAdapter<SystemMessage.SystemMessageInfo>(getActivity(), xtList,
					R.layout.item_xtxx) {
				@Override
				public void convert(final ViewHolder helper, final SystemMessage.SystemMessageInfo item) {
					View ll_new = helper.getView(R.id.ll_new);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_new.getLayoutParams();
					// Giving the content part the full screen width pushes the delete area past
					// the right edge, where it shows only once the row is scrolled horizontally.
					lp.width = ScreenUtils.getInstance().getWidth();
					helper.setText(R.id.tv_title_xtxx, item.getTitle());
					helper.setText(R.id.tv_time_xtxx, item.getTime());
					// The dot is visible when the row's id is in messageIdList and invisible
					// otherwise; both states are set on every bind.
					boolean isShow = false;
					for (int i = 0; i < messageIdList.size(); i++) {
						if (messageIdList.get(i).getMessage_id()
								.equals(item.getMessage_id())) {
							isShow = true;
						}
					}
					if (isShow) {
						helper.getView(R.id.iv_dian_xtxx).setVisibility(View.VISIBLE);
					} else {
						helper.getView(R.id.iv_dian_xtxx).setVisibility(View.INVISIBLE);
					}
					
					helper.getView(R.id.item_delete_new).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Scrolls every visible row back to zero, closing any uncovered delete
							// area; no item is removed here.
							for (int i = 0; i < mXlistView.getChildCount(); i++) {
								mXlistView.getChildAt(i).scrollTo(0, 0);
							}
						}
					});
					helper.getView(R.id.ll_new).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(
										View v) {
									// Only when the tapped id is present is an entry removed, so a
									// later tap on the same row leaves the list as it is.
									boolean isShow = false;
									for (int i = 0; i < messageIdList
											.size(); i++) {
										if (messageIdList
												.get(i)
												.getMessage_id()
												.equals(item
														.getMessage_id())) {
											isShow = true;
										}
									}
									if (isShow) {
										// isShow guarantees a match, so index ends on the last
										// matching entry. Only that one entry is removed.
										int index = 0;
										for (int i = 0; i < messageIdList
												.size(); i++) {
											if (item.getMessage_id().equals(
													messageIdList.get(
															i)
															.getMessage_id())) {
												index = i;
											}
										}
										messageIdList.remove(index);
									}
									// Saving before the refresh and the detail screen means the
									// dot stays hidden when the list is next loaded from
									// preferences.
									saveTempToPref();// 需要标记为已读
									commAdapter.onDateChange(list);
									Intent it = new Intent();
									it.setClass(getActivity(),
											JjtzActivity.class);
									// JjtzActivity gets type "xtdetail" plus the item's title and
									// time.
									it.putExtra("type",
											"xtdetail");
									it.putExtra("title",
											item.getTitle());
									it.putExtra("time",
											item.getTime());
									startActivity(it);
								}
							});
					helper.getView(R.id.ll_new).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								size = mXlistView.getLastVisiblePosition() - mXlistView.getFirstVisiblePosition() + 1;
								isClick = true;
								// index turns an adapter position into a child index: first
								// visible 5 and j 7 give child 2. If another row is open it is
								// scrolled shut and the down event is consumed, so this touch only
								// closes that row; otherwise false lets the tap or swipe go on.
								for (int j = mXlistView.getFirstVisiblePosition(); j < mXlistView.getLastVisiblePosition() + 1; j++) {
									int index = j - mXlistView.getFirstVisiblePosition();
									if (j != helper.getPosition()
											&& mXlistView.getChildAt(index).getScrollX() > 0) {
										// 存在展开项，则关闭 && 不是同一选项
										while (mXlistView.getChildAt(index)
												.getScrollX() > 0) {
											mXlistView.getChildAt(index)
													.scrollTo(0, 0);
											mXlistView.getChildAt(index).computeScroll();
										}
										return true;// 在Down事件中就拦截
									}
								}
							}
							return false;
						
						}
					});
				}
			};
			mXlistView.setAdapter(commAdapter);
		} else if (list == null || list.size() == 0) {
			list = xtList;
			commAdapter.onDateChange(list);
		} else {
			for (int i = 0; i < xtList.size(); i++) {
				list.add(xtList.get(i));
			}
			commAdapter.onDateChange(list);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// After a row touch ends, waits 280 ms and snaps each visible row: scrolled at least half
		// the delete area's width opens fully, less closes. With a 200-pixel delete area, offset
		// 120 opens to 200 and offset 80 returns to 0.
		if (ev.getAction() == MotionEvent.ACTION_UP && isClick) {
			isClick = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < mXlistView.getChildCount(); i++) {
						View delete = mXlistView.getChildAt(i).findViewById(R.id.ll_del_new);
						int scrollW = delete.getWidth();//需要滑动的总距离
						if (mXlistView.getChildAt(i).getScrollX() >= (scrollW / 2)) {
							mXlistView.getChildAt(i).scrollTo(scrollW, 0);
						} else {
							mXlistView.getChildAt(i).scrollTo(0, 0);
						}
					}
				}
			}, 280);
		}
		// Every event is passed on to the hosting activity's dispatchTouchEvent, whose result is
		// returned.
		return super.getActivity().dispatchTouchEvent(ev);
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment; it runs the delayed snap.
	 */
	Handler handler = new Handler();
}
