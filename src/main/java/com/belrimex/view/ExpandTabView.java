/*
 * Lays out a row of filter buttons, each opening a drop-down popup that holds a view the caller
 * supplies. setValue builds the row: it wraps each view in a RelativeLayout half the screen high,
 * inflates a button for it and tags the button with its index. A button click resets every
 * button's style and then calls startAnimation, which opens, closes or switches the one shared
 * PopupWindow. A switch between tabs dismisses the popup, and onDismiss reopens it on the new
 * position. Content views implementing ViewBaseAction receive show and hide calls as the popup
 * opens and closes.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.util.ScreenUtils;
import com.jq.jobhours.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：筛选
 * */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	private Context mContext;
	private ArrayList<TextView> mToggleButton;
	private ArrayList<ImageView> mToggleimage;
	private PopupWindow popupWindow;
	private int selectPosition;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Index i in this list, mToggleButton, mToggleimage and clickView all belong to the same tab.
	 */
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private OnButtonClickListener mOnButtonClickListener;
	/**
	 * Stays -1 until the first click; startAnimation compares it with selectPosition to tell a tab
	 * switch from a second tap on the same tab.
	 */
	private int lastPosition = -1;
	private ListView mlist = null;
	private List<View> clickView=new ArrayList<View>();


	public ExpandTabView(Context context) {
		super(context);
		mToggleButton = new ArrayList<TextView>();
		mToggleimage=new ArrayList<ImageView>();
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mToggleButton = new ArrayList<TextView>();
		mToggleimage=new ArrayList<ImageView>();
		init(context);
	}

	/**
	 * The title is set only for an in-range position; afterwards every button returns to the grey
	 * text and down-arrow look.
	 */
	public void setTitle(String title, int position) {
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(title);
		}
		
		for (int i = 0; i < mToggleButton.size(); i++) {
			mToggleButton.get(i).setTextColor(Color.parseColor("#444444"));
			mToggleimage.get(i).setBackgroundResource(R.drawable.type_sanjiaodown);
		}

	}

	public void setTitle(String value) {
		
	}

	/**
	 * 传递listView对象过来
	 * 
	 * @param listView
	 */
	public void setListview(ListView listView) {
		mlist = listView;
	}

	/**
	 * Returns an empty string for a position past the end or for a null text.
	 */
	public String getTitle(int position) {
		if ((position < mToggleButton.size())
				&& (mToggleButton.get(position).getText() != null)) {
			return mToggleButton.get(position).getText().toString();
		} else {
			return "";
		}
	 }
	
	public List<View> getClickView(){
		return clickView;
	}
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}

	/**
	 * Returns without doing anything if init has not stored a context. Each call appends further
	 * tabs to the existing ones.
	 */
	public void setValue( ArrayList< View > mViews) {

		if (mContext == null) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < mViews.size(); i++) {

			RelativeLayout r = new RelativeLayout(mContext);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					(int) (displayHeight * 0.5)
			);

			r.addView (mViews.get(i), rl);
			// 将展开的view添加到数组中
			mViewArray.add(r);

			// Inflated with attachToRoot false so it gets this layout's params, then added
			// explicitly.
			final View v = inflater.inflate(
					R.layout.view_button,
					this, 
					false
			);
			clickView.add(v);

			final TextView btxt=(TextView) v.findViewById(R.id.btxt);
			final ImageView bimg=(ImageView) v.findViewById(R.id.bimg);
			addView(v);

			// 添加中间区域中间分割的
			View tv = new View(mContext);
			tv.setBackgroundColor(mContext.getResources().getColor(R.color.xian));
			// Dividers go only between buttons, so n tabs get n - 1 of them.
			if (i < mViews.size() - 1) {
				addView(tv, new LayoutParams(2, LayoutParams.FILL_PARENT));
			}

			mToggleButton.add(btxt);
			mToggleimage.add(bimg);
			// The tag is the index of the wrapper just added; the click handler reads it back as
			// selectPosition.
			v.setTag(mViewArray.size() - 1);
			
			// 点击展开view的空白处时收起
			r.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					btxt.setTextColor(Color.parseColor("#444444"));
					bimg.setBackgroundResource(R.drawable.type_sanjiaodown);
					
                    
                    for (int i = 0; i < mToggleButton.size(); i++) {
            			mToggleButton.get(i).setTextColor(Color.parseColor("#444444"));
            			mToggleimage.get(i).setBackgroundResource(R.drawable.type_sanjiaodown);
            		}
	                
					onPressBack();
					
				}
			});
			// 让显示view的底部设为透明
			r.setBackgroundColor( mContext.getResources().getColor( R.color.transparent_background ));

			// 让按钮效果变成选中效果or未选择效果。
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPosition = (Integer) v.getTag();
					// 点击后将listview的位置向下移动
					if (mlist != null) {
						// Scrolls the list so item 1 sits 36 dp below its top.
						mlist.setSelectionFromTop(1, ScreenUtils.dp2px(mContext, 36));
					}
					

	                for (int i = 0; i < mToggleButton.size(); i++) {
            			mToggleButton.get(i).setTextColor(Color.parseColor("#444444"));
            			mToggleimage.get(i).setBackgroundResource(R.drawable.type_sanjiaodown);
            		}
	
	
				
					// 开始动画效果
					startAnimation();
					// Once startAnimation returns, an open popup marks this button blue with an up
					// arrow; a closed one leaves it grey.
					if (popupWindow.isShowing()) {
						

						btxt.setTextColor(Color.parseColor("#34A4FA"));
						bimg.setBackgroundResource(R.drawable.type_sanjiaoup);
					} else {
						
						btxt.setTextColor(Color.parseColor("#444444"));
						bimg.setBackgroundResource(R.drawable.type_sanjiaodown);
					}
					lastPosition = selectPosition;
					if (mOnButtonClickListener != null ) {
						mOnButtonClickListener.onClick( selectPosition );
					}
				}
			} );
		}
	}

	/**
	 * Creates the popup lazily, screen-sized and non-focusable, holding the first selected
	 * wrapper. A closed popup is shown. An open popup is dismissed; when the tab differs from the
	 * last one, this view is registered as the dismiss listener first, so onDismiss reopens the
	 * popup with the new content. A second tap on the same tab therefore just closes it.
	 */
	private void startAnimation() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(
					mViewArray.get(selectPosition),
					displayWidth,
					displayHeight
			);
			popupWindow.setFocusable(false);
			popupWindow .setOutsideTouchable(true);
		}

		if ( !popupWindow.isShowing() ) {
			showPopup( selectPosition );
		} else {
			if (lastPosition != selectPosition) {
				// 这让popwindow不消失而切换
				popupWindow.setOnDismissListener(this);
			}
			popupWindow.dismiss();
			hideView();
		}
		lastPosition = selectPosition;
	}

	private void showPopup(int position) {
		
		// show() reaches the caller's view inside the wrapper, and the content view is replaced
		// only when it differs.
		View mTempView = mViewArray.get(selectPosition).getChildAt(0);
		if (mTempView instanceof ViewBaseAction) {
			ViewBaseAction f = (ViewBaseAction) mTempView;
			f.show();
		}
		if (popupWindow.getContentView() != mViewArray.get( position ) )
	        popupWindow.setContentView( mViewArray.get( position ) );		
		showAsDropDown(popupWindow, this, 0, 0);
	}
	
	 /**
	  * On API 24 and later the popup height is set to the space between the anchor's visible
	  * bottom and the screen bottom; with a 1920 px screen and an anchor ending at 300, that is
	  * 1620.
	  */
	 public void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff , int yoff) {
		    if (Build.VERSION.SDK_INT >= 24) {
		        Rect visibleFrame = new Rect();
		        anchor.getGlobalVisibleRect(visibleFrame);
		        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
		        popupWindow.setHeight(height);
		        popupWindow.showAsDropDown(anchor , xoff, yoff);  
		    } else {  
		        popupWindow.showAsDropDown(anchor,xoff, yoff);  
		    }  
		}

	/**
	 * 退出dropdown
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
			return true;
		} else {
			return false;
		}
	}

	// 隐藏动画
	private void hideView() {
		View mTempView = mViewArray.get(selectPosition).getChildAt(0);
		if (mTempView instanceof ViewBaseAction) {
			ViewBaseAction f = (ViewBaseAction) mTempView;
			f.hide();
		}
	}

	@Override
	public void onDismiss() {
		showPopup(selectPosition);
		popupWindow.setOnDismissListener(null);
	}

	private void init(Context context) {
		this.mContext = context;
		// The screen size is read once here and used for the popup size and the wrapper height.
		displayWidth = ScreenUtils.getInstance().getWidth();
		displayHeight = ScreenUtils.getInstance().getHeight();
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
	

	public interface OnButtonClickListener {
		public void onClick(int selectPosition);
	}
	
	

}
