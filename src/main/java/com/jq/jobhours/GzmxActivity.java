/*
 * Shows the wage detail screen, which has two tabs over one fragment container. onCreate builds
 * the two fragments and hands them, with the radio group and a starting tab index, to
 * FragmentOrderAdapter. Each radio button's listener marks its own tab as active by showing its
 * indicator image and colouring its text. onResume re-applies the tab chosen by the "index" extra
 * each time the screen returns to the foreground. The title bar's left view closes the activity.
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

public class GzmxActivity extends BaseActivity implements View.OnClickListener {
  ImageView img_srmx, img_txmx;
  private RadioGroup tab_gzmx;
  RadioButton tab_srmx, tab_txmx;
  int index = 0;
  /**
   * The order matters: position 0 is the SrmxFragment tab and position 1 the TxmxFragment tab,
   * matching the values of index.
   */
  public List<Fragment> fragments = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gzmx);
    titlebar_name = (TextView) findViewById(R.id.titlebar_name);
    titlebar_left = (TextView) findViewById(R.id.titlebar_left);
    titlebar_right = (TextView) findViewById(R.id.titlebar_right);
    titlebar_left.setVisibility(View.VISIBLE);
    titlebar_right.setVisibility(View.INVISIBLE);
    titlebar_name.setVisibility(View.VISIBLE);
    titlebar_name.setText("工资明细");
    titlebar_left.setOnClickListener(this);
    tab_srmx = (RadioButton) findViewById(R.id.tab_srmx);
    tab_txmx = (RadioButton) findViewById(R.id.tab_txmx);
    img_srmx = (ImageView) findViewById(R.id.img_srmx);
    img_txmx = (ImageView) findViewById(R.id.img_txmx);
    fragments.add(new SrmxFragment("gz"));
    fragments.add(new TxmxFragment("gz"));
    tab_gzmx = (RadioGroup) findViewById(R.id.tab_gzmx);
    // A caller can open the second tab by passing an "index" extra of 1; without the extra the
    // first tab is used.
    index = getIntent().getIntExtra("index", 0);
    // No reference to the adapter is kept, so any wiring it does between the radio group and the
    // container happens in its constructor.
    new FragmentOrderAdapter(GzmxActivity.this, fragments, R.id.realtabcontent_gzmx,
        tab_gzmx, index);
    tab_srmx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button does any styling; the button that loses its check gets
        // false and changes nothing, so the checked listener alone sets the state of both tabs.
        if (isChecked) {
          img_srmx.setVisibility(View.VISIBLE);
          img_txmx.setVisibility(View.INVISIBLE);
          tab_srmx.setTextColor(getResources().getColor(R.color.blue));
          tab_txmx.setTextColor(getResources().getColor(R.color.black1));
        }
      }
    });
    tab_txmx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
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
    // Values of index other than 0 or 1 match neither branch, so no tab is checked here.
    if (index == 0) {
      tab_srmx.setChecked(true);
      img_srmx.setVisibility(View.VISIBLE);
      img_txmx.setVisibility(View.INVISIBLE);
      tab_srmx.setTextColor(getResources().getColor(R.color.blue));
      tab_txmx.setTextColor(getResources().getColor(R.color.black1));
    }
    if (index == 1) {
      tab_txmx.setChecked(true);
      img_srmx.setVisibility(View.INVISIBLE);
      img_txmx.setVisibility(View.VISIBLE);
      tab_srmx.setTextColor(getResources().getColor(R.color.black1));
      tab_txmx.setTextColor(getResources().getColor(R.color.blue));
    }
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    // The left title view is the only view given this listener, so other ids fall through and do
    // nothing.
    int vid = v.getId();
    if (vid == R.id.titlebar_left) {
      finish();
    }
  }
}
