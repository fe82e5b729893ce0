/*
 * Shows a ranking list loaded from the server, in one of two modes chosen by the "type" extra:
 * "cfb" or anything else. The mode sets the title, the column label, the request code for
 * DataDispose.getDataList (24 or 25) and which level field and icon set each row uses.
 * GetTreasurerecordTask loads the records off the main thread. Its onPostExecute gives each record
 * its 0-based position as an index string and passes the list to showList. showList binds rows
 * through a CommonAdapter, choosing rank images, trend icons and level icons from string fields of
 * each record.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.model.Treasurerecord;
import com.belrimex.view.ForumToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 财富榜，猎人榜
 */
public class TopActivity extends BaseActivity implements View.OnClickListener{
	private ListView mXlistView;// 榜单列表
	/**
	 * Replaced as a whole by showList; null until the first non-empty load.
	 */
	List<Treasurerecord.TreasurerecordInfo> list;// 榜单数据
	CommonAdapter commAdapter;//适配器列表
	TextView tv_top_totlemoney;//工资。赏金 文字
	/**
	 * From the "type" extra. initView, the task and convert all call equals on it, so the extra
	 * must be present.
	 */
	String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);
		type = getIntent().getStringExtra("type");
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		tv_top_totlemoney = (TextView)findViewById(R.id.tv_top_totlemoney);
		mXlistView = (ListView) findViewById(R.id.lv_top);
		
		if(type.equals("cfb")){
			titlebar_name.setText("财富榜");
			tv_top_totlemoney.setText("工资总额");
		}else{
			titlebar_name.setText("猎人榜");
			tv_top_totlemoney.setText("赏金总额");
		}
		// Called last in initView, so the title and label are set before any data arrives.
		getdata();
	}
	
	/**
	 * 获取榜单数据
	 */
	private void getdata() {
		// Sent empty; the mode is chosen by the request code in doInBackground, not by parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new GetTreasurerecordTask().execute(params);// 获取数据
	}
	
	/**
	 * 获取点击事件
	 */
	@Override
	public void onClick(View view) {
		// titlebar_right is also wired to this listener, but its clicks fall through and do
		// nothing.
		switch (view.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
		}
	}
	
	/**
	 * 显示榜单列表
	 * 
	 * @param lvlist
	 */
	private void showList(List<Treasurerecord.TreasurerecordInfo> lvlist) {
		// Each call builds a new adapter over the given list instead of updating an existing one.
		list = lvlist;
		commAdapter = new CommonAdapter<Treasurerecord.TreasurerecordInfo>(this, list,R.layout.item_top) {
			@Override
			public void convert(ViewHolder helper,Treasurerecord.TreasurerecordInfo item) {
				// Shows only the first character of the nickname followed by "**". substring(0, 1)
				// needs a nickname of at least one character.
				helper.setText(R.id.tv_xm, item.getNickname().substring(0, 1)+"**");
				helper.setText(R.id.tv_totlemoney, item.getIncome());

				// The trend arrives as an arrow character. Any value other than the two arrows
				// gets the flat icon.
				if(item.getSort().equals("↑")){
					helper.getView(R.id.iv_sj).setBackgroundResource(R.drawable.cfb_up);
				}else if(item.getSort().equals("↓")){
					helper.getView(R.id.iv_sj).setBackgroundResource(R.drawable.cfb_down);
				}else{
					helper.getView(R.id.iv_sj).setBackgroundResource(R.drawable.cfb_heng);
				}
				
				ImageView iv_mc = helper.getView(R.id.iv_mc);
				// index is the 0-based row position set in onPostExecute, so rows 0 to 9 get rank
				// images 1 to 10. Rows past 9 show none, also in a reused view.
				iv_mc.setBackgroundResource(0);
				if(item.getIndex().equals("0")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_1);
				}
				if(item.getIndex().equals("1")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_2);
				}
				if(item.getIndex().equals("2")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_3);
				}
				if(item.getIndex().equals("3")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_4);
				}
				if(item.getIndex().equals("4")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_5);
				}
				if(item.getIndex().equals("5")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_6);
				}
				if(item.getIndex().equals("6")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_7);
				}
				if(item.getIndex().equals("7")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_8);
				}
				if(item.getIndex().equals("8")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_9);
				}
				if(item.getIndex().equals("9")){
					iv_mc.setBackgroundResource(R.drawable.cfb_pm_10);
				}
				
				// "cfb" uses the user level with grdj icons; any other type uses the hunter level
				// with lrdj icons. Only levels "1" to "8" show an icon.
				helper.getView(R.id.iv_dj).setBackgroundResource(0);
				if(type.equals("cfb")){
					if(item.getUserlv().equals("1")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_1);
					}else if(item.getUserlv().equals("2")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_2);
					}else if(item.getUserlv().equals("3")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_3);
					}else if(item.getUserlv().equals("4")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_4);
					}else if(item.getUserlv().equals("5")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_5);
					}else if(item.getUserlv().equals("6")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_6);
					}else if(item.getUserlv().equals("7")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_7);
					}else if(item.getUserlv().equals("8")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_grdj_8);
					}
				}else{
					if(item.getHunterlv().equals("1")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_1);
					}else if(item.getHunterlv().equals("2")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_2);
					}else if(item.getHunterlv().equals("3")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_3);
					}else if(item.getHunterlv().equals("4")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_4);
					}else if(item.getHunterlv().equals("5")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_5);
					}else if(item.getHunterlv().equals("6")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_6);
					}else if(item.getHunterlv().equals("7")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_7);
					}else if(item.getHunterlv().equals("8")){
						helper.getView(R.id.iv_dj).setBackgroundResource(R.drawable.grzx_lrdj_8);
					}
				}
			}
		};
		mXlistView.setAdapter(commAdapter);
	}
	
	/**
	 * 获取榜单数据
	 */
	public class GetTreasurerecordTask extends AsyncTask<List<NameValuePair>, Void, Treasurerecord> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only while pdialog is null. Once one exists, later
			// loads show no new dialog.
			if(pdialog == null){
				pdialog = new ProgressDialog(TopActivity.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected Treasurerecord doInBackground(List<NameValuePair>... params) {
			// Request code 24 for "cfb", 25 otherwise; both results parse into Treasurerecord.
			if(type.equals("cfb")){
				return DataDispose.getDataList(TopActivity.this, 24, params[0], Treasurerecord.class);
			}else{
				return DataDispose.getDataList(TopActivity.this, 25, params[0], Treasurerecord.class);
			}
		}

		@Override
		protected void onPostExecute(Treasurerecord result) {
			super.onPostExecute(result);
			// Any exception in this handling lands in the catch below. For example, a null result
			// makes result.getStatus() throw.
			try {
				pdialog.dismiss();
				// A status other than "200" is ignored and no message is shown.
				if (result.getStatus().equals("200")) {
					// An empty list leaves the ListView unchanged and sets no adapter.
					if (result.getData().size() != 0) {
						if(type.equals("cfb")){
							for (int i = 0; i < result.getData().size(); i++) {
								// Both branches number the rows the same way. The 0-based position
								// becomes the index string that convert maps to rank images, so
								// the first record shows cfb_pm_1.
								result.getData().get(i).setIndex(i+"");
							}
						}else{
							for (int i = 0; i < result.getData().size(); i++) {
								result.getData().get(i).setIndex(i+"");
							}
						}
						// Runs only after every record has its index, because convert reads it
						// when each row is bound.
						showList(result.getData());
					}
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
}
