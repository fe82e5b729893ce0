/*
 * Main screen with four tab fragments switched through a RadioGroup by FragmentTabAdapter, and a
 * sliding left menu toggled by the round avatar. Each tab's checked listener shows rl_content for
 * tabs 1 and 3 and hides it for tabs 2 and 4. Back exits the application only when pressed twice
 * within two seconds.
 */
package com.jq.jobhours;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrimex.adapter.FragmentTabAdapter;
import com.belrimex.fragment.FirstFragment;
import com.belrimex.fragment.FourthFragment;
import com.belrimex.fragment.SecondFragment;
import com.belrimex.fragment.ThirdFragment;
import com.belrimex.sys.BaseApplication;
import com.belrimex.view.RoundImageView;
import com.belrimex.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to FragmentTabAdapter as the starting tab index.
	 */
	int index=0;
	private RadioGroup mTabRg;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	RoundImageView roundimg_left;
	private SlidingMenu mLeftMenu;
	TextView tv_name;
	RelativeLayout rl_content;
	RadioButton tab_rb_1,tab_rb_2,tab_rb_3,tab_rb_4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mLeftMenu = (SlidingMenu) findViewById(R.id.id_menu);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		roundimg_left = (RoundImageView)findViewById(R.id.roundimg_left);
		roundimg_left.setOnClickListener(this);
		tab_rb_1 = (RadioButton)findViewById(R.id.tab_rb_1);
		tab_rb_2 = (RadioButton)findViewById(R.id.tab_rb_2);
		tab_rb_3 = (RadioButton)findViewById(R.id.tab_rb_3);
		tab_rb_4 = (RadioButton)findViewById(R.id.tab_rb_4);
		
		// Order matters: fragment positions line up with tab_rb_1 to tab_rb_4 in the radio group.
		fragments.add(new FirstFragment());
		fragments.add(new SecondFragment());
		fragments.add(new ThirdFragment());
		fragments.add(new FourthFragment());

		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		// The fragment list, the realtabcontent container and the radio group are handed over
		// here, and tab switching is left to this adapter.
		new FragmentTabAdapter(this, fragments, R.id.realtabcontent, mTabRg,index);
		
		// Each listener reacts only when its tab becomes checked, so unchecking a tab never
		// changes rl_content.
		tab_rb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rl_content.setVisibility(View.VISIBLE);
				}
			}
		});
		tab_rb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rl_content.setVisibility(View.GONE);
				}
			}
		}); 
		tab_rb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rl_content.setVisibility(View.VISIBLE);
				}
			}
		});

		tab_rb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					rl_content.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.roundimg_left) {
			mLeftMenu.toggle();
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Needs a gap of 2000 ms or less to exit: a press at 10000 then 11500 exits, while
			// 10000 then 12500 shows the hint again and restarts the window.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// Closes the application through BaseApplication before finishing this activity;
				// the key event then falls through to super.onKeyUp.
				BaseApplication.getInstance().exit();
				super.finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
