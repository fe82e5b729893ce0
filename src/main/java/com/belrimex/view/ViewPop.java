/*
 * Shows text items in an inflated ListView over the popup background colour, and passes taps to a
 * registered OnSelectListener as position and text. The first item starts selected and its text
 * becomes showText. UpdataItem swaps in a new list and can preselect another position. show and
 * hide do nothing.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrimex.adapter.TextAdapter;
import com.jq.jobhours.R;

import java.util.List;

public class ViewPop extends RelativeLayout implements ViewBaseAction {

	private TextAdapter adapter;
	private Context mcontext;
	private  int mDistance=0;
	private String showText="item1";
	private OnSelectListener mOnSelectListener;

	public ViewPop(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private ListView mListView;
    private String[] items = new String[0];
	
	/**
	 * The array is stored before init because init builds the adapter from it. The layout
	 * constructors leave it empty, so the list starts blank.
	 */
	public ViewPop(Context context, String[] items) {
		super(context);
        this.items=items;
        init(context);
	}
	
	public String getShowText(){
		return showText;
	}
	
	private void init(Context context){
		mcontext=context;
		
		LayoutInflater mInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_pop, this,true);

		this.setBackgroundResource(R.color.popup_bg);

		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context,items);
		// mDistance is 0, so index 0 is marked selected without notifying and the loop stops. An
		// empty array leaves showText at its default.
		for (int i = 0; i < items.length; i++) {
			if(mDistance==0){
				adapter.setSelectedPositionNoNotify(i);
				showText=items[i];
				break;
			}
		}
		
		mListView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// showText is updated only when a listener is set.
					showText=items[position];
					mOnSelectListener.getValue(position,items[position]);
				}
			}
		});
	}

	/**
	 * Builds a fresh adapter from the list, selects its first entry and rebinds the ListView. The
	 * new click handler reads from this list, not from the items array.
	 */
	public void UpdataItem(List<String> items,int position){
		adapter = new TextAdapter(mcontext,items);
		for (int i = 0; i < items.size(); i++) {
			if(mDistance==0){
				adapter.setSelectedPositionNoNotify(i);
				showText=items.get(i);
				break;
			}
		}

		mListView.setAdapter(adapter);

		// A non-negative position replaces the first-entry selection. For example, 2 highlights
		// the third entry, while -1 keeps the first. showText still holds the first entry's text.
		if(position>=0){
			adapter.setSelectedPositionNoNotify(position);
		}

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					showText=items.get(position);
					mOnSelectListener.getValue(position,showText);
				}
			}
		});
	}

	public interface OnSelectListener {
		void getValue(int position,String showText);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	@Override
	public void show() {

		
	}

	@Override
	public void hide() {

		
	}
}
