/*
 * Shows text items in an inflated ListView with a footer view below them, and passes taps to a
 * registered OnSelectListener as position and text. The first item starts selected and its text
 * becomes showText. UpdataItem replaces the adapter with one built from a new list. show and hide
 * do nothing.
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

public class ViewLeft extends RelativeLayout implements ViewBaseAction {

	private TextAdapter adapter;
	private Context mcontext;
	private  int mDistance=0;
	/**
	 * Keeps this default when the item array is empty, since nothing replaces it then.
	 */
	private String showText="item1";
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private ListView mListView;
    private String[] items = new String[0];
	
	/**
	 * The array is stored before init because init builds the adapter from it. The two layout
	 * constructors leave it empty.
	 */
	public ViewLeft(Context context,String[] items) {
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
		mInflater.inflate(R.layout.view_distance, this,true);
		
		View footerView = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
		
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context,items);
		// mDistance is 0, so the loop marks index 0 selected without notifying and stops at once.
		// An empty array skips the loop.
		for (int i = 0; i < items.length; i++) {
			if(mDistance==0){
				adapter.setSelectedPositionNoNotify(i);
				showText=items[i];
				break;
			}
		}
		
		mListView.setAdapter(adapter);
		mListView.addFooterView(footerView);
		
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// showText changes only when a listener is set, so a tap with no listener
					// leaves it unchanged.
					showText=items[position];
					mOnSelectListener.getValue(position,items[position]);
				}
			}
		});
	}

	/**
	 * Rebinds the list to a fresh adapter and selects the new first entry. The new click handler
	 * reads from this list, not from the items array.
	 */
	public void UpdataItem(List<String> items){
		adapter = new TextAdapter(mcontext,items);
		for (int i = 0; i < items.size(); i++) {
			if(mDistance==0){
				adapter.setSelectedPositionNoNotify(i);
				showText=items.get(i);
				break;
			}
		}

		mListView.setAdapter(adapter);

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
