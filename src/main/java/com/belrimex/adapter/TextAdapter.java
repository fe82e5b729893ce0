/*
 * Single-choice text list whose rows come from either a List or an array, depending on which
 * constructor was used. The other source stays null. One shared click listener reads each row's
 * position from its tag, stores it as the selection and forwards it to an optional
 * OnItemClickListener. Rows are highlighted by comparing their text with the stored selectedText,
 * not by position.
 */
package com.belrimex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jq.jobhours.R;

import java.util.List;

public class TextAdapter extends ArrayAdapter<String> {

    /**
     * -1 means nothing is selected. selectedText stays empty until an in-range position is chosen.
     */
    private int selectedPos = -1;
    private String selectedText = "";
    private Context mContext;
    private List<String> mListData;
    private String[] mArrayData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public TextAdapter(Context mContext, List<String> mListData) {
        // The resource id handed to ArrayAdapter is not used by this class's getView, which
        // inflates choose_item itself.
        super(mContext, R.string.no_data, mListData);
        this.mContext = mContext;
        this.mListData = mListData;
        init();
    }

    public TextAdapter(Context mContext, String[] mArrayData) {
        super(mContext, R.string.no_data, mArrayData);
        this.mContext = mContext;
        this.mArrayData = mArrayData;
        init();
    }
    
    private void init() {
        // Created once and shared by every row. The tag is reset on each bind, so a recycled row
        // reports its current position.
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
            }
        };
    }

    /**
     * Sets the selected position.
     * @param selectedPos the selected position
     * 设置选中项目
     */
    public void setSelectedPosition(int selectedPos) {
        // A position at or past the end leaves the selection unchanged and triggers no redraw. For
        // an array-backed adapter mListData is null, so only the array branch can apply.
        if (mListData != null && selectedPos < mListData.size()) {
            this.selectedPos = selectedPos;
            selectedText = mListData.get(selectedPos);
            notifyDataSetChanged();
        } else if (mArrayData != null && selectedPos < mArrayData.length) {
            this.selectedPos = selectedPos;
            selectedText = mArrayData[selectedPos];
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the selected position without notifying.
     * @param selectedPost the selected position
     * 设置选中项目no notify
     */
    public void setSelectedPositionNoNotify(int selectedPost) {
        // Unlike setSelectedPosition, the position is stored even when out of range, and
        // selectedText then keeps its old value. Rows are not redrawn until the caller calls
        // notifyDataSetChanged.
        this.selectedPos = selectedPost;
        if (mListData != null && selectedPos < mListData.size()) {
            selectedText = mListData.get(selectedPos);
        } else if (mArrayData != null && selectedPost < mArrayData.length) {
            selectedText = mArrayData[selectedPos];
        }
    }

    /**
     * Gets the selected position.
     * @return the selected position
     * 得到选中项目
     */
    public int getSelectedPosition() {
    	// The array is checked first. A stored position past the end, which
    	// setSelectedPositionNoNotify can leave, reads back as -1.
    	if(mArrayData != null&& selectedPos < mArrayData.length)
    	{
    		return selectedPos;
    	}
    	else if(mListData != null&& selectedPos < mListData.size()){
    		return selectedPos;
    	}
    	else
    		return -1;
        
    }

    private View.OnClickListener onClickListener;
    
    @SuppressLint("ViewHolder")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        if (convertView == null) {
        	item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
        }else
        {
        	item = (LinearLayout) convertView;
        }
        // Set on every bind because convertView may have shown another position before.
        item.setTag(position);
        String text = "";
        if (mListData != null) {
            if (position < mListData.size()) {
                text = mListData.get(position);
            }
        } else if (mArrayData != null) {
            if (position < mArrayData.length) {
                text = mArrayData[position];
            }
        }
        LinearLayout roller_layout = (LinearLayout) item.findViewById(R.id.layout_choose);
        TextView textView = (TextView) item.findViewById(R.id.tv_choose);
        textView.setText(text);
        // Matching by text means two rows holding the same string are both highlighted. Only the
        // background differs between the branches, since both set the black1 text color.
        if (selectedText != null && selectedText.equals(text)) {
        	textView.setTextColor(mContext.getResources().getColor(R.color.black1));
        	roller_layout.setBackgroundColor(mContext.getResources().getColor(R.color.hui));

        } else {
        	textView.setTextColor(mContext.getResources().getColor(R.color.black1));
        	roller_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        item.setOnClickListener(onClickListener);
        return item;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
