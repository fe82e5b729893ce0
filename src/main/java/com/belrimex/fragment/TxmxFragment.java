/*
 * Shows a paged list of records in a pull-to-refresh list, reading from one of two sources chosen
 * by the type argument. Pulling down resets to page 1 and drops the adapter, so the next result
 * replaces the rows. Pulling up requests the next page and appends it. Each request sends the
 * token and page number through GetWithdrawlistTask, which hands a non-empty page to showList. An
 * empty, failed or unreadable page above page 1 moves pageindex back, so the same page is asked
 * for again next time.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.WageList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.jq.jobhours.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TxmxFragment extends BaseFragment {
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	CommonAdapter commAdapter;
	RelativeLayout titlebar;
	/**
	 * 1-based number of the page last requested. It is raised before a pull-up request and lowered
	 * again when that page brings nothing.
	 */
	int pageindex = 1;
	View parentView;
	/**
	 * Rows shown by the adapter. Later pages are added to this same list.
	 */
	List<WageList.WageListInfo> list;
	String type = "";
	
	/**
	 * The type travels in the arguments, so an instance the system re-creates through the
	 * no-argument constructor reads the same type.
	 */
	public TxmxFragment() {
	}

	public TxmxFragment(String type) {
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// type is read here, before the first request, because doInBackground branches on it.
		type = getArguments().getString("type");
		parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview, container, false);
		titlebar = (RelativeLayout)parentView.findViewById(R.id.titlebar);
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
		return parentView;
	}

    public void onPause()
    {
     super.onPause();
     //友盟页面统计
     MobclickAgent.onPageEnd("TxmxFragment"); 
    }
    
	@Override
	public void onResume() {
		super.onResume();
		//友盟页面统计
		MobclickAgent.onPageStart("TxmxFragment");
	}
    
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		titlebar.setVisibility(View.GONE);
		// Only pulling up loads more rows; scrolling to the end does not.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		Drawable dr = getActivity().getResources().getDrawable(R.drawable.line);
		mXlistView.setDivider(dr);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the adapter makes showList treat the next page as a new list instead of
				// appending it to the old rows.
				commAdapter = null;
				pageindex = 1;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageindex++;
				getdata();
			}
		});	
		getdata();
	}
	
	private void getdata() {
		List<NameValuePair> myparms = new ArrayList<NameValuePair>();
		myparms.add(new BasicNameValuePair("token",BaseConstants.getToken()));
		myparms.add(new BasicNameValuePair("page","" + pageindex)); 
		GetWithdrawlistTask task = new GetWithdrawlistTask();
		task.execute(myparms);
	}

	public class GetWithdrawlistTask extends AsyncTask<List<NameValuePair>, Void, WageList>{
		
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
		protected WageList doInBackground(List<NameValuePair>... params) {
			// "gz" selects request 2 and any other type selects request 4. Both replies are parsed
			// into WageList.
			if (type.equals("gz")) {
				return DataDispose.getDataList(getActivity(), 2, params[0], WageList.class);
			}else{
				return DataDispose.getDataList(getActivity(), 4, params[0], WageList.class);
			}
		}

		@Override
		protected void onPostExecute(WageList mywage) {
			super.onPostExecute(mywage);
			try {
				pdialog.dismiss();
				// Both refresh indicators are stopped whatever the outcome, so neither keeps
				// spinning after a failure.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (mywage.getStatus().equals("200")) {
					if (mywage.getData().size() != 0) {
						showList(mywage.getData());
					}else{
						// Example: from page 3, a pull-up sets pageindex to 4, and an empty reply
						// brings it back to 3, so the next pull-up asks for page 4 again. The "no
						// more data" toast is skipped while nothing has been listed yet.
						if (pageindex > 1)
							pageindex--;
						if (list != null) {
							ForumToast.show("无更多数据");
						}
					}
				}else{
					if (pageindex > 1)
						pageindex--;
					ForumToast.show(mywage.getMessage());
				}
			} catch (Exception e) {
				if (pageindex > 1)
					pageindex--;
				ForumToast.show("网络异常！");
			}
		}
	
	}
	
	private void showList(List<WageList.WageListInfo> mylist){
		if(commAdapter == null){
			list = mylist;
			// The adapter and list start as the same object, so rows later added to list are seen
			// by the adapter.
			commAdapter = new CommonAdapter<WageList.WageListInfo>(getActivity(), mylist,R.layout.item_srmx) {
				@Override
				public void convert(ViewHolder helper, WageList.WageListInfo item) {
					helper.setText(R.id.tv_title_srmx, item.getRemark());
					// Only the first ten characters of create_time are shown.
					helper.setText(R.id.tv_time_srmx, item.getCreate_time().substring(0, 10));
					helper.setText(R.id.tv_money_srmx, item.getIncome()+"元");
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			// A null or empty kept list is replaced by the new page. Otherwise the new rows are
			// appended in order, and the grown list is handed to the adapter.
			if (list == null || list.size() == 0) {
				list = mylist;
			}else{
				for (int i = 0; i < mylist.size(); i++) {
					list.add(mylist.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}

}
