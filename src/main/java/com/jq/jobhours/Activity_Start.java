/*
 * Splash screen that checks for a newer app version before opening Activity_Main. onCreate sets up
 * analytics and starts a timer that posts a message to handler every second after a 500 ms delay.
 * The first message starts StartRequestTask; later ones do nothing until onDestroy cancels the
 * timer. The task downloads the version JSON and compares its version code with the installed one.
 * A newer version shows an update dialog, whose buttons open the download URL or go on to the main
 * screen; otherwise the main screen opens at once.
 */
package com.jq.jobhours;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.belrimex.constant.BaseConfig;
import com.belrimex.model.UpdateInfo;
import com.belrimex.util.HttpUtils;
import com.belrimex.util.JsonMethed;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 起始界面
 *
 */
public class Activity_Start extends InstrumentedActivity {
    long stime, etime;
    // 网络无法连接的
    private final int DIALOG_NONETWORK = 0;
    // 更新的对话框
    private final int DIALOG_VERSIONUPDATE = 1;
    ImageView item_img;
    // 没有网络的提示
    DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };
    private boolean islogin = false;
    // 转到Main界面
    DialogInterface.OnClickListener gotoMainListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            gotoMainActivity();
        }
    };
    // 去下载
    DialogInterface.OnClickListener gotoUpdateListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The splash closes before the download link opens, so returning from the browser does
            // not come back to it.
            finish();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo
                    .getApkUrl()));
            startActivity(intent);
        }
    };
    // 关闭程序
    DialogInterface.OnClickListener finshListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };
    /**
     * Set by StartRequestTask on its background thread; the update dialog and gotoUpdateListener
     * read it afterwards.
     */
    UpdateInfo updateInfo;
    int ret = 1;
    String img_url = "";
    String filePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        stime = System.currentTimeMillis();
        item_img = (ImageView) findViewById(R.id.item_img);

        // Analytics debug output is on, and automatic activity duration tracking is off; onResume
        // and onPause report the sessions themselves.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        task = new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's own thread, so it sends a message to handler
                // instead of starting the AsyncTask itself.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First tick 500 ms after onCreate, then one every 1000 ms until the timer is cancelled.
        timer.schedule(task, 500, 1000);

    }

    private final Timer timer = new Timer();
    private TimerTask task;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the timer thread does not keep posting to a destroyed activity.
        timer.cancel();
    }

    boolean isStart = true;
    String token = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may start the AsyncTask.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Latch so that only the first tick starts the version check; later ticks fall
            // through.
            if (isStart) {
                isStart = false;
                new StartRequestTask().execute();

            }

            super.handleMessage(msg);

        }
    };

    /**
     * 转到主界面
     */
    public void gotoMainActivity() {
        // Both branches start Activity_Main and finish, so the "isFirstOpenSoft" value does not
        // change where the app goes.
        if (PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                        "isFirstOpenSoft", true)) {

            Intent intent = new Intent();
            intent.setClass(Activity_Start.this, Activity_Main.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(Activity_Start.this, Activity_Main.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_VERSIONUPDATE:
                // Renders the update text as HTML; "确定" downloads and "取消" continues to the main
                // screen.
                return new AlertDialog.Builder(this)
                        .setTitle("提示信息")
                        .setMessage(Html.fromHtml(updateInfo.getUpdateContent()))
                        .setPositiveButton("确定", gotoUpdateListener)
                        .setNegativeButton("取消", gotoMainListener).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /*
     * 检测应用版本
     */
    public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... pros) {

            try {
                // Reads the whole response into one string, line by line, with line breaks
                // dropped, before parsing it as JSON.
                InputStream is = HttpUtils.readXMLDataFromInternet(BaseConfig.checkupdate);

                BufferedReader read = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                String line = null;
                StringBuffer sb = new StringBuffer();
                while ((line = read.readLine()) != null) {
                    sb.append(line);
                }
                read.close();
                JsonObject versionJsonObject = JsonMethed.getJsonObject(JsonMethed
                        .getJsonElement(sb.toString()));
                updateInfo = UpdateInfo
                        .getFromJsonObject(versionJsonObject);
                PackageManager manager = getPackageManager();
                PackageInfo info = manager
                        .getPackageInfo(getPackageName(), 0);
                // An update is offered only when the server code is higher; e.g. server 12 against
                // installed 11 gives true, while 11 against 11 gives false.
                if (updateInfo != null
                        && updateInfo.getLastVerCode() > info.versionCode) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                // Any failure, such as a network, parsing or package lookup error, counts as no
                // update, so startup still reaches Activity_Main.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Runs on the main thread after the check: true opens the update dialog, false goes
            // straight to Activity_Main.
            if (res) {
                showDialog(DIALOG_VERSIONUPDATE);
            } else {
                gotoMainActivity();
            }
        }
    }
}
