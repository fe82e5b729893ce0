/*
 * Hosts the four bottom tabs. After the view is inflated, it creates one fragment per tab and
 * hands them to FragmentTabMianAdapter, together with the container id, the radio group and the
 * starting index from BaseConstants.index. On each resume it re-reads that shared index and checks
 * the matching radio button. Another screen can therefore set BaseConstants.index to choose which
 * tab is selected when this one resumes.
 */
package com.belrimex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrimex.adapter.FragmentTabMianAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.view.RoundImageView;
import com.jq.jobhours.Activity_Main;
import com.jq.jobhours.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainFragement extends BaseFragment implements View.OnClickListener {

    private RadioGroup mTabRg;
    Activity_Main mMain = null;
    RoundImageView roundimg_left;
    TextView tv_name;
    RadioButton tab_rb_1,tab_rb_2,tab_rb_3,tab_rb_4;
    int index = 0;
    /**
     * Positions in this list line up with the radio buttons checked in onResume: 0 is tab_rb_1,
     * through 3 for tab_rb_4.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    RelativeLayout rl_content;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.content, container, false);
        mMain = (Activity_Main) getActivity();
        tab_rb_1 = (RadioButton)contentView.findViewById(R.id.tab_rb_1);
        tab_rb_2 = (RadioButton)contentView.findViewById(R.id.tab_rb_2);
        tab_rb_3 = (RadioButton)contentView.findViewById(R.id.tab_rb_3);
        tab_rb_4 = (RadioButton)contentView.findViewById(R.id.tab_rb_4);
        mTabRg = (RadioGroup) contentView.findViewById(R.id.tab_rg_menu);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments.add(new FirstFragment());
        fragments.add(new SecondFragment());
        fragments.add(new ThirdFragment());
        fragments.add(new FourthFragment());
        index = BaseConstants.index;
        // The adapter is not stored; only its constructor is called, with index as the tab to
        // start on.
        new FragmentTabMianAdapter(getActivity(), fragments, R.id.realtabcontent,mTabRg,index);
    }

    @Override
    public void onResume() {
        // Example: an index of 2 checks tab_rb_3. A value outside 0 to 3 matches no branch, so the
        // previous check stays.
        index = BaseConstants.index;
        if(index==0){
            tab_rb_1.setChecked(true);
        }
        if(index==1){
            tab_rb_2.setChecked(true);
        }
        if(index==2){
            tab_rb_3.setChecked(true);
        }
        if(index==3){
            tab_rb_4.setChecked(true);
        }
        super.onResume();
        MobclickAgent.onPageStart( "MainFragement" );
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "MainFragement" );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }



}
