/*
 * Shows one recruiter's profile: after the view is built, it reads the recruiter id from
 * RecruitmentDetailActivity's static field and posts it with the token through GetRecruiterTask.
 * When the reply arrives, the task fills the logo, name, address, intro, rating and a picture
 * grid. Tapping ll_gzxx_jzxx opens JzxxActivity with the same id, and tapping a picture opens
 * Activity_ImageScale with that picture's URL. The order matters: onCreateView must bind the views
 * before onViewCreated starts the request, because the reply writes straight into them.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Recruiter;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.jq.jobhours.Activity_ImageScale;
import com.jq.jobhours.JzxxActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecruitmentDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GzxxFragment extends BaseFragment implements View.OnClickListener{

    View parentView;
    LinearLayout ll_gzxx_jzxx;
    ImageView iv_gzxx_icon;
    TextView tv_gzxx_name,tv_gzxx_address,tv_gzxx_gsjs;
    NoScrollGridView ngv_gzxx_pics;
    CommonAdapter commAdapter;
    RatingBar gzxx_pj_ratingBar;

    /**
     * Starts empty and is overwritten in onViewCreated with whatever RecruitmentDetailActivity
     * last stored. Both the request and the JzxxActivity click use this value.
     */
    String recruiter_id = "";
    /**
     * The first record of the last successful reply; it stays null until one arrives.
     */
    Recruiter.RecruiterInfo recruiterInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView=inflater.inflate(R.layout.fragment_gzxx, container, false);
        ll_gzxx_jzxx = (LinearLayout) parentView.findViewById(R.id.ll_gzxx_jzxx);
        iv_gzxx_icon = (ImageView) parentView.findViewById(R.id.iv_gzxx_icon);
        tv_gzxx_name = (TextView) parentView.findViewById(R.id.tv_gzxx_name);
        tv_gzxx_address = (TextView) parentView.findViewById(R.id.tv_gzxx_address);
        tv_gzxx_gsjs = (TextView) parentView.findViewById(R.id.tv_gzxx_gsjs);
        ngv_gzxx_pics = (NoScrollGridView) parentView.findViewById(R.id.ngv_gzxx_pics);
        gzxx_pj_ratingBar = (RatingBar) parentView.findViewById(R.id.gzxx_pj_ratingBar);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_gzxx_jzxx.setOnClickListener(this);
        recruiter_id = RecruitmentDetailActivity.recruiter_id;
        getdata();
    }

    private void getdata(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        params.add(new BasicNameValuePair("recruiter_id", recruiter_id));

        new GetRecruiterTask().execute(params);
    }
    public class GetRecruiterTask extends AsyncTask<List<NameValuePair>, Void, Recruiter> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown only when pdialog is null; onPostExecute dismisses
            // it but does not clear the field.
            if (pdialog == null) {
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected Recruiter doInBackground(List<NameValuePair>... params) {

            // Runs off the main thread. It passes the activity, the fixed selector 12 and the
            // token/recruiter_id pairs, and maps the reply onto Recruiter.
            return DataDispose.getDataList(getActivity(), 12, params[0], Recruiter.class);
        }

        @Override
        protected void onPostExecute(Recruiter result) {
            super.onPostExecute(result);
            // One catch covers every failure below: a null result, a missing status, an empty data
            // list at get(0), or a score that is not a number. All of them end in the same
            // network-error toast, and any views already set stay as they are.
            try {
                pdialog.dismiss();
                // Only status "200" counts as success; any other status shows the server's own
                // message and leaves the views untouched.
                if (!result.getStatus().equals("200")) {
                    ForumToast.show(result.getMessage());
                } else {
                    recruiterInfo = result.getData().get(0);
                    imageLoader.displayImage(recruiterInfo.getLogo(), iv_gzxx_icon, options);
                    tv_gzxx_name.setText(recruiterInfo.getCompany_name());
                    tv_gzxx_address.setText(recruiterInfo.getAddress());
                    tv_gzxx_gsjs.setText(recruiterInfo.getIntro());
                    // Example: score "4.5" gives 4.5 stars and "" gives 0. "abc" throws
                    // NumberFormatException, which is caught below, so the picture grid is never
                    // filled.
                    if (!recruiterInfo.getScore().equals("")) {
                        gzxx_pj_ratingBar.setRating(Float.valueOf(recruiterInfo.getScore()));
                    } else {
                        gzxx_pj_ratingBar.setRating(0);
                    }
                    showList(recruiterInfo.getPic());
                }

            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume use the same page name, so the analytics span
        // covers the time the fragment is in the foreground.
        MobclickAgent.onPageEnd( "GzxxFragment" );
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart( "GzxxFragment" );
    }

    @Override
    public void onClick(View v) {
        // Only ll_gzxx_jzxx is registered with this listener, so this is the only branch that
        // runs.
        Intent intent=new Intent();
        if(v.getId() == R.id.ll_gzxx_jzxx){
            intent.setClass(getActivity(), JzxxActivity.class);
            intent.putExtra("recruiter_id",recruiter_id);
            startActivity(intent);
        }
    }

    /**
     * Binds each picture URL to an item_publish cell and hides that layout's delete button, since
     * pictures are only viewed here. Each cell captures its own URL and sends it as "imageurl"
     * when tapped.
     */
    private void showList(final List<String> list) {

        commAdapter = new CommonAdapter<String>(getActivity(), list,
                R.layout.item_publish ) {
            @Override
            public void convert(ViewHolder holder, final String item) {
                holder.getView(R.id.item_delete).setVisibility(View.GONE);
                imageLoader.displayImage(item, holder
                        .getView(R.id.item_img), options);
                holder.getView(R.id.item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), Activity_ImageScale.class);
                        intent.putExtra("imageurl",item);
                        startActivity(intent);
                    }
                });
            }
        };
        ngv_gzxx_pics.setAdapter(commAdapter);
    }
}
