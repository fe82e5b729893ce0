/*
 * Draws a centred row of page dots, one per page, and uses a different drawable for the current
 * page. setTotalPage and setCurrentPage hold the state that onDraw reads, and setCurrentPage asks
 * for a redraw when the page changes.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrimex.util.ScreenUtils;
import com.jq.jobhours.R;

public class PageIndicatorView extends View {
    /**
     * -1 means no page is selected, so no dot is highlighted until setCurrentPage picks one.
     */
    private int mCurrentPage = -1;
    private int mTotalPage = 0;
    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
        // Keeps the current page inside the new range. With a total of 0 it becomes -1.
        if(mCurrentPage >= mTotalPage)
            mCurrentPage = mTotalPage - 1;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        // Out-of-range pages and repeats of the current page are ignored, so invalidate runs only
        // on a real change.
        if(currentPage >= 0 && currentPage < mTotalPage && mCurrentPage != currentPage)
        {
            mCurrentPage = currentPage;
            this.invalidate();
        }
    }

    public PageIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public PageIndicatorView(Context context)
    {
        super(context);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint  p = new Paint(Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        Rect drawingRect = new Rect();
        this.getDrawingRect(drawingRect);
        int width;
        int height;
        int space;//页与页之间的间距
        int screenWidth=ScreenUtils.getInstance().getWidth();
        // Screens that ScreenUtils reports as 320 wide or less get 8-pixel dots 5 apart.
        if(screenWidth<=320){
            width=8;
            height=8;
            space=5;
        }else{
            width=20;
            height=20;
            space=8;
        }

        //背景图片起始坐标
        int nLeftPos = drawingRect.width() - ((width*mTotalPage) +((mTotalPage-1)*space));
        // Halving the leftover width centres the row. For 5 pages of 20 with gaps of 8, the row is
        // 5*20+4*8=132, so in a 300-wide view the first dot starts at (300-132)/2=84.
        nLeftPos = nLeftPos / 2;
        int nTopPos = (drawingRect.height() - height) / 2;

        for(int index = 0; index < mTotalPage; ++index)
        {
            int nDotResource = R.drawable.dian;
            if(index == mCurrentPage)
                nDotResource = R.drawable.dian_ok;
            Rect dotRect=new Rect();
            dotRect.left=nLeftPos;
            dotRect.top=nTopPos;
            dotRect.right=nLeftPos+width;
            dotRect.bottom=nTopPos+height;
            Bitmap bitmap=BitmapFactory.decodeResource(getResources(), nDotResource);
            // With a null source rectangle the whole bitmap is scaled into dotRect, so the
            // drawable's own size does not matter.
            canvas.drawBitmap(bitmap, null, dotRect, p);
            nLeftPos += width+space;
        }
    }

    public void DrawImage(Canvas canvas,Bitmap img,int x,int y,int w,int h,int bx,int by){
        Rect src = new Rect();//图片>>矩形(原矩形)
        Rect dst = new Rect();//屏幕矩形（目标矩形）

        src.left = bx;
        src.top = by;
        src.right = bx + w;
        src.bottom = by + h;

        dst.left = x;
        dst.top = y;
        dst.right = x + w;
        dst.bottom = y + h;
    }
}
