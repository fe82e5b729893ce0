/*
 * Lets the user pick a photo album before choosing images. initData reads the launch intent and
 * loads the album list from ImageFetcher. setView builds the title bar and the pull-to-refresh
 * list, and wires the refresh and item-click handlers. Tapping an album marks it as the only
 * selected one and starts ImageChooseActivity with that album's images and how many more may be
 * added. The title-bar buttons, and the Back key through dispatchKeyEvent, close the screen. The
 * temporary selection stored under "pref_temp_images" in the "myApp" preferences is removed on
 * entry and on back.
 */
package com.jq.jobhours;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImageBucketAdapter;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.util.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Activity_Sc extends BaseActivity {
    /**
     * Assigned the current instance in onCreate; nothing in this class resets it.
     */
    public static Activity_Sc instant;
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    PullToRefreshListView mPullListView;
    private ListView mXlistView;
    private ImageBucketAdapter mAdapter;
    private ImageFetcher mHelper;
    private int availableSize;
    protected final int PICTYPE_CAMERA = 10;
    String img_path = "";
    /**
     * Image paths written as a JSON array to "pref_temp_images" by saveTempToPref; back() empties
     * it before saving.
     */
    private List<String> selectedmDataList = new ArrayList<>();
    /**
     * Images already taken before this screen opened; read from the intent only when type is
     * "more", otherwise it stays 0.
     */
    int count = 0;
    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc);
        mHelper = ImageFetcher.getInstance(getApplicationContext());
        instant = this;
        // initData must come first: setView wraps mDataList in the adapter, and the click handler
        // forwards availableSize and type, all of which initData sets.
        initData();
        setView();
        setListener();
        // Drops any leftover "pref_temp_images" value so this visit starts with no stored
        // selection.
        removeTempFromPref();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        if (type.equals("more")) {
            count = getIntent().getIntExtra("count", 0);
        }
        mDataList = mHelper.getImagesBucketList(true);
        // Four images at most in total; e.g. type "more" with count 3 gives 1 slot, while any
        // other type keeps count 0 and gives 4.
        availableSize = 4 - count;
    }

    private void setView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("相簿");
        titlebar_right.setText("确定");
        titlebar_right.setBackgroundResource(R.drawable.topbar_bg_normal1);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_sc);
        // Only pull-down refresh is used; pull-up and scroll loading are disabled, which is why
        // onPullUpToRefresh is empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();

        mXlistView.setDivider(getResources().getDrawable(R.drawable.line_h1));
        mXlistView.setVerticalScrollBarEnabled(false);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mDataList = new ArrayList<>();
                        mXlistView.setAdapter(null);
                        // The list is fetched again as a new object, so the old adapter would
                        // still point at the previous list; a fresh adapter is built and attached.
                        mDataList = mHelper.getImagesBucketList(true);
                        mAdapter = new ImageBucketAdapter(Activity_Sc.this, mDataList);
                        mXlistView.setAdapter(mAdapter);
                        mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                        // Both refresh states are finished so the header and footer return to idle
                        // whichever one was active.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                });

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped album before leaving, so the list shows it highlighted when the
                // user comes back.
                selectOne(position);
                Intent i = new Intent(Activity_Sc.this, ImageChooseActivity.class);
                i.putExtra("image_list",
                        (Serializable) mDataList.get(position).imageList);
                i.putExtra("buck_name", mDataList
                        .get(position).bucketName);
                // Tells ImageChooseActivity how many images it may still add, computed in
                // initData.
                i.putExtra("can_add_image_size", availableSize);
                i.putExtra("type", type);
                startActivity(i);
            }
        });

        mAdapter = new ImageBucketAdapter(this, mDataList);
        mXlistView.setAdapter(mAdapter);
    }

    private void selectOne(int position) {
        int count = mDataList.size();
        // Single selection: every album is reset, and only the one at position is set to true.
        for (int i = 0; i != count; i++) {
            if (i == position) {
                mDataList.get(i).selected = true;
            } else {
                mDataList.get(i).selected = false;
            }
        }
        // Redraws the rows so the new selected flags are shown.
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        titlebar_left.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_left:
                    back();
                    break;
                case R.id.titlebar_right:
                    // In "more" mode the caller gets result code 50; in every other mode it
                    // receives no result set here.
                    if (type.equals("more"))
                        setResult(50);
                    finish();
                    break;
            }
        }
    };

    private void back() {
        // Finishes first, then writes an empty list and removes the key, so "pref_temp_images" is
        // absent once this returns.
        finish();
        selectedmDataList = new ArrayList<>();
        saveTempToPref();
        removeTempFromPref();
    }

    private void getTempFromPref() {
        SharedPreferences pref = getSharedPreferences("myApp", MODE_PRIVATE);
        String tempList = pref.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(tempList)) {
            selectedmDataList = JSON.parseArray(tempList, String.class);
        }
    }

    private void saveTempToPref() {
        SharedPreferences pref = getSharedPreferences("myApp", MODE_PRIVATE);
        String tempList = JSON.toJSONString(selectedmDataList);
        // commit() writes synchronously, so the stored value is in place before removeTempFromPref
        // runs right after.
        pref.edit().putString("pref_temp_images", tempList).commit();
    }

    private void removeTempFromPref() {
        SharedPreferences pref = getSharedPreferences("myApp", MODE_PRIVATE);
        pref.edit().remove("pref_temp_images").commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back event is consumed so the default handling never runs. back() is called only
        // on the first ACTION_DOWN, so a held key (repeat count above 0) and the ACTION_UP do
        // nothing more.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
