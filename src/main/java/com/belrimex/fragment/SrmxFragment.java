/*
 * Shows a paged, pull-to-refresh list of wage entries, with the request chosen by a type string
 * stored in the fragment's arguments. The first page is requested once the view is created;
 * pull-down restarts from page 1 and pull-up asks for the next page. getdata sends token and page
 * to GetWageListTask, whose result goes to showList, which either builds a new adapter or appends
 * to list. commAdapter marks a fresh load versus an append, and pageindex is a page counter
 * stepped back when a page brings nothing.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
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

public class SrmxFragment extends BaseFragment {
    PullToRefreshListView mPullListView;
    private ListView mXlistView;
    CommonAdapter commAdapter;
    /**
     * Rows behind the adapter; the first page's list is used directly and later pages are appended
     * to it.
     */
    List<WageList.WageListInfo> list;
    View parentView;
    RelativeLayout titlebar;
    String type = "";

    /**
     * Type picks the request in doInBackground: "gz" uses one request, any other value the other.
     * It must not be null. It travels in the arguments, so an instance the system re-creates
     * through the no-argument constructor reads the same type.
     */
    public SrmxFragment() {
    }

    public SrmxFragment(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before onViewCreated issues the first request whose doInBackground checks
        // type.
        type = getArguments().getString("type");
        parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview, container, false);
        titlebar = (RelativeLayout) parentView.findViewById(R.id.titlebar);
        mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titlebar.setVisibility(View.GONE);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the field is cleared, so the old rows stay on screen until the first page
                // arrives and showList binds a new adapter.
                commAdapter = null;
                pageindex = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request and stepped back in onPostExecute if the page is
                // empty or the request fails.
                pageindex++;
                getdata();
            }
        });

        // The first page is loaded here, once per view creation; onResume does not reload.
        getdata();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SrmxFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SrmxFragment");//统计页面
    }

    /**
     * Page number sent as "page"; never stepped back below 1.
     */
    int pageindex = 1;

    private void getdata() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        param.add(new BasicNameValuePair("page", pageindex + ""));
        new GetWageListTask().execute(param);

    }

    /**
     * A null commAdapter builds a new adapter over list2; otherwise list2 is appended to list, or
     * replaces it when list is empty, and onDateChange refreshes the rows. Example: a pull-down
     * sets the adapter to null, so a 10-row page 1 replaces any earlier 30 rows.
     */
    private void showList(final List<WageList.WageListInfo> list2) {
        if (commAdapter == null) {
            list = list2;
            commAdapter = new CommonAdapter<WageList.WageListInfo>(
                    getActivity(), list2, R.layout.item_srmx1) {
                @Override
                public void convert(final ViewHolder helper,
                                    final WageList.WageListInfo item) {
                    helper.setText(R.id.tv_title_srmx1, item.getTitle());
                    // create_time must have at least ten characters; only the first ten are shown.
                    helper.setText(R.id.tv_time_srmx1, item.getCreate_time().substring(0, 10));
                    // Income gets a fixed suffix and remark a fixed prefix before display.
                    helper.setText(R.id.tv_money_srmx1, item.getIncome() + "元");
                    helper.setText(R.id.tv_remark_srmx1, "备注：" + item.getRemark());

                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            if (list == null || list.size() == 0) {
                list = list2;
            } else {
                for (int i = 0; i < list2.size(); i++) {
                    list.add(list2.get(i));
                }
            }
            commAdapter.onDateChange(list);

        }
    }

    public class GetWageListTask extends AsyncTask<List<NameValuePair>, Void, WageList> {
        @Override
        protected void onPostExecute(WageList result) {
            super.onPostExecute(result);
            try {
                // The dialog and both refresh indicators are closed first so they end on every
                // outcome, including errors caught below.
                pdialog.dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {
                        showList(result.getData());
                    } else {
                        if (pageindex > 1)
                            pageindex--;
                        if (list != null) {
                            ForumToast.show("无更多数据");
                        }
                    }
                } else {
                    if (pageindex > 1)
                        pageindex--;
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                if (pageindex > 1)
                    pageindex--;
                ForumToast.show("网络异常！");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first request creates and shows the dialog; afterwards pdialog stays
            // non-null and is not shown again.
            if (pdialog == null) {
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected WageList doInBackground(
                List<NameValuePair>... params) {
            if (type.equals("gz")) {
                return DataDispose.getDataList(getActivity(), 1, params[0],
                        WageList.class);
            } else {
                return DataDispose.getDataList(getActivity(), 3, params[0],
                        WageList.class);
            }
        }

    }
}
