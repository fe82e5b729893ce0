/*
 * Fetches and shows a paged, pull-to-refresh list of WaitClear entries under the title "待结算".
 * initView wires the title bar, the pull listeners and row clicks, then calls getdata, which sends
 * the token and current page to GetWaitClearListTask. The task's background step calls
 * DataDispose.getDataList. Its onPostExecute winds back the page counter after an empty or failed
 * pull-up, switches between the list and the empty-state panel by status and total, and passes
 * rows to showList. showList builds the adapter on the first page or appends to the shared list
 * field, so pageindex, list and commAdapter must change together.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.WaitClear;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DjsActivity extends BaseActivity implements OnClickListener {
    PullToRefreshListView mPullListView;
    private ListView mXlistView;
    CommonAdapter commAdapter;
    /**
     * One-based page number read by getdata. Pull-up raises it before the request, and
     * onPostExecute lowers it again when that page fails or is empty. For example, pulling from
     * page 2 to 3 with no rows returned leaves it at 2.
     */
    int pageindex = 1;
    /**
     * Rows backing the adapter. The first page assigns the returned list itself, later pages
     * append into it, and row clicks read from it by position.
     */
    List<WaitClear.WaitClearInfo> list;
    ImageView nodate_img;
    LinearLayout nodate_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulltorefreshlistview);
        initView();
    }

    protected void initView() {
        this.titlebar_name = ((TextView) findViewById(R.id.titlebar_name));
        this.titlebar_left = ((TextView) findViewById(R.id.titlebar_left));
        this.titlebar_right = ((TextView) findViewById(R.id.titlebar_right));
        this.titlebar_left.setVisibility(View.VISIBLE);
        this.titlebar_right.setVisibility(View.INVISIBLE);
        this.titlebar_name.setVisibility(View.VISIBLE);
        this.titlebar_name.setText("待结算");

        this.titlebar_left.setOnClickListener(this);
        this.titlebar_right.setOnClickListener(this);
        nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
        nodate_img = (ImageView) findViewById(R.id.nodate_img);
        mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
        mPullListView.setPullLoadEnabled(true);
        // Loading more happens only through an explicit pull-up gesture, not by scrolling to the
        // end.
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        Drawable divider = getResources().getDrawable(R.drawable.line);
        mXlistView.setDivider(divider);
        mPullListView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Dropping the adapter makes the next showList call take its first-page
                        // branch, so the list is replaced rather than appended to.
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
        mXlistView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen with the fixed type "djs" and with the job and recruiter
                // ids of the row at the tapped position in list.
                Intent it = new Intent();
                it.setClass(DjsActivity.this, RecruitmentDetailActivity.class);
                it.putExtra("type", "djs");
                it.putExtra("job_id", list.get(position).getJob_id());
                it.putExtra("recruiter_id", list.get(position).getRecruiter_id());
                startActivity(it);
            }
        });
        getdata();
    }

    /**
     * Reads pageindex at call time, so callers must set the page before calling.
     */
    private void getdata() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("token", BaseConstants
                .getToken()));
        nameValuePairs.add(new BasicNameValuePair("page", pageindex + ""));
        new GetWaitClearListTask().execute(nameValuePairs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:// 返回
                finish();
                break;
            case R.id.titlebar_right:// 编辑

                break;
            default:
                break;
        }
    }

    public class GetWaitClearListTask extends
            AsyncTask<List<NameValuePair>, Void, WaitClear> {

        /**
         * Runs on the UI thread after the request finishes and updates the pull state, the empty
         * panel and the list from the status code.
         */
        @Override
        protected void onPostExecute(WaitClear result) {
            super.onPostExecute(result);
            // A pull-up page that failed or came back empty is asked for again by the next pull-up.
            if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
                    || result.getData() == null || result.getData().size() == 0)) {
                pageindex--;
            }
            // A null result makes getStatus throw inside this block, which lands in the catch and
            // shows the network error toast.
            try {
                pdialog.dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200")) {
                    // A total of "0" hides the list and shows the empty panel. Any other total
                    // shows the list.
                    if (result.getTotalval().equals("0")) {
                        nodate_ll.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    } else {
                        nodate_ll.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.VISIBLE);
                    }
                    if (result.getData().size() != 0) {
                        showList(result.getData());
                    } else {
                        // An empty page after rows are already loaded shows "无更多数据". On the first
                        // load list is still null, so no toast appears.
                        if (list != null)
                            ForumToast.show("无更多数据");
                    }
                } else if (result.getStatus().equals("400")) {
                    nodate_ll.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                } else if (result.getStatus().equals("100")) {
                    ForumToast.show(result.getMessage());
                    BaseConstants.gotologin(DjsActivity.this);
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
            // The dialog is created and shown only while pdialog is null, so later requests on
            // this screen show no new loading dialog.
            if (pdialog == null) {
                pdialog = new ProgressDialog(DjsActivity.this);
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }

        }

        @Override
        protected WaitClear doInBackground(List<NameValuePair>... params) {
            // Passes the fixed code 18 and the single parameter list built by getdata, with the
            // response parsed into WaitClear.
            return DataDispose.getDataList(DjsActivity.this,
                    18, params[0], WaitClear.class);
        }
    }

    /**
     * The first call after a reset keeps list1 as list and binds a new adapter. Later calls merge
     * list1 into list and refresh the existing adapter.
     */
    private void showList(List<WaitClear.WaitClearInfo> list1) {
        if (commAdapter == null) {
            list = list1;
            commAdapter = new CommonAdapter<WaitClear.WaitClearInfo>(this,
                    list1, R.layout.item_djs) {
                @Override
                public void convert(ViewHolder helper,
                                    final WaitClear.WaitClearInfo item) {
                    TextView tv_type_djs = helper.getView(R.id.tv_type_djs);
                    tv_type_djs.setText(item.getType());
                    // A three-character type label is drawn at 14sp and any other length at 17sp.
                    if (item.getType().length() == 3) {
                        tv_type_djs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        tv_type_djs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }
                    helper.setText(R.id.tv_title_djs, item.getTitle());
                    helper.setText(R.id.tv_lq_data, "录取日期："
                            + item.getTime().substring(0, 10));
                    helper.setText(R.id.tv_dk_num, "打卡天数：" + item.getDay_count());
                    // The button inside the row opens DaKaActivity with that row's
                    // labor_relation_id, separate from the whole-row click.
                    helper.getView(R.id.tv_dkjl_djs).setOnClickListener(
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent();
                                    it.setClass(DjsActivity.this,
                                            DaKaActivity.class);
                                    it.putExtra("labor_relation_id",
                                            item.getLabor_relation_id());
                                    startActivity(it);
                                }
                            });
                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            // Appends the new page to the existing rows. If list is null or empty, the new page
            // becomes the list. onDateChange then refreshes the adapter with the merged list.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list1.size(); i++) {
                    list.add(list1.get(i));
                }
            } else {
                list = list1;
            }
            commAdapter.onDateChange(list);
        }
    }

}
