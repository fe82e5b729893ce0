/*
 * Shows one job posting in two tabs and lets the user share it. onCreate takes the job and
 * recruiter ids from a VIEW intent's query parameters or from intent extras, writes them into the
 * static fields, and keeps private copies that onResume writes back. The two fragments, the
 * container id, the radio group and a starting index go to FragmentTabAdapter1, while the radio
 * listeners recolor the tabs and show the share button only on the first tab. The share button
 * opens a bottom popup that is built once and reused, and each platform entry closes it and calls
 * goToShare, which fills a one-key share dialog with that platform's fields.
 */
package com.jq.jobhours;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.adapter.FragmentTabAdapter1;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.fragment.GzxxFragment;
import com.belrimex.fragment.JzxxFragment;
import com.belrimex.sys.PopupWindowManager;
import com.belrimex.util.ImageUtils;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘信息
 */

public class RecruitmentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Negative codes that the popup buttons pass to goToShare, which only compares them with each
     * other.
     */
    public static final int TYPE_QQ = -1;//qq
    public static final int TYPE_QZONE = -2;//qq空间
    public static final int TYPE_WECHAT = -3;//微信好友
    public static final int TYPE_SINA = -4;//微博
    public static final int TYPE_WECHATMOMENTS = -5;//微信朋友圈
    /**
     * These fields are static, so the latest launch overwrites them for every instance; the
     * fragments read them. A screen sets job_id and recruiter_id back to its own (jobId,
     * recruiterId) when it resumes. The deep-link path sets only the ids and type "detail", so
     * interview_state and state_id, which only "dms" and "dlq" read, keep an earlier launch's.
     */
    public static String type = "detail";
    public static  String job_id="";
    public static  String recruiter_id="";
    public static  String interview_state="";
    public static  String state_id="";
    /**
     * Per-instance copies of the ids this launch set, kept so the shared static fields can be put
     * back.
     */
    String jobId, recruiterId;
    TextView titlebar_right_recruitment,titlebar_left_recruitment;
    /**
     * Passed to the tab adapter as its starting position and never changed.
     */
    int index = 0;
    private RadioGroup radiodroup_recruitment;
    RadioButton radio_jzxx,radio_gzxx;
    public List<Fragment> fragments = new ArrayList<>();
    private PopupWindowManager popManager;
    TextView share_qq, share_qzone,share_wechat, btn_cancel,share_sina,share_wechatmoments;
    /**
     * The launcher image is saved to this path in onCreate, and goToShare attaches the file only
     * when it exists there.
     */
    String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_recruitmentdetail);
        // Runs at creation so that goToShare's existence check can find the file by the time the
        // user shares.
        BaseConstants.saveImage(RecruitmentDetailActivity.this, iconPath);

        Intent t = getIntent();
        // A VIEW intent carries the ids as URI query parameters, and a parameter that is absent
        // yields null. Any other launch reads the ids from extras, and its type decides which
        // extra state is also read.
        if (Intent.ACTION_VIEW.equals(t.getAction())){
            Uri uri = t.getData();
            if (uri != null) {
                type = "detail";
                job_id = uri.getQueryParameter("job_id");
                recruiter_id = uri.getQueryParameter("recruiter_id");
            }
        }else{
            type = getIntent().getStringExtra("type");
            job_id = getIntent().getStringExtra("job_id");
            recruiter_id = getIntent().getStringExtra("recruiter_id");
            if (type.equals("dms")){//待面试
                interview_state = getIntent().getStringExtra("interview_state");
            }
            if (type.equals("dlq")){//待录取
                state_id = getIntent().getStringExtra("state_id");
            }
        }
        // Taken after both branches, so onResume restores whatever ids this launch set, nulls
        // included.
        jobId = job_id;
        recruiterId = recruiter_id;

        titlebar_right_recruitment = (TextView)findViewById(R.id.titlebar_right_recruitment);
         titlebar_left_recruitment=(TextView) findViewById(R.id.titlebar_left_recruitment);
        titlebar_right_recruitment.setVisibility(View.VISIBLE);
        titlebar_left_recruitment.setVisibility(View.VISIBLE);
        titlebar_right_recruitment.setOnClickListener(this);
        titlebar_left_recruitment.setOnClickListener(this);

        radio_jzxx = (RadioButton)findViewById(R.id.radio_jzxx);
        radio_gzxx = (RadioButton)findViewById(R.id.radio_gzxx);
        fragments.add(new JzxxFragment());
        fragments.add(new GzxxFragment());

        radiodroup_recruitment = (RadioGroup) this.findViewById(R.id.radiodroup_recruitment);
        // The adapter is not stored in a field. Constructing it is the whole step that links the
        // radio group, the fragments and the container.
        new FragmentTabAdapter1(RecruitmentDetailActivity.this,  fragments,
                R.id.realtabcontent_recruitment, radiodroup_recruitment, index);

        // Both listeners fire on a switch, one unchecked and one checked, but only the checked one
        // changes the colors and the share button.
        radio_jzxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_jzxx.setTextColor(getResources().getColor(R.color.blue));
                    radio_gzxx.setTextColor(getResources().getColor(R.color.white));
                    titlebar_right_recruitment.setVisibility(View.VISIBLE);
                }
            }
        });
        radio_gzxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_jzxx.setTextColor(getResources().getColor(R.color.white));
                    radio_gzxx.setTextColor(getResources().getColor(R.color.blue));
                    titlebar_right_recruitment.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and on every return to the front, so the static
        // ids match the visible screen while it is in front.
        job_id = jobId;
        recruiter_id = recruiterId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_recruitment:
                finish();
                break;
            case R.id.titlebar_right_recruitment:
                showSharePopWin();
                break;
            default:
                break;
        }
    }

    protected void showSharePopWin() {
        // The popup and all its listeners are created only on the first share tap. Later taps skip
        // this block and show the same window again.
        if (popManager == null) {
            popManager = new PopupWindowManager(RecruitmentDetailActivity.this, R.layout.pw_share);
            View layout = popManager.init(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popManager.setFromBottom();
            share_qq = (TextView) layout.findViewById(R.id.share_qq);
            share_qzone = (TextView) layout.findViewById(R.id.share_qzone);
            share_wechat = (TextView) layout.findViewById(R.id.share_wechat);
            share_sina = (TextView) layout.findViewById(R.id.share_sina);
            share_wechatmoments = (TextView) layout.findViewById(R.id.share_wechatmoments);
            btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
            // Hidden with GONE, so the Weibo entry takes no taps while the other entries stay
            // shown.
            share_sina.setVisibility(View.GONE);
            layout.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    ClipboardManager c = (ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
                    // Copies the same link that goToShare builds, using the static job_id at the
                    // moment of the tap.
                    c.setPrimaryClip(ClipData.newPlainText("share_url", BaseConfig.imgurl+ "/wage/shop/web/index.php/share-job/index?id="+job_id));
                    ForumToast.show("复制成功");
                }
            });
            share_sina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_SINA);
                }
            });
            share_wechatmoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHATMOMENTS);
                }
            });
            share_qzone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_QZONE);
                }
            });
            share_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHAT);
                }
            });
            share_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_QQ);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                }
            });
        }
        // Anchored at the bottom on every tap, whether the popup was just built or reused.
        popManager.showAtLocation(Gravity.BOTTOM);

    }
    protected void dismissSharePopWin() {
        // Each button handler calls this first, and it does nothing when the popup was never built
        // or is already closed.
        if (popManager != null && popManager.isShowing()) {
            popManager.dismiss();
        }
    }

    protected void goToShare(int type) {
        // The title comes from the first tab fragment's static job name. The length check that
        // follows expects it to be non-null.
        String content = JzxxFragment.job_name;
        // Share link built from job_id, this screen's own while it is in front. A null id becomes
        // the text "null" in the URL.
        String url = BaseConfig.imgurl+ "/wage/shop/web/index.php/share-job/index?id="+job_id;
        // Stays empty if type matches none of the five codes.
        String platform = "";
        // Capped at 139 characters: a 150-character name keeps its first 139, and a name of
        // exactly 140 also drops to 139.
        if (content.length()>=140){
            content = content.substring(0,139);
        }
        switch (type) {
            case TYPE_QZONE:
                platform = QZone.NAME;
                break;
            case TYPE_WECHAT:
                platform = Wechat.NAME;
                break;
            case TYPE_QQ:
                platform = QQ.NAME;
                break;
            case TYPE_SINA:
                platform = SinaWeibo.NAME;
                break;
            case TYPE_WECHATMOMENTS:
                platform = WechatMoments.NAME;
                break;

        }
        // The custom logo entry is labelled with the platform name plus "分享" and has an empty
        // click handler, so tapping it does nothing.
        OnekeyShare oks = new OnekeyShare();
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                platform + "分享",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        // Weibo gets the name and link joined into one text. WeChat friends and moments get a
        // title, a fixed text, a URL and an optional image. QZone also gets a site name and site
        // URL, and QQ gets a title URL instead of a plain URL.
        if (type == TYPE_SINA) {
            oks.setText(content + url);

        }
        if (type == TYPE_WECHAT || type == TYPE_WECHATMOMENTS) {
            // The image is set only when the saved launcher file exists, so a failed save simply
            // leaves the picture out.
            if (iconPath != null && ImageUtils.IsImageFileExist(iconPath))
                oks.setImagePath(iconPath);

            oks.setTitle(content);
            oks.setText("我在时薪族发现一个靠谱的兼职，赶紧来看看吧！");
            oks.setUrl(url);
        }
        if (type == TYPE_QZONE) {
            if (iconPath != null && ImageUtils.IsImageFileExist(iconPath))
                oks.setImagePath(iconPath);
            oks.setText("我在时薪族发现一个靠谱的兼职，赶紧来看看吧！");
            oks.setTitle(content);
            oks.setTitleUrl(url);
            oks.setSite("时薪族");
            oks.setSiteUrl(url);
        }
        if (type == TYPE_QQ) {
            if (iconPath != null && ImageUtils.IsImageFileExist(iconPath))
                oks.setImagePath(iconPath);
            oks.setTitle(content);
            oks.setText("我在时薪族发现一个靠谱的兼职，赶紧来看看吧！");
            oks.setTitleUrl(url);
        }
        oks.setSilent(false);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // Opens the share dialog for the one platform chosen above.
        oks.show(RecruitmentDetailActivity.this);
    }
}
