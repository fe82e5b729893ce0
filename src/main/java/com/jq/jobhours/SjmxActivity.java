/*
 * Shows a screen with two tabs: SrmxFragment and TxmxFragment, both built with "sj", placed in
 * R.id.realtabcontent_gzmx. FragmentOrderAdapter receives the fragment list, the tab_gzmx radio
 * group and a start position from the "index" intent extra. When a radio button becomes checked,
 * its listener moves the visible underline image and the blue text colour to that button. onResume
 * checks and styles the button that matches index, so the look fits the start tab. The left title
 * bar view closes the activity.
 */
package com.jq.jobhours;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrimex.adapter.FragmentOrderAdapter;
import com.belrimex.fragment.SrmxFragment;
import com.belrimex.fragment.TxmxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 赏金明细
 */
public class SjmxActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Position in this list is the tab position: 0 is SrmxFragment and 1 is TxmxFragment. These
	 * match the two index values that onResume handles.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup tab_gzmx;
	RadioButton tab_srmx, tab_txmx;
	ImageView img_srmx, img_txmx;
	/**
	 * Start tab from the "index" extra, 0 when the extra is absent. Only 0 and 1 are styled in
	 * onResume; any other value leaves the layout's default state.
	 */
	int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gzmx);
		
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("赏金明细");
		titlebar_left.setOnClickListener(this);
		
		tab_srmx = (RadioButton)findViewById(R.id.tab_srmx);
		tab_txmx = (RadioButton)findViewById(R.id.tab_txmx);
		img_srmx = (ImageView)findViewById(R.id.img_srmx);
		img_txmx = (ImageView)findViewById(R.id.img_txmx);
		
		fragments.add(new SrmxFragment("sj"));
		fragments.add(new TxmxFragment("sj"));
		/**
		 * 底部切换条
		 */
		tab_gzmx = (RadioGroup)findViewById(R.id.tab_gzmx);
		// Must be read before the adapter is built, because it is passed as the adapter's last
		// argument.
		index = getIntent().getIntExtra("index", 0);
		new FragmentOrderAdapter(SjmxActivity.this,fragments,R.id.realtabcontent_gzmx,tab_gzmx,index);
		
		//收入明细页面单选按钮的点击事件
		tab_srmx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Only the checked transition restyles. The other button's unchecked event is
				// ignored, so both views stay consistent while exactly one button is checked.
				if(checked){
					img_srmx.setVisibility(View.VISIBLE);
					img_txmx.setVisibility(View.INVISIBLE);
					tab_srmx.setTextColor(getResources().getColor(R.color.blue));
					tab_txmx.setTextColor(getResources().getColor(R.color.black1));
				}
			}
		});
		
		//提现明细页面单选按钮的点击事件
		tab_txmx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if(checked){
					img_srmx.setVisibility(View.INVISIBLE);
					img_txmx.setVisibility(View.VISIBLE);
					tab_srmx.setTextColor(getResources().getColor(R.color.black1));
					tab_txmx.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// setChecked(true) fires the listener only when the state actually changes. The explicit
		// styling calls cover a button that was already checked, where no event fires.
		if(index == 0){
			tab_srmx.setChecked(true);
			img_srmx.setVisibility(View.VISIBLE);
			img_txmx.setVisibility(View.INVISIBLE);
			tab_srmx.setTextColor(getResources().getColor(R.color.blue));
			tab_txmx.setTextColor(getResources().getColor(R.color.black1));
		}
		if(index == 1){
			tab_txmx.setChecked(true);
			img_srmx.setVisibility(View.INVISIBLE);
			img_txmx.setVisibility(View.VISIBLE);
			tab_srmx.setTextColor(getResources().getColor(R.color.black1));
			tab_txmx.setTextColor(getResources().getColor(R.color.blue));
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Only the title bar's left view is handled; clicks from any other view do nothing.
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
}
