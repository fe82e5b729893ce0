/*
 * Builds the settings screen: a push-notification switch, the image cache size with a clear
 * option, change password, about page, app version and logout. initView binds the views, restores
 * the switch from the "imageshow" preference and shows the cache size in megabytes. A single
 * onClick handles the screen's rows and the two buttons of the clear-cache popup built by
 * initmPopupWindowView. Logout runs LoginOutRequestTask, which calls the server in the background
 * and, on status "200" or "100", clears the stored token and head picture and returns to
 * Activity_Main.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.FileUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.text.DecimalFormat;

public class Activity_Setting extends BaseActivity implements View.OnClickListener {
    LinearLayout clean_layout, changepwd_layout, logout_layout, gywm_layout;
    TextView logout_tv;
    TextView tv_hc, tv_version;
    /**
     * Mirrors the "imageshow" preference, which defaults to true when it has never been saved.
     */
    CheckBox imageshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android rejects
        // the request afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {

        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);

        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);

        titlebar_name.setText("更多");
        titlebar_left.setOnClickListener(this);
        imageshow = (CheckBox) findViewById(R.id.imageshow);
        if (PreferencesUtils.getBoolean(Activity_Setting.this, "imageshow", true)) {
            imageshow.setChecked(true);
        } else {
            imageshow.setChecked(false);
        }
        imageshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change stores the new value and starts or stops JPush at once, so the
                // switch and push state stay matched.
                if (isChecked) {
                    PreferencesUtils.putBoolean(Activity_Setting.this, "imageshow", true);
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    PreferencesUtils.putBoolean(Activity_Setting.this, "imageshow", false);
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        clean_layout = (LinearLayout) findViewById(R.id.clean_layout);
        changepwd_layout = (LinearLayout) findViewById(R.id.changepwd_layout);
        logout_layout = (LinearLayout) findViewById(R.id.logout_layout);
        gywm_layout = (LinearLayout) findViewById(R.id.gywm_layout);

        clean_layout.setOnClickListener(this);
        changepwd_layout.setOnClickListener(this);
        logout_layout.setOnClickListener(this);
        gywm_layout.setOnClickListener(this);
        tv_hc = (TextView) findViewById(R.id.tv_hc);
        logout_tv = (TextView) findViewById(R.id.logout_tv);
        tv_version = (TextView) findViewById(R.id.tv_version);
        logout_tv.setOnClickListener(this);
        // Bytes to megabytes; e.g. 3,145,728 bytes / 1024 / 1024 = 3.0.
        float hc = (float) (FileUtils.getFileSize((new File(BaseConstants.CACHE_SAVE_IMG_PATH))) / 1024.0 / 1024.0);
        // The pattern keeps two decimals and ends with a literal space, so 3.0 is shown as "3.00
        // M".
        DecimalFormat df = new DecimalFormat("###0.00 ");
        String result_message = df.format(hc);
        tv_hc.setText(result_message + "M");
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            // If the package lookup fails, the stack trace is printed and tv_version keeps its
            // layout text.
            tv_version.setText( String.valueOf(info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the rows; only the rows that start an activity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.clean_layout:
                // Tapping the row again while the popup is showing closes it instead of building a
                // second one.
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView();
                    // A new popup is inflated on every open, and showAtLocation anchors it to the
                    // bottom of the window.
                    popupwindow.showAtLocation(v, Gravity.BOTTOM, 20, 0);

                }
                break;
            case R.id.changepwd_layout:
                intent.setClass(Activity_Setting.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.gywm_layout:
                intent.setClass(Activity_Setting.this, WebActivity.class);
                intent.putExtra("name","关于时薪族");
                intent.putExtra("url", BaseConfig.imgurl + "/wage/aboutus/");
                startActivity(intent);
                break;
            case R.id.logout_tv:
                // A new task is made per tap because an AsyncTask instance can be executed only
                // once.
                LoginOutRequestTask loginOutRequestTask = new LoginOutRequestTask();
                loginOutRequestTask.execute();
                break;
            // The popup's cancel and confirm buttons reach this handler because
            // initmPopupWindowView registers this activity as their listener.
            case R.id.btn_qx_clear:
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                break;
            case R.id.btn_qr_clear:
                if (null != popupwindow && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                // The popup is closed before the cache is deleted, so the size label updates with
                // the popup already gone.
                goToClearCache();
                break;
            case R.id.titlebar_left:
                Activity_Setting.this.finish();
                break;
        }

    }

    /**
     * Holds the clear-cache popup between opening and dismissal; null until first opened and set
     * back to null after a touch dismisses it.
     */
    private PopupWindow popupwindow;

    /**
     * 初始化清除缓存弹窗View
     */
    protected void initmPopupWindowView() {
        // 获取自定义布局文件clearcachedialog.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.clearcachedialog,
                null, false);
        // 创建PopupWindow实例,宽度和高度均为MATCH_PARENT

        popupwindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch reaching the root view dismisses the popup and clears the field, so the
                // next row tap builds a new one.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });

        Button btn_qx_clear = (Button) customView.findViewById(R.id.btn_qx_clear);
        Button btn_qr_clear = (Button) customView.findViewById(R.id.btn_qr_clear);

        // Both buttons route to onClick so the popup logic stays in the same switch as the
        // screen's rows.
        btn_qx_clear.setOnClickListener(this);
        btn_qr_clear.setOnClickListener(this);

    }

    protected void goToClearCache() {
        // Deletes the image folder and then empties the image loader's disk and memory caches, so
        // cached images are gone from every store.
        FileUtils.delFile((new File(BaseConstants.CACHE_SAVE_IMG_PATH)));
        imageLoader.clearDiscCache();
        imageLoader.clearMemoryCache();
        ForumToast.show("清除成功");
        // Resets the label directly without measuring the folder again; this text has no space
        // before "M".
        tv_hc.setText("0.00M");

    }

    /**
     * Runs logout off the main thread. onPreExecute shows the dialog, doInBackground makes the
     * request, and onPostExecute acts on the JSON reply.
     */
    public class LoginOutRequestTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) throws JsonParseException {

            // The dialog is dismissed before any parsing, so it closes on every outcome.
            pdialog.dismiss();
            JsonElement je = JsonMethed.getJsonElement(result);
            // An unparseable reply leaves the screen open without any message.
            if (je == null) {
                return;
            }
            JsonObject jo = JsonMethed.getJsonObject(je);
            if (jo != null) {
                String status = JsonMethed.getJsonString(jo.get("status"));
                String message = JsonMethed.getJsonString(jo.get("message"));
                // Status "200" and "100" are handled the same way: the token and head picture
                // preferences are cleared and Activity_Main is started.
                if (status.equals("200")) {
                    PreferencesUtils.setStringPreferences("token", "token", null);
                    PreferencesUtils.setStringPreferences("head_pic", "head_pic", null);

                    Intent intent = new Intent();
                    intent.setClass(Activity_Setting.this, Activity_Main.class);
                    startActivity(intent);
                } else if (status.equals("100")) {
                    PreferencesUtils.setStringPreferences("token", "token", null);
                    PreferencesUtils.setStringPreferences("head_pic", "head_pic", null);

                    Intent intent = new Intent();
                    intent.setClass(Activity_Setting.this, Activity_Main.class);
                    startActivity(intent);
                } else {
                    // Any other status shows the server message and returns early, so the settings
                    // screen stays open.
                    ForumToast.show(message);
                    return;
                }
            }
            // Reached after a "200" or "100" reply, and also when the reply parses but is not a
            // JSON object.
            finish();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Activity_Setting.this);
            pdialog.setMessage("退出登录中，请稍后！");
            // Cancelable, so the user can hide the dialog while the request keeps running.
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; the returned string goes to onPostExecute.
            String result = DataDispose.LoginOut();
            return result;
        }
    }

}
