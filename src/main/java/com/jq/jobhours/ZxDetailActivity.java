/*
 * Hosts two tabs for one job, ZxxqFragment and MyzxFragment, switched by a radio group through
 * FragmentTabAdapter1. The job id is copied from the intent into the static job_id field and
 * passed on to SendZxActivity when the send button is tapped. Each radio button's listener colours
 * the checked one blue and the other white, and the back button finishes the screen.
 */
package com.jq.jobhours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrimex.adapter.FragmentTabAdapter1;
import com.belrimex.fragment.MyzxFragment;
import com.belrimex.fragment.ZxxqFragment;

import java.util.ArrayList;
import java.util.List;

public class ZxDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so each new instance's onCreate overwrites the value for all of them; a screen sets
	 * it back to its own when it resumes. It is null if the extra is missing.
	 */
	public static String job_id = "";
	private RadioGroup radiodroup_zxdetail;
	RadioButton radio_zxdetail;
	RadioButton radio_myzxdetail;
	Button btn_zxdetail;
	int index = 0;
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxdetail);
		job_id = getIntent().getStringExtra("job_id");
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		// onClick handles only titlebar_left and btn_zxdetail, so a tap on titlebar_right falls
		// through the switch without effect.
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);

		radio_zxdetail = (RadioButton) findViewById(R.id.radio_zxdetail);
		radio_myzxdetail = (RadioButton) findViewById(R.id.radio_myzxdetail);

		btn_zxdetail = (Button) findViewById(R.id.btn_zxdetail);
		btn_zxdetail.setOnClickListener(this);

		// Order matters: the adapter receives this list together with index 0, so position 0 is
		// ZxxqFragment and position 1 is MyzxFragment.
		fragments.add(new ZxxqFragment());
		fragments.add(new MyzxFragment());
		radiodroup_zxdetail = (RadioGroup) findViewById(R.id.radiodroup_zxdetail);
		// the adapter wires the fragments to the radio group itself
		new FragmentTabAdapter1(this,
				fragments, R.id.realtabcontent_zxdetail, radiodroup_zxdetail,
				index);
		// The two listeners keep the colours exclusive: on check, each sets its own text blue and
		// the other's white; unchecking does nothing, since the newly checked button's listener
		// already handles the swap.
		radio_zxdetail
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radio_zxdetail.setTextColor(getResources().getColor(
									R.color.blue));
							radio_myzxdetail.setTextColor(getResources().getColor(
									R.color.white));
						}
					}
				});
		
		radio_myzxdetail
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					radio_zxdetail.setTextColor(getResources().getColor(
							R.color.white));
					radio_myzxdetail.setTextColor(getResources().getColor(
							R.color.blue));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		job_id = getIntent().getStringExtra("job_id");
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_zxdetail:
			it.setClass(ZxDetailActivity.this, SendZxActivity.class);
			// Reads the static field at click time rather than this activity's own intent.
			it.putExtra("job_id", job_id);
			startActivity(it);
			break;
		}
	}

}
