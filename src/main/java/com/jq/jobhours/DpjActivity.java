/*
 * Lists the jobs waiting for the user's evaluation, a page at a time, using the same paging scheme
 * as the interview list. getdata() starts a GetEndListTask with the token and pageindex, and
 * showList() either builds the adapter from page 1 or appends later pages into the same list.
 * Pull-down and the "PjRefresh" broadcast both clear the adapter, set pageindex to 1 and reload.
 * Tapping a row opens the job's detail, and tapping the evaluate text opens SendPjActivity for
 * that row.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.EndList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 待评价
 */
public class DpjActivity extends BaseActivity implements View.OnClickListener
{
    PullToRefreshListView mPullListView;
    /**
     * Null means the next showList() builds a new adapter rather than appending to the old rows.
     */
    CommonAdapter commAdapter;
    private ListView mXlistView;
    /**
     * The 1-based page last requested. It goes up on pull-up and is stepped back when that page
     * brings nothing.
     */
    int pageindex = 1;
    /**
     * The list request last started.
     */
    GetEndListTask listTask;
    /**
     * Shared with the adapter from page 1 on, so the row-click handler can look up items by
     * position.
     */
    List<EndList.EndListInfo> list;
    LinearLayout nodate_ll;
    ImageView nodate_img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulltorefreshlistview);
        initView();
        // Registered after initView(), so mXlistView is set before any broadcast can use it.
        // onDestroy() unregisters it.
        setBoardCast();
    }

    /**
     * 注册刷新列表的广播
     */
    private void setBoardCast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PjRefresh");
        registerReceiver(mListenerID, filter);
    }


    BroadcastReceiver mListenerID = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Clearing the adapter empties the screen and forces page 1 to build a new one.
            commAdapter = null;
            mXlistView.setAdapter(commAdapter);
            pageindex = 1;
            getdata();
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mListenerID);
    }

    protected void initView()
    {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        // Hidden but still clickable in code; its clicks reach the default branch of onClick() and
        // do nothing.
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("待评价");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
        nodate_img = (ImageView) findViewById(R.id.nodate_img);
        mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down drops all loaded rows and starts again from page 1.
                commAdapter = null;
                mXlistView.setAdapter(commAdapter);
                pageindex = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Asks for the next page. An empty or failed reply steps pageindex back, so the
                // same page is tried again on the next pull.
                pageindex++;
                getdata();
            }
        });
        // Reads from list, which holds the same rows the adapter shows, so a position maps
        // straight to its item.
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(DpjActivity.this, RecruitmentDetailActivity.class);
                // Type "dpj" is passed with the job and recruiter ids, so the detail screen can
                // tell where it was opened from.
                intent.putExtra("type", "dpj");
                intent.putExtra("job_id", list.get(position).getJob_id());
                intent.putExtra("recruiter_id", list.get(position).getRecruiter_id());
                startActivity(intent);
            }
        });
        getdata();
    }

    /**
     * 获取数据
     */
    private void getdata()
    {
        List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        // The page number is sent as text, for example "1" after a reset.
        valuePair.add(new BasicNameValuePair("page", pageindex + ""));
        // A new request replaces one still under way, so only the latest reply reaches the list.
        if (listTask != null)
            listTask.cancel(false);
        listTask = new GetEndListTask();
        listTask.execute(valuePair);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 展示列表
     */
    private void showList(List<EndList.EndListInfo> data)
    {

        // Page 1 after a reset binds the adapter straight to data. Any later page is appended
        // below.
        if (commAdapter == null)
        {
            list = data;
            commAdapter = new CommonAdapter<EndList.EndListInfo>(this, data, R.layout.item_dpj) {
                @Override
                public void convert(ViewHolder holder, final EndList.EndListInfo item)
                {
                    TextView tv_type = holder.getView(R.id.tv_type_dpj);
                    tv_type.setText(item.getType());
                    // Types of exactly three characters get 14sp, and all others 17sp.
                    if (item.getType().length() == 3)
                    {
                        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    else
                    {
                        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }
                    holder.setText(R.id.tv_title_dpj, item.getTitle());
                    // The amount is shown with 元 after it, for example 120 becomes "120元".
                    holder.setText(R.id.tv_ss_dpj, item.getMoney() + "元");
                    // Only the evaluate text opens SendPjActivity; a tap elsewhere on the row goes
                    // to the item-click handler.
                    holder.getView(R.id.tv_pj_dpj).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {

                            Intent intent = new Intent();
                            intent.setClass(DpjActivity.this, SendPjActivity.class);
                            intent.putExtra("labor_relation_id", item.getLabor_relation_id());
                            startActivity(intent);
                        }
                    });
                }
            };
            mXlistView.setAdapter(commAdapter);
        }
        else
        {
            // Adds the page into the shared list and hands it to the adapter. For example, 15 rows
            // plus a page of 15 gives 30 rows. A null or empty list is replaced by the page
            // instead.
            if (list != null && list.size() != 0)
            {
                for (int i = 0; i < data.size(); i++)
                {
                    list.add(data.get(i));
                }
            }
            else

            {
                list = data;
            }
            commAdapter.onDateChange(list);

        }
    }

    /**
     * Loads one page of the evaluation list. In onPostExecute it corrects pageindex, ends both
     * pull animations, and then shows rows, shows the empty panel, or acts on the status code.
     */
    public class GetEndListTask extends AsyncTask<List<NameValuePair>, Void, EndList>
    {

        @Override
        protected void onPostExecute(EndList result)
        {
            super.onPostExecute(result);
            // A pull-up page that failed or came back empty is asked for again by the next pull-up.
            if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
                    || result.getData() == null || result.getData().size() == 0))
                pageindex--;
            // A null result passes the page check above but fails at getStatus() below, which the
            // catch turns into the network-error toast.
            try
            {
                pdialog.dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200"))
                {
                    // A total of "0" swaps the list for the empty panel.
                    if (result.getTotalval().equals("0"))
                    {
                        nodate_ll.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                    }
                    else
                    {
                        nodate_ll.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.VISIBLE);
                    }
                    // An empty page shows 无更多数据 only when rows are already loaded, which is not
                    // the case on page 1 after a reset.
                    if (result.getData().size() != 0)
                    {
                        showList(result.getData());
                    }
                    else if (commAdapter != null)
                    {
                        ForumToast.show("无更多数据");
                    }
                }
                else if (result.getStatus().equals("400"))
                {
                    // Status "400" shows the empty panel, the same as a total of zero.
                    nodate_ll.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                }
                else if (result.getStatus().equals("100"))
                {
                    // Status "100" shows the server's message and then calls
                    // BaseConstants.gotologin().
                    ForumToast.show(result.getMessage());
                    BaseConstants.gotologin(DpjActivity.this);
                }
                else
                {
                    ForumToast.show(result.getMessage());
                }
            }
            catch (Exception e)
            {
                ForumToast.show("网络异常！");
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A dialog is created and shown only while pdialog is still null.
            if (pdialog == null)
            {
                pdialog = new ProgressDialog(DpjActivity.this);
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected EndList doInBackground(List<NameValuePair>... params)
        {
            // Runs off the UI thread and returns the parsed EndList, or null, which onPostExecute
            // handles.
            return DataDispose.getDataList(DpjActivity.this, 26, params[0], EndList.class);
        }

    }
}
