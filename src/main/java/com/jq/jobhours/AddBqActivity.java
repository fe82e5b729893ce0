/*
 * Lets the user pick up to three distinct tags for a profile and save them to the server. The
 * incoming "list" extra holds the current tags and is shown in one grid; a fixed set of preset
 * tags fills a second grid. Typed text or a tap on a preset adds to that same list, and each tag's
 * delete icon removes it. Save joins the list into one string, AddTagTask sends it in the
 * background, and a "200" reply broadcasts "ImgRefresh" and closes the screen.
 */
package com.jq.jobhours;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.belrimex.view.NoScrollGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签
 *
 */
public class AddBqActivity extends BaseActivity implements OnClickListener {

	/**
	 * ngv_bq1 shows the chosen tags in list through commAdapter; ngv_bq2 shows the preset tags in
	 * list1 through commAdapter1.
	 */
	NoScrollGridView ngv_bq1, ngv_bq2;
	List<String> list, list1;
	CommonAdapter commAdapter, commAdapter1;

	/**
	 * Copied into list1 in initView and offered as one-tap choices in the second grid.
	 */
	private String[] BQ = new String[] { "大学生", "个高", "爱笑", "80后", "认真", "执着",
			"70后", "男青年", "有上进心" };

	EditText et_bq;
	TextView tv_bq;
	/**
	 * Built on the UI thread by the Save click before AddTagTask starts, then read by
	 * doInBackground.
	 */
	String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbq);
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("添加标签");
		titlebar_right.setText("保存");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);

		ngv_bq1 = (NoScrollGridView) findViewById(R.id.ngv_bq1);
		ngv_bq2 = (NoScrollGridView) findViewById(R.id.ngv_bq2);
		et_bq = (EditText) findViewById(R.id.et_bq);
		tv_bq = (TextView) findViewById(R.id.tv_bq);
		tv_bq.setOnClickListener(this);
		list = new ArrayList<String>();
		Intent intent = getIntent();
		// The caller's list object itself becomes the shared list that the adapters and every add
		// and delete handler change.
		list = intent.getStringArrayListExtra("list");
		showList(list);

		list1 = new ArrayList<String>();

		for (int i = 0; i < BQ.length; i++) {
			list1.add(BQ[i]);
		}

		showList(list);
		showList1(list1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Joins the tags with a bar before, between and after, e.g. [a, b] gives "|a|b|". An
			// empty list skips the loop and sends "".
			tag = "";
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					tag = "|" + list.get(i) + "|";
				} else {
					tag += list.get(i) + "|";
				}
			}
			// Runs only after tag has been built, so the background thread sends the finished
			// string.
			new AddTagTask().execute();
			break;

		case R.id.tv_bq:
			// Empty input is rejected before the limit and duplicate checks run.
			if (et_bq.getText().length() == 0) {
				ForumToast.show("请输入要贴上的标签");
				return;
			}
			// Once three tags are held, any further add is refused; the duplicate test is an exact
			// string match, so "80后" and " 80后" count as different tags.
			if (list.size() >= 3) {
				ForumToast.show("只能添加三个标签");
			} else {
				if (list.contains(et_bq.getText().toString())) {
					ForumToast.show("不能添加相同标签");
				} else {
					list.add(et_bq.getText().toString());
					commAdapter.onDateChange(list);
					// The input is cleared only after a successful add, so rejected text stays for
					// editing.
					et_bq.setText("");
				}

			}

			break;

		}
	}

	/**
	 * Storing the argument in the field makes the adapter, add handlers and delete handlers all
	 * work on one list.
	 */
	private void showList(List<String> list) {
		this.list = list;
		commAdapter = new CommonAdapter<String>(AddBqActivity.this, list,
				R.layout.item_bq1) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.tv_bq1, item);
				ImageView iv_bq_del = helper.getView(R.id.iv_bq_del);
				// Each delete icon is bound to its tag text rather than a grid position.
				iv_bq_del.setOnClickListener(new onClickColler(item));
			}
		};
		ngv_bq1.setAdapter(commAdapter);
	}

	private void showList1(List<String> list1) {
		this.list1 = list1;
		commAdapter1 = new CommonAdapter<String>(AddBqActivity.this, list1,
				R.layout.item_bq2) {

			@Override
			public void convert(ViewHolder helper, final String item) {
				helper.setText(R.id.tv_bq2, item);
				helper.getView(R.id.tv_bq2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same three-tag limit and duplicate rule as typed input.
								if (list.size() >= 3) {
									ForumToast.show("只能添加三个标签");
								} else {
									if (list.contains(item)) {
										ForumToast.show("不能添加相同标签");
									} else {
										list.add(item);
										commAdapter.onDateChange(list);
									}
								}

							}
						});
			}
		};
		ngv_bq2.setAdapter(commAdapter1);
	}

	private class onClickColler implements OnClickListener {
		String item;

		public onClickColler(String item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Finds the index whose text equals item; because adds refuse duplicates, at most one
			// entry matches.
			int loc = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(item)) {
					loc = i;
				}
			}
			list.remove(loc);
			commAdapter.onDateChange(list);
		}

	}

	public class AddTagTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement element = null;
			pdialog.dismiss();
			// An unparsable reply only closes the dialog and keeps the screen open.
			element = JsonMethed.getJsonElement(result);
			if (element == null) {
				return;
			}
			JsonObject entityJson = JsonMethed.getJsonObject(element);
			if (entityJson != null) {
				JsonElement statusJson = entityJson.get("status");
				String status = JsonMethed.getJsonString(statusJson);
				JsonElement messageJson = entityJson.get("message");
				String message = JsonMethed.getJsonString(messageJson);
				// A non-"200" status shows the server message and keeps the screen open for
				// another try; "200" shows it, broadcasts the refresh and then finishes.
				if (!status.equals("200")) {
					ForumToast.show(message);
					return;
				} else {
					ForumToast.show(message);
					Intent intent = new Intent("ImgRefresh");
					sendBroadcast(intent);

				}
			}
			// Reached after a successful save, or when the reply is not a JSON object.
			finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(AddBqActivity.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.Tag(tag);

		}
	}

}
