/*
 * Shows the signed-in user's interview list a page at a time and lets them answer an interview
 * from its row. getdata() builds the token and page parameters and starts a GetInterviewListTask,
 * whose result goes to showList(): the first page builds a new adapter and later pages are
 * appended to the same list. Pull-down, a "dms" broadcast and a successful DisposeRequestTask all
 * take the same reset path: clear commAdapter, set pageindex to 1, call getdata(). The list is
 * loaded once at the end of initView().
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Interview;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 待面试
 */
public class DmsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Built anew by initmPopupWindowView() each time the remaining-time text opens it, and set
     * back to null when a touch on its content view dismisses it, so every use checks for null
     * first.
     */
    private PopupWindow popupwindow;
    PullToRefreshListView mPullListView;
    /**
     * Null means the next showList() builds a fresh adapter instead of appending. Every reset path
     * sets it to null before asking for page 1.
     */
    CommonAdapter commAdapter;
    private ListView mXlistView;
    /**
     * The 1-based page last asked for. Pull-up raises it before the request, and
     * GetInterviewListTask lowers it again when that page brings nothing.
     */
    int pageindex = 1;
    /**
     * The list request last started.
     */
    GetInterviewListTask listTask;
    /**
     * After the first page this is the same list object the adapter was built on, and later pages
     * are added into it in place.
     */
    List<Interview.InterviewInfo> list;
    /**
     * Set by a row's buttons just before DisposeRequestTask starts. The task takes them when it is
     * created, so a quick second tap cannot change what the first request sends.
     */
    String job_id = "";
    String state_id = "";
    /**
     * Empty-state panel. Task results show either this panel or mPullListView, never both.
     */
    LinearLayout nodate_ll;
    ImageView nodate_img;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulltorefreshlistview);
        setBoardCast();
        initView();
    }

    /**
     * 注册刷新列表的广播
     */
    private void setBoardCast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("dms");
        // The receiver is a field initializer, so it exists before this runs. onDestroy()
        // unregisters it, which keeps the registration paired with this activity's lifetime.
        registerReceiver(mListenerID, filter);
    }


    BroadcastReceiver mListenerID = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Setting the adapter to null clears the rows at once, and the null commAdapter makes
            // the coming page 1 build a new adapter.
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
        // The right button is hidden but still gets the listener; its clicks fall to the default
        // branch of onClick() and do nothing.
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("待面试");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
        nodate_img = (ImageView) findViewById(R.id.nodate_img);
        mPullListView = (PullToRefreshListView) findViewById(R.id.ptrlv);
        // Loading is driven only by the pull gestures handled in the listener below.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Same reset as the broadcast: drop the old rows and start again from page 1.
                commAdapter = null;
                mXlistView.setAdapter(commAdapter);
                pageindex = 1;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Asks for the next page. If that page fails or is empty, the task steps pageindex
                // back, so the same page is asked for on the next pull.
                pageindex++;
                getdata();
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
        // The server gets the page number as text, for example "2" for the second pull-up.
        valuePair.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        valuePair.add(new BasicNameValuePair("page", pageindex + ""));
        // A new request replaces one still under way, so only the latest reply reaches the list.
        if (listTask != null)
            listTask.cancel(false);
        listTask = new GetInterviewListTask();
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
            // The confirm button inside the reminder popup is wired to this listener by
            // initmPopupWindowView(). popupwindow may already be null if a touch dismissed it,
            // hence the check.
            case R.id.btn_qr_tx:
                if (popupwindow != null && popupwindow.isShowing())
                {
                    popupwindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示列表
     */
    private void showList(List<Interview.InterviewInfo> data)
    {

        // A null adapter means page 1 after a reset: the rows are bound straight to data.
        // Otherwise data is a further page.
        if (commAdapter == null)
        {
            list = data;
            commAdapter = new CommonAdapter<Interview.InterviewInfo>(this, data, R.layout.item_job1) {
                @Override
                public void convert(ViewHolder holder, final Interview.InterviewInfo item)
                {
                    TextView tv_type = holder.getView(R.id.tv_type_job1);
                    tv_type.setText(item.getJobtype());
                    // Job types of exactly three characters get 14sp, and all others 17sp. For
                    // example, a two-character type is drawn at 17sp.
                    if (item.getJobtype().length() == 3)
                    {
                        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    else
                    {
                        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    }
                    // State "1" shows the two answer buttons and the remaining hours. Any other
                    // state hides them and shows a status text: "2" gives 已确认, and every other
                    // value gives 已报名.
                    if (item.getInterview_state().equals("1"))
                    {
                        holder.getView(R.id.ll_btn_job1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_sytime_job1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_state_job1).setVisibility(View.GONE);
                        holder.setText(R.id.tv_sytime_job1, "剩余" + item.getResidue_time() + "小时");
                    }
                    else
                    {
                        holder.getView(R.id.ll_btn_job1).setVisibility(View.GONE);
                        holder.getView(R.id.tv_sytime_job1).setVisibility(View.GONE);
                        holder.getView(R.id.tv_state_job1).setVisibility(View.VISIBLE);
                        if (item.getInterview_state().equals("2"))
                        {
                            holder.setText(R.id.tv_state_job1, "已确认");
                        }
                        else
                        {
                            holder.setText(R.id.tv_state_job1, "已报名");
                        }

                    }
                    holder.setText(R.id.tv_title_job1, item.getTitle());
                    holder.setText(R.id.tv_area_job1, item.getDistrict());
                    // Keeps only the first ten characters of the publish time.
                    holder.setText(R.id.tv_time_job1, item.getPublish_time().substring(0, 10));
                    holder.setText(R.id.tv_money_job1, item.getWage() + "/" + item.getUnit());
                    // Rows are reused, so all three tag views are hidden first and then only as
                    // many as the item has tags are shown. Tags after the third are not shown;
                    // with five tags, only tags 0 to 2 appear.
                    holder.getView(R.id.tv_bq1_job1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_bq2_job1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_bq3_job1).setVisibility(View.GONE);
                    if (item.getTag().size() == 1)
                    {
                        holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
                    }
                    else if (item.getTag().size() == 2)
                    {
                        holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_bq2_job1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
                        holder.setText(R.id.tv_bq2_job1, item.getTag().get(1));
                    }
                    else if (item.getTag().size() >= 3)
                    {
                        holder.getView(R.id.tv_bq1_job1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_bq2_job1).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_bq3_job1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_bq1_job1, item.getTag().get(0));
                        holder.setText(R.id.tv_bq2_job1, item.getTag().get(1));
                        holder.setText(R.id.tv_bq3_job1, item.getTag().get(2));
                    }
                    // The remaining-time text toggles the reminder popup. A fresh popup is built
                    // each time it opens, and it is anchored to the bottom of the screen.
                    holder.getView(R.id.tv_sytime_job1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            if (popupwindow != null && popupwindow.isShowing())
                            {
                                popupwindow.dismiss();
                            }
                            else
                            {
                                initmPopupWindowView();
                                popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);
                            }
                        }
                    });
                    // State "3" opens RecruitmentDetailActivity with the recruiter id. Every other
                    // state opens TzDetailActivity with the enlist and interview ids. Both get
                    // type "dms" so the target screen can tell where it was opened from.
                    holder.getView(R.id.ll_job1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent = new Intent();
                            if (item.getInterview_state().equals("3"))
                            {
                                intent.setClass(DmsActivity.this, RecruitmentDetailActivity.class);
                                intent.putExtra("type", "dms");
                                intent.putExtra("interview_state", item.getInterview_state());
                                intent.putExtra("job_id", item.getJob_id());
                                intent.putExtra("recruiter_id", item.getRecruiter_id());
                                startActivity(intent);
                            }
                            else
                            {
                                intent.setClass(DmsActivity.this, TzDetailActivity.class);
                                intent.putExtra("type", "dms");
                                intent.putExtra("job_id", item.getJob_id());
                                intent.putExtra("interview_state", item.getInterview_state());
                                intent.putExtra("enlist_id", item.getEnlist_id());
                                intent.putExtra("interview_id", item.getInterview_id());
                                startActivity(intent);
                            }

                        }
                    });
                    holder.getView(R.id.btn_jjms_job1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // Sends state "3" for this row's job. The task copies job_id and
                            // state_id when it is constructed, right after these assignments.
                            job_id = item.getJob_id();
                            state_id = "3";
                            new DisposeRequestTask().execute();
                        }
                    });
                    holder.getView(R.id.btn_qrms_job1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // Same as the other button, but sends state "2".
                            job_id = item.getJob_id();
                            state_id = "2";
                            new DisposeRequestTask().execute();
                        }
                    });
                }
            };
            mXlistView.setAdapter(commAdapter);
        }
        else
        {
            // Appends the new page to the shared list and hands it back to the adapter. For
            // example, 15 rows plus a page of 15 gives 30 rows. If the list is null or empty, the
            // page replaces it instead.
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
     * 提醒弹窗
     */
    protected void initmPopupWindowView()
    {

        // 获取自定义布局文件txdialog.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.txdialog, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Any touch that reaches the full-screen content view dismisses the popup and drops the
        // reference, so the next open builds a new one.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (popupwindow != null && popupwindow.isShowing())
                {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                // Returning false leaves the touch unconsumed, so normal handling of the event
                // goes on.
                return false;
            }
        });
        // The button's click goes to the activity's onClick(), which dismisses the popup in its
        // btn_qr_tx case.
        Button btn_qr = (Button) customView.findViewById(R.id.btn_qr_tx);
        btn_qr.setOnClickListener(this);
    }

    // 提交确认或拒绝面试
    public class DisposeRequestTask extends AsyncTask<Void, Void, String>
    {

        /**
         * These field initializers run when the task is constructed on the UI thread, so the
         * values are fixed before doInBackground() reads them.
         */
        String job = job_id;
        String state = state_id;

        @Override
        protected void onPostExecute(String result) throws JsonParseException
        {
            // The dialog is dismissed first, so it closes even when the reply cannot be parsed and
            // the method returns early.
            pdialog.dismiss();
            JsonElement element = JsonMethed.getJsonElement(result);
            if (element == null)
                return;
            JsonObject jo = JsonMethed.getJsonObject(element);
            if (jo != null)
            {
                String status = JsonMethed.getJsonString(jo.get("status"));
                String message = JsonMethed.getJsonString(jo.get("message"));
                // Only status "200" reloads the list. Any other status only shows the server's
                // message.
                if (status.equals("200"))
                {
                    ForumToast.show(message);
                    // Same reset as pull-down, so the answered interview shows its new state from
                    // page 1 onward.
                    commAdapter = null;
                    mXlistView.setAdapter(commAdapter);
                    pageindex = 1;
                    getdata();
                }
                else
                {
                    ForumToast.show(message);
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Each answer request makes its own dialog and stores it in the shared pdialog field,
            // which the list task later dismisses too.
            pdialog = new ProgressDialog(DmsActivity.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return DataDispose.Dispose(job, state);
        }

    }

    /**
     * Fetches one page of the interview list. In onPostExecute it corrects pageindex, ends the
     * pull animations, and either shows the rows, switches to the empty panel, or reacts to the
     * status code.
     */
    public class GetInterviewListTask extends AsyncTask<List<NameValuePair>, Void, Interview>
    {

        @Override
        protected void onPostExecute(Interview result)
        {
            super.onPostExecute(result);
            // A pull-up page that failed or came back empty is asked for again by the next pull-up.
            if (pageindex > 1 && (result == null || !"200".equals(result.getStatus())
                    || result.getData() == null || result.getData().size() == 0))
                pageindex--;
            // A null result gets past the page check above but fails at result.getStatus() below;
            // the catch then shows the network-error toast.
            try
            {
                // Both pull animations are ended whatever the outcome, so neither gesture stays
                // stuck in its loading state.
                pdialog.dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200"))
                {
                    // A total of "0" shows the empty panel in place of the list.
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
                    // An empty page shows the 无更多数据 toast only when rows are already listed. On
                    // page 1 after a reset, commAdapter is null, so no toast appears.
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
                    // Status "400" is treated like an empty list: the panel is shown and the list
                    // hidden.
                    nodate_ll.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                }
                else if (result.getStatus().equals("100"))
                {
                    // Status "100" shows the server message and then calls
                    // BaseConstants.gotologin().
                    ForumToast.show(result.getMessage());
                    BaseConstants.gotologin(DmsActivity.this);
                }
                else
                {
                    ForumToast.show(result.getMessage());
                }
            }
            catch (Exception e)
            {
                // Any exception in the block above, including a missing status or data field, ends
                // in this one toast.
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
                pdialog = new ProgressDialog(DmsActivity.this);
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected Interview doInBackground(List<NameValuePair>... params)
        {
            // Runs off the UI thread and returns the parsed Interview, or null, which
            // onPostExecute handles.
            return DataDispose.getDataList(DmsActivity.this, 15, params[0], Interview.class);
        }

    }
}
