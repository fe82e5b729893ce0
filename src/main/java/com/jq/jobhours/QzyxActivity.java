/*
 * Lets the user review and submit a job intention: preferred work cycles, job types, and a
 * province, city and district. At startup the screen fetches the saved intention using the login
 * token. That response fills AreaList, JobtypeList and CycleList and builds the two toggle grids,
 * and only then is the province load started, because the spinner tasks read AreaList to preselect
 * entries. Choosing a province triggers the city request, and choosing a city triggers the
 * district request, each recording the chosen id. The submit button packs the selected cycles and
 * job types into strings and posts them with the three area ids; on success the registration flow
 * shows a popup, and other flows close the screen.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.City;
import com.belrimex.model.CityModel;
import com.belrimex.model.Cycle;
import com.belrimex.model.District;
import com.belrimex.model.DistrictModel;
import com.belrimex.model.Province;
import com.belrimex.model.ProvinceModel;
import com.belrimex.sys.XmlParserHandler;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 	求职意向
* */
public class QzyxActivity extends BaseActivity implements OnClickListener {

    Button btn_qzyx;
    Spinner province_spinner, city_spinner, county_spinner;
    /**
     * Province names parsed from the bundled XML by initProvinceDatas; this stays null until that
     * method has run.
     */
    protected String[] mProvinceDatas;
    // 当前省的名称
    protected String mCurrentProviceName;
    // 当前市的名称
    protected String mCurrentCityName;
    // key - 省 value - 市s
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    // key - 市 values - 区s
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    // key - 区 values - 邮编
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();
    // 当前区的名称
    protected String mCurrentDistrictName = "";
    // 当前区的邮政编码
    protected String mCurrentZipCode = "";
    /**
     * Server ids of the chosen province, city and district, written by the spinner listeners and
     * sent unchanged on submit; a level the user never chose is sent as the empty string.
     */
    String provinceid = "", cityid = "", districtid = "";
    NoScrollGridView jzzq_gridview, jzyx_gridview;
    private PopupWindow popupwindow;
    String type;
    /**
     * Job type options from the intention response, backing the jzyx grid.
     */
    List<Intention.IntentionInfo.JobInfo> list1;
    /**
     * Cycle options from the intention response, backing the jzzq grid.
     */
    List<Cycle.CycleInfo> list;
    CommonAdapter commAdapter, commAdapter1;
    /**
     * Ids of the job types currently toggled on; the intention response replaces this list
     * wholesale, so it starts out as the saved selection.
     */
    List<String> JobtypeList = new ArrayList<String>();//工作类型
    /**
     * Ids of the cycles currently toggled on; like JobtypeList, it is replaced wholesale by the
     * saved selection from the intention response.
     */
    List<String> CycleList = new ArrayList<String>();//周期
    /**
     * Saved area ids from the intention response, read by index: 0 for province, 1 for city, 2 for
     * district; an empty string at an index means no preselection at that level.
     */
    List<String> AreaList = new ArrayList<String>();
    /**
     * Pipe-delimited cycle ids built in onClick; when CycleList is empty at submit time, this
     * keeps its last value.
     */
    String cycle_id = "";
    /**
     * JSON array text of the selected job type ids, for example ["2","5"], built with Gson in
     * onClick.
     */
    String job_type_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qzyx);
        // The "type" extra decides what a successful submit does: "register" shows the follow-up
        // popup, and any other value shows the message and closes the screen.
        type = getIntent().getStringExtra("type");
        initView();

    }

    private void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("求职意向");
        titlebar_left.setOnClickListener(this);

        btn_qzyx = (Button) findViewById(R.id.btn_qzyx);
        btn_qzyx.setOnClickListener(this);
        province_spinner = (Spinner) findViewById(R.id.province_spinner);
        city_spinner = (Spinner) findViewById(R.id.city_spinner);
        county_spinner = (Spinner) findViewById(R.id.county_spinner);

        jzzq_gridview = (NoScrollGridView) findViewById(R.id.jzzq_gridview);
        jzyx_gridview = (NoScrollGridView) findViewById(R.id.jzyx_gridview);
        // Only the intention request starts here; the province request waits for its result so
        // that AreaList is filled first.
        getdata1();
    }

    /**
     * Starts the province load with an empty parameter list; it is called from the intention
     * task's success path after AreaList has been set.
     */
    private void getdata() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        new GetProvinceTask().execute(list);

    }

    /**
     * Requests the saved intention, authenticated by the token held in BaseConstants.
     */
    private void getdata1() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        new GetIntentionRequestTask().execute(list);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.btn_qzyx:
                // Rebuilds cycle_id from scratch: the first id is wrapped in pipes and each later
                // id is followed by one, so ["1","3"] becomes "|1|3|".
                if (CycleList.size() > 0) {
                    for (int i = 0; i < CycleList.size(); i++) {
                        if (i == 0) {
                            cycle_id = "|" + CycleList.get(i) + "|";
                        } else {
                            cycle_id = cycle_id + CycleList.get(i) + "|";
                        }

                    }

                }
                // With no job types selected, job_type_id keeps its previous value, which is
                // initially empty.
                if (JobtypeList.size() > 0) {
                    job_type_id = new Gson().toJson(JobtypeList);
                }

                // The submit task reads provinceid, cityid, districtid, cycle_id and job_type_id
                // when it runs, so all of them must be set before this call.
                new SubmitintentionTask().execute();
                break;
            // btn_yes and btn_no belong to the popup built by initmPopupWindowView, which
            // registers this activity as their click listener.
            case R.id.btn_yes:
                intent.setClass(QzyxActivity.this, CertificationActivity.class);
                // Opens CertificationActivity with type_id "0" and finishes this screen, so going
                // back does not return here.
                intent.putExtra("type_id", "0");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_no:
                // Sets BaseConstants.index to 0 before opening Activity_Main, then finishes this
                // screen.
                BaseConstants.index = 0;
                intent.setClass(QzyxActivity.this, Activity_Main.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化mPopupWindowView
     */
    protected void initmPopupWindowView() {

        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.qzyxdialog, null,
                false);
        // 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup view fills the whole screen, and both of its buttons are routed back to
        // onClick.
        Button btn_yes = (Button) customView.findViewById(R.id.btn_yes);
        Button btn_no = (Button) customView.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
    }

    /**
     * 解析省市区的XML数据
     */

    protected void initProvinceDatas() {
        // Builds name lookups from the province_data.xml asset with SAX. The first province, its
        // first city and that city's first district become the current selection. The maps link
        // each province name to its city names, each city name to its district names, and each
        // district name to its zip code.
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            // The stream is closed only after parse returns, because parse reads the whole stream
            // first.
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0)
                            .getDistrictList();
                    if (districtList != null && !districtList.isEmpty()) {
                        mCurrentDistrictName = districtList.get(0).getName();
                        mCurrentZipCode = districtList.get(0).getZipcode();
                    }
                }
            }
            // Requires a non-null list: a null result throws here and is absorbed by the catch
            // below, leaving the maps empty.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j)
                            .getDistrictList();
                    String[] distrinctNameArray = new String[districtList
                            .size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList
                            .size()];
                    // Keys are names, so a city or district name that repeats under another parent
                    // overwrites the earlier entry in its map.
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(
                                districtList.get(k).getName(), districtList
                                .get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(),
                                districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure, such as a missing asset or malformed XML, is only logged, and fields
            // set before the failure keep their values.
            e.printStackTrace();
        }

    }

    //工作周期
    private void showList(List<Cycle.CycleInfo> list) {
        // Binds the cycle options to their grid. A cell is drawn as selected when its cycle id is
        // in CycleList, and tapping the cell toggles that id and refreshes the grid so convert
        // recolours every cell.
        this.list = list;
        commAdapter = new CommonAdapter<Cycle.CycleInfo>(this, list, R.layout.item_qzyx) {
            @Override
            public void convert(ViewHolder helper, final Cycle.CycleInfo item) {
                final TextView textView = helper.getView(R.id.tv_qzyx_name);
                textView.setText(item.getCycle());
                // Selected cells use the blue background with white text; unselected cells use the
                // white background with the word colour.
                if (CycleList.contains(item.getCycle_id())) {
                    textView.setBackgroundResource(R.drawable.coner_text_bg_blue1);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundResource(R.drawable.coner_text_bg_white);
                    textView.setTextColor(getResources().getColor(R.color.word));
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // CycleList holds cycle ids, not display text: the tapped id is removed if
                        // present, otherwise it is added.
                        if (CycleList.contains(item.getCycle_id())) {
                            for (int i = 0; i < CycleList.size(); i++) {
                                if (CycleList.get(i).equals(item.getCycle_id())) {
                                    CycleList.remove(i);
                                }
                            }
                        } else {
                            CycleList.add(item.getCycle_id());
                        }
                        // Redraws the grid so the tapped cell picks up its new colours.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        jzzq_gridview.setAdapter(commAdapter);


    }

    //工作类型
    private void showList1(List<Intention.IntentionInfo.JobInfo> list) {
        // Works like showList, but for job types, with selection keyed by type_id in JobtypeList
        // while getType() supplies only the label.
        this.list1 = list;
        commAdapter1 = new CommonAdapter<Intention.IntentionInfo.JobInfo>(this, list, R.layout
                .item_qzyx) {
            @Override
            public void convert(ViewHolder helper, final Intention.IntentionInfo.JobInfo item) {
                final TextView textView = helper.getView(R.id.tv_qzyx_name);
                textView.setText(item.getType());
                if (JobtypeList.contains(item.getType_id())) {
                    textView.setBackgroundResource(R.drawable.coner_text_bg_blue1);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundResource(R.drawable.coner_text_bg_white);
                    textView.setTextColor(getResources().getColor(R.color.word));
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (JobtypeList.contains(item.getType_id())) {
                            for (int i = 0; i < JobtypeList.size(); i++) {
                                if (JobtypeList.get(i).equals(item.getType_id())) {
                                    JobtypeList.remove(i);
                                }
                            }
                        } else {
                            JobtypeList.add(item.getType_id());
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        jzyx_gridview.setAdapter(commAdapter1);

    }

    /**
     * 意向城市省份后台返回数据
     */
    public class GetProvinceTask extends AsyncTask<List<NameValuePair>, Void, Province> {

        @Override
        protected void onPostExecute(Province result) {
            super.onPostExecute(result);
            try {


                // Status "200" means success, and any other status shows the server's message. Any
                // exception, including one from a null result or a short AreaList, shows the
                // network-error toast instead.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {

                        // Names and ids are parallel arrays: the adapter shows the names, and a
                        // spinner position indexes the id array.
                        String[] province_name = new String[result.getData().size()];
                        final String[] ProvinceId = new String[result.getData().size()];
                        for (int i = 0; i < result.getData().size(); i++) {
                            province_name[i] = result.getData().get(i).getProvince_name();
                            ProvinceId[i] = result.getData().get(i).getProvince_id();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(QzyxActivity.this, android.R.layout.simple_spinner_item, province_name);
                        adapter.setDropDownViewResource(R.layout.drop_down_item);
                        province_spinner.setAdapter(adapter);
                        // Preselects the saved province: the index whose id equals AreaList entry
                        // 0, taking the last match if there are several, or position 0 if there is
                        // none.
                        int i = 0;
                        if (!AreaList.get(0).equals("")) {
                            for (int j = 0; j < ProvinceId.length; j++) {
                                if (ProvinceId[j].equals(AreaList.get(0))) {
                                    i = j;
                                }
                            }
                        }
                        province_spinner.setSelection(i);

                        // The listener is attached after setSelection; once laid out, the spinner
                        // reports its selection to it, so the preselected province also starts the
                        // city load.
                        province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long id) {
                                // Styles the spinner's shown view with the word colour, a 15sp
                                // single line, and 35dp of right padding converted to pixels.
                                TextView tv = (TextView) arg1;
                                tv.setTextColor(getResources().getColor(R.color.word));
                                tv.setTextSize(15);
                                tv.setSingleLine(true);
                                tv.setPadding(0, 0, ScreenUtils.dp2px(QzyxActivity.this, 35), 0);
                                // Each province choice records its id and requests that province's
                                // cities, and the city callback in turn reloads the districts.
                                provinceid = ProvinceId[pos];
                                mCurrentProviceName = province_spinner.getSelectedItem().toString();
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("province_id", provinceid));
                                new GetCityRequestTask().execute(params);

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });

                    }
                } else {
                    ForumToast.show(result.getMessage());
                    return;
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Province doInBackground(List<NameValuePair>... arg0) {
            // Runs off the main thread: DataDispose performs the request with these parameters and
            // maps the response to a Province.
            Province result = DataDispose.getDataList(QzyxActivity.this, 20, arg0[0], Province.class);
            return result;
        }
    }

    /**
     * 意向城市后台返回数据
     */
    public class GetCityRequestTask extends AsyncTask<List<NameValuePair>, Void, City> {

        @Override
        protected void onPostExecute(City result) {
            super.onPostExecute(result);
            try {


                // Handled like the province response, except that AreaList entry 1 preselects the
                // city.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {

                        String[] city_name = new String[result.getData().size()];
                        final String[] CityId = new String[result.getData().size()];
                        for (int i = 0; i < result.getData().size(); i++) {
                            city_name[i] = result.getData().get(i).getCity_name();
                            CityId[i] = result.getData().get(i).getCity_id();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(QzyxActivity.this, android.R.layout.simple_spinner_item, city_name);
                        adapter.setDropDownViewResource(R.layout.drop_down_item);
                        city_spinner.setAdapter(adapter);
                        int i = 0;
                        if (!AreaList.get(1).equals("")) {
                            for (int j = 0; j < CityId.length; j++) {
                                if (CityId[j].equals(AreaList.get(1))) {
                                    i = j;
                                }
                            }
                        }
                        city_spinner.setSelection(i);

                        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long id) {
                                TextView tv = (TextView) arg1;
                                tv.setTextColor(getResources().getColor(R.color.word));
                                tv.setTextSize(15);
                                tv.setSingleLine(true);
                                tv.setPadding(0, 0, ScreenUtils.dp2px(QzyxActivity.this, 35), 0);
                                // Records cityid and loads the districts for it; districtid keeps
                                // its old value until a district is selected.
                                cityid = CityId[pos];
                                mCurrentCityName = city_spinner.getSelectedItem().toString();
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("city_id", cityid));
                                new GetDistrictRequestTask().execute(params);
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });

                    }
                } else {
                    ForumToast.show(result.getMessage());
                    return;
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected City doInBackground(List<NameValuePair>... arg0) {
            City result = DataDispose.getDataList(QzyxActivity.this, 21, arg0[0], City.class);
            return result;
        }
    }

    /**
     * 意向城市区域后台返回数据
     */
    public class GetDistrictRequestTask extends AsyncTask<List<NameValuePair>, Void, District> {

        @Override
        protected void onPostExecute(District result) {
            super.onPostExecute(result);
            try {


                // Handled like the other area responses, using AreaList entry 2. This is the last
                // level, so a selection only records districtid and the district name.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {

                        String[] district_name = new String[result.getData().size()];
                        final String[] DistrictId = new String[result.getData().size()];
                        for (int i = 0; i < result.getData().size(); i++) {
                            district_name[i] = result.getData().get(i).getDistrict_name();
                            DistrictId[i] = result.getData().get(i).getDistrict_id();
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(QzyxActivity.this, android.R.layout.simple_spinner_item, district_name);
                        adapter.setDropDownViewResource(R.layout.drop_down_item);
                        county_spinner.setAdapter(adapter);
                        int i = 0;
                        if (!AreaList.get(2).equals("")) {
                            for (int j = 0; j < DistrictId.length; j++) {
                                if (DistrictId[j].equals(AreaList.get(2))) {
                                    i = j;
                                }
                            }
                        }
                        county_spinner.setSelection(i);
                        county_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, final int pos, long id) {
                                TextView tv = (TextView) arg1;
                                tv.setTextColor(getResources().getColor(R.color.word));
                                tv.setTextSize(15);
                                tv.setSingleLine(true);
                                tv.setPadding(0, 0, ScreenUtils.dp2px(QzyxActivity.this, 35), 0);
                                districtid = DistrictId[pos];
                                mCurrentDistrictName = county_spinner.getSelectedItem().toString();

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                    }
                } else {

                    ForumToast.show(result.getMessage());
                    return;
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected District doInBackground(List<NameValuePair>... arg0) {
            District result = DataDispose.getDataList(QzyxActivity.this, 22, arg0[0], District.class);
            return result;
        }
    }

    /**
     * 意向信息后台返回数据
     */
    public class GetIntentionRequestTask extends AsyncTask<List<NameValuePair>, Void, Intention> {

        @Override
        protected void onPostExecute(Intention result) {
            super.onPostExecute(result);
            try {
                // Status "200" fills state from the first data item only; "100" shows the message
                // and sends the user to login; any other status just shows the message.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {
                        // These assignments replace the selection lists, so the grids built next
                        // show the saved choices; the province request starts last because its
                        // callback reads AreaList.
                        AreaList = result.getData().get(0).getUser_area();
                        JobtypeList = result.getData().get(0).getUser_job_type();
                        CycleList = result.getData().get(0).getUser_cycle();
                        showList(result.getData().get(0).getCycle_list());
                        showList1(result.getData().get(0).getJob_type_list());
                        getdata();

                    }
                } else if (result.getStatus().equals("100")) {
                    ForumToast.show(result.getMessage());
                    BaseConstants.gotologin(QzyxActivity.this);
                } else {
                    ForumToast.show(result.getMessage());
                    return;
                }
            } catch (Exception e) {
                // A null result or a malformed response lands here, showing the network-error
                // toast and leaving the grids unbuilt.
                ForumToast.show("网络异常！");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Intention doInBackground(List<NameValuePair>... arg0) {
            // Runs off the main thread and maps the response to an Intention using the token
            // parameter.
            Intention result = DataDispose.getDataList(QzyxActivity.this, 30, arg0[0], Intention.class);
            return result;
        }
    }

    /**
     * 提交求职意向
     */
    public class SubmitintentionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            // Dismisses the progress dialog opened in onPreExecute before any early return.
            pdialog.dismiss();
            JsonElement je = JsonMethed.getJsonElement(result);
            // A response that is not a JSON object ends the task silently, without a message.
            if (je == null) return;
            JsonObject jo = JsonMethed.getJsonObject(je);
            if (jo == null) return;
            String status = JsonMethed.getJsonString(jo.get("status"));
            String message = JsonMethed.getJsonString(jo.get("message"));
            if (status.equals("200")) {
                if (type.equals("register")) {
                    // In the register flow, the popup is built and shown at the bottom if absent
                    // or hidden, and dismissed if it is already showing.
                    if (null == popupwindow || !popupwindow.isShowing()) {
                        initmPopupWindowView();
                        // 显示PopupWindow
                        popupwindow.showAtLocation(btn_qzyx, Gravity.BOTTOM, 20, 0);
                    } else {
                        popupwindow.dismiss();
                    }
                } else {
                    ForumToast.show(message);
                    finish();
                }
            } else {
                ForumToast.show(message);
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable; cancelling it only hides the dialog, and the request keeps
            // running.
            pdialog = new ProgressDialog(QzyxActivity.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Sends the three area ids, the pipe-delimited cycles and the JSON job types, and
            // returns the raw response text for onPostExecute to parse.
            String result = DataDispose.Submitintention(provinceid, cityid, districtid, cycle_id, job_type_id);
            return result;
        }
    }
}
