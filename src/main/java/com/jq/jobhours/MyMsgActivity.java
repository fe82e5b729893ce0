/*
 * Hosts two message tabs on one screen: GzMsgFragment and XtMsgFragment are added to fragments in
 * that order and handed to FragmentOrderAdapter along with the RadioGroup, the container id and
 * starting index 0. Each tab's checked listener shows its own indicator image, hides the other one
 * and swaps the blue and black1 text colors. The title bar's left view closes the activity.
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
import com.belrimex.fragment.GzMsgFragment;
import com.belrimex.fragment.XtMsgFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements View.OnClickListener{

	RadioButton tab_gzxx,tab_xtxx;
	ImageView img_gzxx,img_xtxx;
	private RadioGroup tab_mymsg;
	/**
	 * Starting tab passed to FragmentOrderAdapter; 0 is the first fragment added.
	 */
	int index=0;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_left=(TextView) findViewById(R.id.titlebar_left);
		titlebar_right=(TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的消息");
		titlebar_left.setOnClickListener(this);//返回按钮
		
		tab_gzxx = (RadioButton) findViewById(R.id.tab_gzxx);
		tab_xtxx = (RadioButton) findViewById(R.id.tab_xtxx);
		img_gzxx = (ImageView) findViewById(R.id.img_gzxx);
		img_xtxx = (ImageView) findViewById(R.id.img_xtxx);
		
		fragments.add( new GzMsgFragment());
		fragments.add( new XtMsgFragment());
		tab_mymsg = (RadioGroup) findViewById(R.id.tab_mymsg);
		// The fragments must be in the list before this call; the activity keeps no reference to
		// the adapter.
		new FragmentOrderAdapter(this, fragments, R.id.realtabcontent_mymsg, tab_mymsg, index);
		
		tab_gzxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked button changes the views, so each tab switch updates the
				// images and colors once.
				if (isChecked){
					img_gzxx.setVisibility(View.VISIBLE);
					img_xtxx.setVisibility(View.INVISIBLE);
					tab_gzxx.setTextColor(getResources().getColor(R.color.blue));
					tab_xtxx.setTextColor(getResources().getColor(R.color.black1));
				}
			}
		});
		
		tab_xtxx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					img_gzxx.setVisibility(View.INVISIBLE);
					img_xtxx.setVisibility(View.VISIBLE);
					tab_gzxx.setTextColor(getResources().getColor(R.color.black1));
					tab_xtxx.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other click does nothing.
		switch(v.getId()){
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
}
