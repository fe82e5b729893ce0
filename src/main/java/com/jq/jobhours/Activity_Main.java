/*
 * Main screen that hosts a left sliding menu (MenuFragment) behind a content pane (MainFragement),
 * locks the screen to portrait and registers itself with BaseApplication. On creation it also
 * checks for an app update and asks for storage, location and camera permissions one group at a
 * time. Each granted group is removed from the head of two parallel lists and the next request
 * starts; any denial exits the app. The system's permission and activity results are forwarded to
 * PermissionManager. The back key exits only on a second press within two seconds.
 */
package com.jq.jobhours;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrimex.fragment.MainFragement;
import com.belrimex.fragment.MenuFragment;
import com.belrimex.sys.AppUpdate;
import com.belrimex.sys.BaseApplication;
import com.zalrevex.lib.permission.PermissionManager;
import com.zalrevex.lib.permission.bean.IPermissionInfo;
import com.zalrevex.lib.permission.bean.PermConstant;
import com.zalrevex.lib.permission.callback.SimplePermissionCallback;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class Activity_Main extends SlidingFragmentActivity {

    /**
     * Shared by mean() and headline(); each one assigns a fresh transaction before it commits.
     */
    FragmentTransaction fragmentTransaction;
    /*退出两次*/
    private long firstTime = 0;
    /**
     * Queue of permission groups still to request; its head is always the group currently being
     * asked for.
     */
    private List<IPermissionInfo> permissionList = new ArrayList<>();
    /**
     * Kept in step with permissionList: index 0 here is the message for the group at index 0
     * there, so both must be removed together.
     */
    private List<String> permissionTip = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_content);
        BaseApplication.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The menu container and its fragment are set up before initSlidingMenu styles the menu;
        // initPermissions then starts the chained permission prompts.
        mean();
        initSlidingMenu();
        headline();
        initPermissions();
        //软件更新检测
        new AppUpdate(Activity_Main.this).checkUpdate();
    }

    private void mean() {
        // The R.id.menu container that the MenuFragment replaces lives in this behind layout, so
        // the layout must be set before the transaction runs.
        setBehindContentView(R.layout.frame_menu);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        MenuFragment menu = new MenuFragment();
        fragmentTransaction.replace(R.id.menu, menu);
        fragmentTransaction.commit();
        getSlidingMenu().setSecondaryMenu(R.layout.frame_menu);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * 滑动侧边栏设置
     */
    private void initSlidingMenu() {
        SlidingMenu slidingMenu = getSlidingMenu();
        // Shadow width and behind offset are in pixels; the offset leaves 80 px of the content
        // visible while the menu is open.
        slidingMenu.setShadowWidth(50);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffset(80);
        //侧边栏透明度
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * 首页
     */
    private void headline() {
        //找出或创建menu_content框架的Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Reuses a MainFragement already held by the fragment manager under the tag "mContent",
        // for example after the activity is recreated, instead of stacking a second one.
        MainFragement content = (MainFragement) fragmentManager.findFragmentByTag("mContent");
        if (content == null) {
            content = new MainFragement();
        }
        fragmentTransaction.replace(R.id.content_main, content, "mContent");
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking, paired with the onResume call.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: firstTime 0, press at 10000 gives a gap of 10000 > 2000, so the toast shows
            // and firstTime becomes 10000. A press at 11500 gives a gap of 1500 and exits; a press
            // at 13000 gives 3000 and shows the toast again.
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(Activity_Main.this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;//更新firstTime
                return true;
            } else {//两次按键小于2秒时，退出应用
                BaseApplication.getInstance().exit();
                super.finish();
            }

        }
        // Reached after exiting and for every non-back key.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 权限枚举类
     */
    public enum PermsEnm implements IPermissionInfo {
        /**
         * Each constant is one group of permissions requested together under a single request
         * code.
         */
        STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION),
        CAMERA(Manifest.permission.CAMERA);

        /**
         * Each constant gets its value from PermConstant.getReqeustCode() once, when the enum is
         * initialised.
         */
        private int code = PermConstant.getReqeustCode();
        private String[] perms;

        PermsEnm(String... perms) {
            this.perms = perms;
        }

        @Override
        public int getRequestCode() {
            return this.code;
        }

        @Override
        public String[] getPermissions() {
            return perms;
        }
    }

    /**
     * 初始化权限
     */
    private void initPermissions() {
        // The order added here is the order in which the prompts appear.
        permissionList.add(PermsEnm.STORAGE);
        permissionList.add(PermsEnm.LOCATION);
        permissionList.add(PermsEnm.CAMERA);

        permissionTip.add("需要【读写手机存储】权限");
        permissionTip.add("需要【定位】权限");
        permissionTip.add("需要【拍照】权限");

        this.requestPermissions();
    }

    private void requestPermissions() {

        // An empty queue ends the chain; with three groups, this runs at most four times.
        if (!permissionList.isEmpty()) {

            PermissionManager.requestPermissions(this, new SimplePermissionCallback<Activity>(this) {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissionList) {
                    // Dropping the head of both lists makes the recursive call request the next
                    // group.
                    Activity_Main.this.permissionList.remove(0);
                    Activity_Main.this.permissionTip.remove(0);
                    Activity_Main.this.requestPermissions();
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> deniedPermissionList) {
                    // 因为没有拿到权限，所以不能进入下一个界面
                    BaseApplication.getInstance().exit();
                    // A denial of any single group closes the whole app.
                    Activity_Main.this.finish();
                }

                @Override
                public String getPermissionSetMsg(int requestCode) {
                    // The tip always belongs to the group at the head of the queue, which is the
                    // one being requested.
                    return permissionTip.get(0);
                }

            }, permissionList.get(0));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's permission results to PermissionManager, which issued the request in
        // requestPermissions.
        PermissionManager.onRequestPermissionsResult(Activity_Main.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed on; resultCode and data are not used here.
        PermissionManager.onActivityResult(Activity_Main.this, requestCode);
    }
}
