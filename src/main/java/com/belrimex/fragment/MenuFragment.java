/*
 * Builds the sliding side menu: a header with the user's nickname, level badge and avatar, plus a
 * list of seven entries. Header data comes from GetUserInfoTask. It runs when the view is created,
 * if a token exists, and again on every "LoginRefresh" broadcast; the avatar is reloaded on each
 * resume. Tapping an entry needs a stored token and otherwise leads to login. The fifth entry
 * first asks the server for the certification state through AuthenticationRequestTask, then
 * decides between a toast and CertificationActivity.
 */
package com.belrimex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.UserInfos;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jq.jobhours.Activity_Login;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.Activity_Setting;
import com.jq.jobhours.CertificationActivity;
import com.jq.jobhours.MyPjActivity;
import com.jq.jobhours.MyWalletActivity;
import com.jq.jobhours.QzyxActivity;
import com.jq.jobhours.R;
import com.jq.jobhours.RecommendActivity;
import com.jq.jobhours.ResumeActivity;
import com.jq.jobhours.UserInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MenuFragment extends BaseFragment implements View.OnClickListener{

    private ViewPager mViewPager = null;
    private FrameLayout mFrameLayout = null;
    private Activity_Main mActivity = null;
    private View contextView = null;

    private FragmentManager fragmentManager = null;
    ListView listview;
    LayoutInflater inflater;
    ImageButton button;
    LinearLayout layout_login,layout_left;
    ImageView imgview,imgview1,iv_level_menu;
    RoundImageView roundimg;
    TextView text_name;
    private int index;
    int oldindex = 0;
    int newindex = -1;
    /**
     * title, image and the position branches in onItemClick run in parallel. getCount takes
     * title.length and getView indexes image by the same position. A new entry here therefore
     * needs a drawable at the same index and its own click branch.
     */
    String[] title={"我的评价","个人简历","我的钱包","我的求职意向","我的实名认证","猎人名片","更多"};
    int[] image={
            R.drawable.cbl_wdpj,
            R.drawable.cbl_grjl,
            R.drawable.cbl_wdqb,
            R.drawable.cbl_wdqzyx,
            R.drawable.cbl_wdsmrz,
            R.drawable.cbl_lrmp,
            R.drawable.cbl_gd
    };
    GridView gridview;
    ImageView image1;
    ImageView image11;

    /**
     * Holds type_id from the latest successful certification reply; it starts empty.
     */
    String type_id = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes. onCreate runs once per instance,
        // while onCreateView, and so the host activity and the receiver registration, runs again
        // for each new view.
        setRetainInstance(true);
        inflater = getLayoutInflater(getArguments());
    }

    /**
     * Each "LoginRefresh" broadcast re-runs getdata, so the header updates after a login without
     * rebuilding the view.
     */
    BroadcastReceiver mListenerID = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            getdata();
        }
    };
    /**
     * Registers on whichever activity hosts the fragment when onCreateView runs, listening only
     * for the "LoginRefresh" action.
     */
    private void setBoardCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginRefresh");
        getActivity().registerReceiver(mListenerID, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Objects.requireNonNull throws on a null activity, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered. The empty catch absorbs
        // both.
        try {
            Objects.requireNonNull(getActivity()).unregisterReceiver(mListenerID);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (Activity_Main) getActivity();
        // The receiver is registered on the current host activity here and unregistered in
        // onDestroyView. Keep these two calls paired.
        setBoardCast();
        contextView = inflater.inflate(R.layout.left_menu, container, false);
        layout_left = (LinearLayout) contextView.findViewById(R.id.layout_left);
        // The panel is two thirds of the screen width in integer arithmetic. For example, 1080
        // gives 1080*2/3 = 720, and 1081 gives 2162/3 = 720 after truncation.
        layout_left.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getInstance().getWidth()*2/3,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listview = (ListView) contextView.findViewById(R.id.listView_leftmenu);
        layout_login =(LinearLayout)contextView.findViewById(R.id.layout_login);
        roundimg = (RoundImageView) contextView.findViewById(R.id.roundimg);
        iv_level_menu = (ImageView) contextView.findViewById(R.id.iv_level_menu);
        text_name = (TextView) contextView.findViewById(R.id.text_name);
        layout_login.setOnClickListener(this);

        LeftlistAdapter adapter = new LeftlistAdapter(mActivity);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the "token" preference directly; when it is missing, no entry opens and
                // the user is sent to login instead.
                if(PreferencesUtils.getStringPreferences("token","token",null)==null){
                    BaseConstants.gotologin(getActivity());
                    return;
                }
                Intent intent = new Intent();
                // Each branch opens the activity for the entry at that position. Entries 1 and 3
                // also pass the extra type="left".
                if(position == 0){
                    intent.setClass(getActivity(), MyPjActivity.class);
                    startActivity(intent);
                }
                if(position == 1){
                    intent.setClass(getActivity(), ResumeActivity.class);
                    intent.putExtra("type","left");
                    startActivity(intent);
                }
                if(position == 2){
                    intent.setClass(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                }
                if(position == 3){
                    intent.setClass(getActivity(), QzyxActivity.class);
                    intent.putExtra("type","left");
                    startActivity(intent);
                }
                if(position == 4){
                    // Entry 4 opens nothing itself; AuthenticationRequestTask decides from the
                    // server reply what to show.
                    new AuthenticationRequestTask().execute();
                }
                if(position == 5){
                    intent.setClass(getActivity(), RecommendActivity.class);
                    startActivity(intent);
                }
                if(position == 6){
                    intent.setClass(getActivity(), Activity_Setting.class);
                    startActivity(intent);
                }
            }
        });
        // The first header fetch runs only when BaseConstants holds a non-empty token. Otherwise
        // the header stays as laid out until a broadcast calls getdata.
        if(!BaseConstants.getToken().equals("")){
            getdata();
        }
        return contextView;
    }

    private void getdata(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        new GetUserInfoTask().execute(params);
    }

    public class GetUserInfoTask extends AsyncTask<List<NameValuePair>, Void, UserInfos> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected UserInfos doInBackground(List<NameValuePair>... params) {
            // Runs off the main thread. It passes the activity, the fixed selector 7 and the token
            // pair, and maps the reply onto UserInfos.
            return DataDispose.getDataList(getActivity(), 7, params[0],UserInfos.class);
        }

        @Override
        protected void onPostExecute(UserInfos result) {
            super.onPostExecute(result);
            try {
                // Status "100" is ignored with no toast; any other status besides "200" shows the
                // server's message.
                if (!result.getStatus().equals("200")) {
                    if(result.getStatus().equals("100")){

                    }else {
                        ForumToast.show(result.getMessage());
                    }
                } else {
                    // An empty data list leaves the header as it was. Otherwise only the first
                    // record is used, and its nickname is also saved to preferences.
                    if(result.getData().size()!=0){
                        text_name.setText(result.getData().get(0).getNickname());
                        PreferencesUtils.setStringPreferences("nickname","nickname",result.getData().get(0).getNickname());
                        // Levels "1" to "8" each pick their own badge drawable; any other value
                        // keeps the previous background. A null level, like a null result or
                        // status, throws and ends in the network-error toast.
                        if(result.getData().get(0).getUserlv().equals("1")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip1);
                        }else if(result.getData().get(0).getUserlv().equals("2")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip2);
                        }else if(result.getData().get(0).getUserlv().equals("3")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip3);
                        }else if(result.getData().get(0).getUserlv().equals("4")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip4);
                        }else if(result.getData().get(0).getUserlv().equals("5")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip5);
                        }else if(result.getData().get(0).getUserlv().equals("6")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip6);
                        }else if(result.getData().get(0).getUserlv().equals("7")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip7);
                        }else if(result.getData().get(0).getUserlv().equals("8")){
                            iv_level_menu.setBackgroundResource(R.drawable.cbl_vip8);
                        }
                    }
                }

            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }

        }
    }

    private SlidingMenu getSlidingMenu() {
        return mActivity.getSlidingMenu();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so a head picture changed elsewhere shows when the menu comes
        // back.
        imageLoader.displayImage(BaseConstants.getHeadPic(), roundimg, options);
        super.onResume();
        MobclickAgent.onPageStart( "MenuFragment" );
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "MenuFragment" );
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Without a stored token the header opens the login screen. With one it opens
        // UserInfoActivity with usertype "my".
        if (v.getId() == R.id.layout_login) {
            if(PreferencesUtils.getStringPreferences("token","token",null)==null){
                intent.setClass(getActivity(), Activity_Login.class);
                startActivity(intent);
            }else {
                intent.setClass(getActivity(), UserInfoActivity.class);
                intent.putExtra("usertype","my");
                startActivity(intent);
            }
        }
    }

    /**
     * Kept in each row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        public ImageView nImageView1;
        public TextView nTextView;
        public ImageView nImageView;
    }
    public class LeftlistAdapter extends BaseAdapter {
        Context context;
        int selectPos = 0; //记录点击的位置

        public LeftlistAdapter(Context context) {
            this.context = context;
        }

        public int getSelectPos() {
            return selectPos;
        }

        public void setSelectPos(int s) {
            this.selectPos = s;
        }

        public int getCount() {
            return title.length;
        }

        /**
         * getItem and getItemId both return the position itself; rows carry no other data.
         */
        public Object getItem(int item) {
            return item;
        }

        public long getItemId(int id) {
            return id;
        }

        //创建View方法
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_left, null);
                holder.nImageView = (ImageView) convertView.findViewById(R.id.left_imgicon);
                holder.nTextView = (TextView) convertView.findViewById(R.id.left_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nTextView.setText(title[position]);
            holder.nImageView.setBackgroundResource(image[position]);
            return convertView;
        }

    }

    public class AuthenticationRequestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs the certification query off the main thread and returns the raw reply text for
            // onPostExecute to parse.
            return DataDispose.Authentication();
        }

        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            // A reply that does not parse into a JSON object ends the task without any message.
            JsonElement json = JsonMethed.getJsonElement(result);
            if (json == null) {
                return;
            }
            JsonObject jsonobj = JsonMethed.getJsonObject(json);
            if (jsonobj == null) {
                return;
            }

            String status = JsonMethed.getJsonString(jsonobj.get("status"));
            String message = JsonMethed.getJsonString(jsonobj.get("message"));
            if (status.equals("200")) {
                // Only the first element of the data array is read; a missing or empty array ends
                // here silently too. type_id is kept in the field as well as being passed on.
                JsonArray data = JsonMethed.getJsonArray(jsonobj.get("data"));
                if (data == null || data.size() == 0) {
                    return;
                }
                JsonObject dataObject = JsonMethed.getJsonObject(data.get(0));
                type_id = JsonMethed.getJsonString(dataObject.get("type_id"));
                String reason = JsonMethed.getJsonString(dataObject.get("reason"));
                // type_id "1" only shows the under-review toast. Any other value opens
                // CertificationActivity with type_id and reason as extras.
                if(type_id.equals("1")){
                    ForumToast.show("您的认证正在审核，请耐心等待");
                }else {
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),CertificationActivity.class);
                    intent.putExtra("type_id",type_id);
                    intent.putExtra("reason",reason);
                    startActivity(intent);
                }
            } else {
                // Any status other than "200" shows the server's message and opens nothing.
                ForumToast.show(message);
            }
        }
    }

}
