/*
 * Shows a grid of images passed in the intent and lets the user either pick one image or toggle
 * several, depending on the "type" extra. The multi-select state is the list of selected source
 * paths. It is loaded from SharedPreferences in onCreate and used to pre-mark grid items. It is
 * changed by item clicks and written back in onPause, so a selection survives leaving and
 * reopening the screen. A static instance field exposes the live activity to other code.
 */
package com.jq.jobhours;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImageGridAdapter;
import com.belrimex.view.ForumToast;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private List<String> selectedmDataList = new ArrayList<String>();
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    /**
     * Upper bound on how many paths multi-select mode will accept, taken from the
     * "can_add_image_size" extra.
     */
    private int availableSize;
    String type = "";

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static ImageChooseActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
         type = getIntent().getStringExtra("type");
        instance = this;
        // The caller must put a serializable list of ImageItem under "image_list"; initView and
        // the click handler index into it directly.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
                "image_list");
        // This has to run before initView, because initView uses the loaded paths to set each
        // item's isSelected flag.
        getTempFromPref();
        initView();
        setListener();
        initListener();
    }

    /**
     * The stored value is a JSON array of path strings. A missing or empty value leaves the list
     * empty instead of replacing it.
     */
    private void getTempFromPref() {
        SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
        String temp = sp.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(temp)) {
            selectedmDataList = JSON.parseArray(temp, String.class);
        }

    }

    private void saveTempToPref() {
        SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
        String temp = JSON.toJSONString(selectedmDataList);
        // commit writes synchronously, so the saved selection is already in place when onPause
        // returns.
        sp.edit().putString("pref_temp_images", temp).commit();
    }

    private void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("选择照片");

        // Falls back to 4 when the caller passes no limit.
        availableSize = getIntent().getIntExtra("can_add_image_size", 4);
        // Each grid item whose sourcePath equals any saved path starts out selected; paths that
        // match no item are kept in the list but shown nowhere.
        for (int i = 0; i < mDataList.size(); i++) {
            for (int j = 0; j < selectedmDataList.size(); j++) {
                if (mDataList.get(i).sourcePath
                        .equals(selectedmDataList.get(j))) {
                    mDataList.get(i).isSelected = true;
                }
            }
        }
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        titlebar_left.setOnClickListener(onClickListener);
        // The right title view is hidden and its id is not a case in the switch, so a click on it
        // does nothing.
        titlebar_right.setOnClickListener(onClickListener);
    }

    private void initListener() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For "one" and "one1" a click is a single pick. Both this screen and
                // Activity_Sc.instant are finished, and the path is broadcast under action
                // "selectpic" or "selectpic1" with extra "url". The selection list is not touched.
                if (type.equals("one") ||type.equals("one1") ) {
                    Activity_Sc.instant.finish();
                    finish();
                    Intent intent ;
                    if (type.equals("one")) {
                        intent = new Intent("selectpic");
                    }else {
                        intent = new Intent("selectpic1");
                    }
                    intent.putExtra("url", mDataList.get(position).sourcePath);
                    sendBroadcast(intent);
                    return;
                }
                ImageItem item = mDataList.get(position);
                if (item.isSelected) {
                    item.isSelected = false;
                    // Removes every entry equal to the clicked path, so the list and the item's
                    // flag both show the item as not selected.
                    for (int i = 0; i < selectedmDataList.size(); i++) {
                        if (selectedmDataList.get(i).equals(item.sourcePath)) {
                            selectedmDataList.remove(i);
                        }
                    }

                } else {
                    // Example: with availableSize 4 and four paths already selected, a fifth click
                    // shows the toast and leaves both the item and the list unchanged.
                    if (selectedmDataList.size() >= availableSize) {
                        ForumToast.show("最多只能选4张图片");
                        return;
                    }
                    item.isSelected = true;
                    selectedmDataList.add(mDataList.get(position).sourcePath);
                }
                // 更新适配器数据源
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on finish, so the selection is stored even when the user
        // leaves the screen without closing it.
        saveTempToPref();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance being destroyed after a newer one has started must not clear the newer
        // reference, so the field is cleared only when it still points to this activity.
        if (instance == this) {
            instance = null;
        }
    }

}
