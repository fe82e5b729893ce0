/*
 * Draws one calendar day cell and reports taps or center/Enter key presses on it to an OnItemClick
 * listener. setData fills in the date and status before drawing. onDraw then paints, in order: a
 * white border, a status bitmap picked by type, a corner triangle when a record exists, and the
 * centered day number. The scaled bitmaps are static, so every new cell reloads them and
 * overwrites them for all cells at its own size.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.belrimex.util.ScreenUtils;
import com.jq.jobhours.R;

import java.util.Calendar;

public class DateWidgetDayCell extends View {

    /**
     * Receives the cell itself, so the listener can read the tapped day through getDate.
     */
    public static interface OnItemClick
    {
        public void OnClick(DateWidgetDayCell item);
    };
	
    public static int ANIM_ALPHA_DURATION = 100;
    
    /**
     * The bmp_ fields hold the decoded drawables and the b_ fields hold copies scaled to the cell
     * size; drawDayView paints the b_ copies at 0,0.
     */
    public static Bitmap bmp_kx;
    public static Bitmap bmp_ml;    
    public static Bitmap bmp_sm;
    public static Bitmap bmp_dj;
    public static Bitmap b_kx;
    public static Bitmap b_ml;    
    public static Bitmap b_sm;
    public static Bitmap b_dj;
    
    private DateWidgetDayCell.OnItemClick itemClick = null;
	private Paint pt = new Paint();
	private RectF rect = new RectF();
	
	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;
	//是否存在日程
	private boolean hasRecord = false;
	/**
	 * Picks the background (1, 2 and 3 draw b_kx, b_ml and b_sm; any other value draws none) and
	 * the day number's text color.
	 */
	private int type= 0;
	int iWidth = 0, iHeight = 0;

	private static final int fTextSize = 34;
	
	/**
	 * The layout size is fixed to iWidth by iHeight, and the shared bitmaps are rescaled to the
	 * same size so a bitmap drawn at the origin covers the whole cell.
	 */
	public DateWidgetDayCell(Context context,int iWidth,int iHeight) {
        super(context);
        setFocusable(true);
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        
        bmp_kx = BitmapFactory.decodeResource(getResources(), R.drawable.rq_hui);
        b_kx = Bitmap.createScaledBitmap(bmp_kx,iWidth, iHeight, false);
        
        bmp_ml  = BitmapFactory.decodeResource(getResources(), R.drawable.rq_lan);
        b_ml  = Bitmap.createScaledBitmap(bmp_ml ,iWidth, iHeight, false);
        
        bmp_sm = BitmapFactory.decodeResource(getResources(), R.drawable.rq_hui);
        b_sm = Bitmap.createScaledBitmap(bmp_sm,iWidth, iHeight, false);
	}
	
	/**
	 * clear() zeroes every field, including the time, so the result is midnight of the stored day;
	 * iDateMonth goes straight into Calendar.MONTH, which counts January as 0.
	 */
	public Calendar getDate()
	{
		Calendar r_data = Calendar.getInstance();
		r_data.clear();
		
		r_data.set(Calendar.YEAR, iDateYear);
		r_data.set(Calendar.MONTH, iDateMonth);
		r_data.set(Calendar.DAY_OF_MONTH, iDateDay);
		return r_data;
	}

	/**
	 * bIsActiveMonth is true only when the month equals IsActiveMonth. bToday and bHoliday are
	 * Boolean objects, so passing null throws a NullPointerException on unboxing.
	 */
	public void setData(int iDateYear,int iDateMonth,int iDateDay,Boolean bToday,Boolean bHoliday,int IsActiveMonth,boolean hasRecord,int type)
	{
		this.iDateYear = iDateYear;
		this.iDateMonth = iDateMonth;
		this.iDateDay = iDateDay;	
		this.sDate = Integer.toString(iDateDay);
		this.bIsActiveMonth = iDateMonth == IsActiveMonth;
		
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord  = hasRecord;
		this.type =type;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{				
		super.onDraw(canvas);
		// Insets by 1 px on each side; for a 100x80 view the rect runs from 1,1 to 99,79, and the
		// text centering and reminder triangle are both measured against it.
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1);
	
		boolean selected = IsViewFocused();		
		drawDayView(canvas, selected); 
		drawDayNumber(canvas);
	}
	
	/**
	 * True while the view holds focus or a finger is down on it.
	 */
	public boolean IsViewFocused()
	{
		return isFocused() || bTouchedDown;
	}
	
	private void drawDayView(Canvas canvas, boolean selected){ 
		pt.setColor(getResources().getColor(android.R.color.white));
		canvas.drawLine(1, 0, getWidth()-1 ,0 ,pt);
		canvas.drawLine(getWidth()-1, 1 ,getWidth()-1,getHeight()-2 ,pt);
		canvas.drawLine(0, 0 ,0,getHeight()-1 ,pt);
		canvas.drawLine(0, getHeight()-2, getWidth()-1 ,getHeight()-2 ,pt);
		pt.setColor(getResources().getColor(android.R.color.transparent));
		switch (this.type){
		case 1:
			canvas.drawBitmap(b_kx, 0, 0, null);//空闲
			break;
		case 2:
			canvas.drawBitmap(b_ml, 0, 0, null);//忙碌
			break;
		case 3:
			canvas.drawBitmap(b_sm, 0, 0, null);//不在学期
			break;
		}
		canvas.drawRect(rect, pt);		
		// Records show as a triangle drawn after the background, so it stays on top.
		if(hasRecord){	
			CreateReminder(canvas,getResources().getColor(R.color.specialReminder));
		}
	}	
	
	/**
	 * ascent is negative, so negating it and adding descent gives the full line height at the
	 * current text size.
	 */
	private int getTextHeight(){ 
		return (int)(-pt.ascent()+pt.descent());		
	}	
	
	public void drawDayNumber(Canvas canvas){
		pt.setTypeface(null);		
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(ScreenUtils.dp2px(getContext(),17));
		pt.setUnderlineText(false);
		// Type 3 uses the word color, type 1 uses black1, and any other type uses white.
		if(type == 3)
			pt.setColor(getResources().getColor(R.color.word));
		else if(type == 1)
			pt.setColor(getResources().getColor(R.color.black1));
		else
			pt.setColor(getResources().getColor(R.color.white));
	
		// Horizontal centering: left edge plus half the rect width minus half the text width. For
		// left 1, width 98 and a 20 px wide text, x = 1 + 49 - 10 = 40.
		int r_x = (int)rect.left + ((int)rect.width() >> 1) - ((int)pt.measureText(sDate) >> 1);
	    // The baseline sits so the text block is vertically centered. For height 80, text height
	    // 24 and a bottom metric of 5, y = 80 - (56 / 2) - 5 = 47.
	    int r_y = (int)(getHeight() - ((getHeight()- getTextHeight()) / 2)  - pt.getFontMetrics().bottom);
		canvas.drawText(sDate, r_x, r_y,pt);
		
		pt.setUnderlineText(false);
		invalidate(); 
	}	
		
	/**
	 * Fills a right triangle in the top-right corner whose legs are a quarter of the rect width
	 * (24.5 px for a width of 98). The FILL_AND_STROKE style stays set on the shared paint
	 * afterwards.
	 */
	public void CreateReminder(Canvas canvas,int color)
	{
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setColor(color);
		Path path = new Path();

		path.moveTo(rect.right - rect.width() / 4, rect.top);
		path.lineTo(rect.right , rect.top);
		path.lineTo(rect.right , rect.top + rect.width() / 4);
		path.lineTo(rect.right - rect.width() / 4, rect.top);
		path.close();
		canvas.drawPath(path, pt);
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Redraws only when the value actually changes.
		if (bSelected != selected) { 
			bSelected = selected; 
			invalidate();  
		}
	}
	
	public void setItemClick(DateWidgetDayCell.OnItemClick val)
	{
		itemClick = val;
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	public void doItemClick()
	{
		if (itemClick != null)
			itemClick.OnClick(this);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event){
		boolean ret = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bTouchedDown = true;
			
			invalidate();			
			startAlphaAnimIn(this);
			
			ret = true;
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			bTouchedDown = false;
			invalidate();
			
			ret = true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			bTouchedDown = false;
			invalidate();
			doItemClick();
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The superclass result is returned unchanged; the D-pad center and Enter keys
		// additionally fire the click.
		boolean ret =  super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
			doItemClick();
		return ret;
	}
	
    /**
     * Fades the view from half to full opacity over ANIM_ALPHA_DURATION milliseconds (100 unless
     * that static field is changed).
     */
    public static void startAlphaAnimIn(View view)
    {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1);
        anim.setDuration(ANIM_ALPHA_DURATION);
        anim.startNow();
        view.startAnimation(anim);
    }
 
}
