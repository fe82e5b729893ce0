/*
 * Lets the user pick a city from a list loaded from the server and returns the choice to the
 * calling activity. onCreate reads the current city and its id from the launching intent, sets up
 * the views, then starts GetCityRequestTask. On success, that task's onPostExecute installs a
 * PinyinAdapter, expands every group and shows the list and the letter sidebar. Touching the
 * sidebar jumps to that letter's group and shows a centred popup with the letter. Tapping a city,
 * or the current-city label, sets result code 40 with "city" and "cityid" extras and finishes.
 */
package com.jq.jobhours;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.City;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.AssortView;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CityActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView eListView;
    private PinyinAdapter adapter;
    private AssortView assortView;
    String city = "";
    String cityid = "";
    TextView tv_currentcity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // Either extra may be null if the launcher did not supply it; both are echoed back
        // unchanged when the current-city label is tapped.
        city = getIntent().getStringExtra("city");
        cityid = getIntent().getStringExtra("cityid");
        initView();
        // The list is left empty, so the request carries no extra parameters; it still has to be
        // passed because doInBackground reads params[0].
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        new GetCityRequestTask().execute(params);

    }

    protected void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("切换城市");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        tv_currentcity = ((TextView) findViewById(R.id.tv_currentcity));
        tv_currentcity.setText(city);
        tv_currentcity.setOnClickListener(this);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        // The sidebar stays hidden until data arrives, because its touch listener dereferences
        // adapter, which is null until onPostExecute assigns it.
        assortView.setVisibility(View.GONE);
        eListView.setGroupIndicator(null);
        eListView.setChildIndicator(null);
        eListView.setDivider(null);
        eListView.setChildDivider(null);
        // The listener inflates the popup layout once and reuses it; popupWindow is non-null only
        // from the first touch of a gesture until the up event.
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            PopupWindow popupWindow;
            View layoutView = LayoutInflater.from(CityActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);

            @Override
            public void onTouchAssortListener(String str) {
                // first group for the touched letter
                int p = adapter.getAssort().getHashList().indexOfKey(str);
                // indexOfKey returns -1 when no city starts with the touched letter, and in that
                // case the list position is left unchanged.
                if (p != -1) {
                    eListView.setSelectedGroup(p);
                }
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    // The popup is a square one sixth of the screen width on each side, for
                    // example 180 by 180 pixels on a 1080-pixel-wide screen. The false argument
                    // makes it non-focusable.
                    popupWindow = new PopupWindow(layoutView, ScreenUtils.getInstance().getWidth() / 6, ScreenUtils.getInstance().getWidth() / 6, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Clearing the field makes the next touch create and show a fresh popup instead of
                // only updating the text.
                popupWindow = null;
            }
        });
        eListView.setOnChildClickListener(onChildClickListener);
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            Intent intent = new Intent();
            // The clicked group and child positions go straight into the adapter's lookups, so the
            // name and the id come from the same entry.
            intent.putExtra("city", adapter.getChild(groupPosition, childPosition));
            intent.putExtra("cityid", adapter.getCityId(groupPosition, childPosition));
            // This is the same result code used for the current-city path, so the caller receives
            // both choices the same way.
            CityActivity.this.setResult(40, intent);
            CityActivity.this.finish();
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left:
                this.finish();
                break;
            case R.id.tv_currentcity:
                intent.putExtra("city", city);
                intent.putExtra("cityid", cityid);
                CityActivity.this.setResult(40, intent);
                CityActivity.this.finish();
                break;
        }
    }

    public class GetCityRequestTask extends AsyncTask<List<NameValuePair>, Void, City> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(City result) {
            super.onPostExecute(result);
            try {
                // The status is compared as the string "200". If doInBackground returns null,
                // getStatus throws here, and the catch below shows the generic error toast.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {
                        adapter = new PinyinAdapter(CityActivity.this, result.getData());
                        eListView.setAdapter(adapter);
                        int groupCount = adapter.getGroupCount();
                        // Every group is expanded so that all cities are listed and a sidebar jump
                        // lands on rows that are already visible.
                        for (int i = 0; i < groupCount; i++) {
                            eListView.expandGroup(i);
                        }
                        eListView.setVisibility(View.VISIBLE);
                        assortView.setVisibility(View.VISIBLE);
                    } else {
                        ForumToast.show("无数据");
                        assortView.setVisibility(View.GONE);
                        eListView.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-200 status only the server's message is shown, and the sidebar
                    // keeps whatever visibility it already had.
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }

        }

        @Override
        protected City doInBackground(List<NameValuePair>... params) {
            // This runs off the UI thread and uses only the first parameter list; 36 is passed to
            // DataDispose unchanged.
            return DataDispose.getDataList(CityActivity.this,
                    36, params[0], City.class);
        }
    }
}
