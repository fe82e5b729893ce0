/*
 * Shows a paged, pull-to-refresh list of consultation entries for the job whose id is read from
 * ZxDetailActivity.job_id. getdata builds the token, job_id and page parameters and starts
 * GetMyConsultationListTask, which fetches in the background and hands a non-empty page to
 * showList on the UI thread. showList either builds a new adapter over the first page or appends
 * later pages to the shared list. commAdapter and pageindex are the shared state: a null adapter
 * means the next result starts a fresh list, and pageindex is stepped back when a page brings
 * nothing.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.ConsultationList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.jq.jobhours.R;
import com.jq.jobhours.ZxDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyzxFragment extends BaseFragment implements View.OnClickListener {
    PullToRefreshListView mPullListView;
    private ListView mXlistView;
    /**
     * Rows behind the adapter; the first page's list becomes both this list and the adapter's
     * data, and later pages are appended to it.
     */
    List<ConsultationList.ConsultationListInfo> list;
    CommonAdapter commAdapter;
    View parentView;
    String job_id = "";

    RelativeLayout titlebar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.activity_pulltorefreshlistview, container, false);
        mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.ptrlv);
        titlebar = (RelativeLayout) parentView.findViewById(R.id.titlebar);
        titlebar.setVisibility(View.GONE);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Copied from a static field each time the view is created; every request of this fragment
        // sends this value as job_id.
        job_id = ZxDetailActivity.job_id;

        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);

        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getResources().getDrawable(R.drawable.line));

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the adapter empties the list view at once and makes showList build a
                // new adapter from page 1 instead of appending to the old rows.
                commAdapter = null;
                mXlistView.setAdapter(commAdapter);
                pageindex = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; onPostExecute steps it back when the page is empty
                // or the request fails, so the next pull asks for the same page again.
                pageindex++;
                getdata();
            }
        });
    }

    @Override
    public void onResume() {
        // Every resume reloads from page 1 with a fresh adapter, discarding earlier pages; this is
        // also where the first page is requested, since onViewCreated only wires the listeners.
        commAdapter = null;
        mXlistView.setAdapter(commAdapter);
        pageindex = 1;
        getdata();
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("MyzxFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyzxFragment");
    }

    /**
     * Page number sent as "page"; starts at 1 and is never stepped back below 1.
     */
    int pageindex = 1;

    private void getdata() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        param.add(new BasicNameValuePair("job_id", job_id));
        param.add(new BasicNameValuePair("page", pageindex + ""));
        new GetMyConsultationListTask().execute(param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * A null commAdapter marks a fresh load: list2 becomes both list and the adapter's data.
     * Otherwise list2 is appended to list, or replaces it when list is empty, and onDateChange
     * refreshes the rows. Example: page 1 with 10 rows builds the adapter, then page 2 with 10
     * rows leaves list at 20.
     */
    private void showList(final List<ConsultationList.ConsultationListInfo> list2) {
        if (commAdapter == null) {
            list = list2;
            commAdapter = new CommonAdapter<ConsultationList.ConsultationListInfo>(
                    getActivity(), list2, R.layout.item_zpxx_zx) {
                @Override
                public void convert(final ViewHolder helper,
                                    final ConsultationList.ConsultationListInfo item) {
                    imageLoader.displayImage(
                            item.getHead_pic(),
                            helper.getView(R.id.roundimg_zpxx_zx), options);
                    helper.setText(R.id.zpxx_zx_username, item.getNickname());
                    helper.setText(R.id.zpxx_zx_content, item.getContent());
                    // Keeps the first ten characters of create_time, so the value must be at least
                    // that long or substring throws.
                    helper.setText(R.id.zpxx_zx_time, item.getCreate_time().substring(0, 10));
                    helper.setText(R.id.zpxx_zx_hf, item.getCompany_name());
                    helper.setText(R.id.zpxx_zx_hfcontent, item.getReplay());
                    // The reply block is hidden for an empty reply and made visible otherwise, so
                    // a reused row does not keep the previous item's visibility.
                    if (item.getReplay().equals("")) {
                        helper.getView(R.id.zpxx_zx_ll).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.zpxx_zx_ll).setVisibility(View.VISIBLE);
                    }
                    ImageView v = helper.getView(R.id.zpxx_zx_userlevel);
                    // Only levels "1" to "8" have a badge. Any other value clears the background,
                    // so a recycled row keeps no badge of its previous item.
                    if (item.getLv().equals("1")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj1);
                    } else if (item.getLv().equals("2")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj2);
                    } else if (item.getLv().equals("3")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj3);
                    } else if (item.getLv().equals("4")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj4);
                    } else if (item.getLv().equals("5")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj5);
                    } else if (item.getLv().equals("6")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj6);
                    } else if (item.getLv().equals("7")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj7);
                    } else if (item.getLv().equals("8")) {
                        v.setBackgroundResource(R.drawable.zpxq_dj8);
                    } else {
                        v.setBackgroundResource(0);
                    }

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

    public class GetMyConsultationListTask extends AsyncTask<List<NameValuePair>, Void, ConsultationList> {
        @Override
        protected void onPostExecute(ConsultationList result) {
            super.onPostExecute(result);
            try {
                // Dismissing the dialog and ending both refresh animations come first, so the list
                // is released whatever the status turns out to be.
                pdialog.dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Status "200" with rows shows them; with no rows it steps the page back and, only
                // once some page has been shown (list non-null), shows a toast.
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
                } else if (result.getStatus().equals("100")) {
                    ForumToast.show(result.getMessage());
                    BaseConstants.gotologin(getActivity());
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
            // The dialog is created and shown only while pdialog is null; after the first request
            // it stays set, so later requests do not show it again.
            if (pdialog == null) {
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected ConsultationList doInBackground(
                List<NameValuePair>... params) {
            // Runs off the UI thread; params[0] is the list built by getdata.
            return DataDispose.getDataList(getActivity(), 41, params[0],
                    ConsultationList.class);
        }

    }
}
