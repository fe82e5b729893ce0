/*
 * Wraps one PopupWindow around a layout inflated from a resource id and dims the host activity
 * while it shows. The constructor inflates the view, and one of the init overloads must then
 * create the window before the show, animation or drop-down methods are called. Only
 * showAtLocation checks for a missing window. Showing animates the activity window's alpha from 1
 * to 0.5, and dismissal animates it back, both gated by periodAlpha. After that the optional
 * dismiss runnable runs.
 */
package com.belrimex.sys;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jq.jobhours.R;

/**
 * Popupwindow的统一管理类
 */

public class PopupWindowManager {

    private View view;
    private PopupWindow popupWindow;
    /**
     * Gates dimming: showing dims only when the value is 0 or 1, and dismissal restores only when
     * it is 1 or more, so the default of 1 does both.
     */
    private int periodAlpha = 1;
    private Activity activity;
    /**
     * Runs after every dismissal, whatever triggered it, once any alpha restore has been started.
     */
    private Runnable runnable;

    public PopupWindowManager(Activity activity, int viewId) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(viewId, null);
    }

    /**
     * Both shorthand overloads pass true for focus, so the window closes on an outside tap only
     * when isOutside is also true.
     */
    public View init(int width, int height) {
        return init(width, height, true, true);
    }

    public View init(int width, int height, boolean isOutside) {
        return init(width, height, isOutside, true);
    }

    public View init(int width, int height, boolean isOutside, boolean isFocus) {
        // 两个都为true才能点空白关闭
        popupWindow = new PopupWindow(view, width, height, isFocus && isOutside);
        // 允许超出屏幕边界
        popupWindow.setClippingEnabled(false);
        // 外部是否可点
        popupWindow.setOutsideTouchable(isOutside);
        // 当setOutsideTouchable，setBackgroundDrawable，isFocus，三个都通过后才能隐藏popupwindow
        if (isOutside) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        // 适应软键盘
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 软键盘弹出时调整大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // With periodAlpha 0 the window is dimmed on show but not restored here, so the
                // activity stays at 0.5 alpha. With 2, nothing dims on show, yet this still
                // animates from 0.5 to 1.
                if (periodAlpha >= 1) {
                    setAlpha(activity, 0.5f, 1f);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

        return view;
    }

    public void showAtLocation(int gravity) {
        showAtLocation(gravity, 0, 0);
    }

    public void showAtLocation(int gravity, int x, int y) {
        // Anchors to the root of the activity's content view, so the activity must already have
        // its layout set.
        showAtLocation(activity.findViewById(android.R.id.content).getRootView(), gravity, x, y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while the window is showing is ignored, which also keeps the dim animation
        // from running twice.
        if (popupWindow == null || popupWindow.isShowing()) return;
        if (periodAlpha <= 1 && periodAlpha >= 0) {
            setAlpha(activity, 1f, 0.5f);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Unlike showAtLocation, this neither dims the activity nor checks that init ran.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view);
    }

    /**
     * 设置从底部出来的动画
     */
    public void setFromScreenBottom() {
        popupWindow.setAnimationStyle(R.style.AnimTranslateBottom);
    }

    /**
     * 设置从右边出来的动画
     */
    public void setFromScreenRight() {
        popupWindow.setAnimationStyle(R.style.AnimTranslateRight);
    }

    /**
     * 设置从顶部出来动画
     */
    public void setFromTop() {
        popupWindow.setAnimationStyle(R.style.AnimScalTop);
    }

    /**
     * 设置从底部出来动画
     */
    public void setFromBottom() {
        popupWindow.setAnimationStyle(R.style.AnimScaleBottom);
    }

    /**
     * 设置透明的转化间隔
     *
     * @param periodAlpha 0~1 显示时变暗，>=1 关闭时恢复
     */
    public void setPeriodAlpha(int periodAlpha) {
        this.periodAlpha = periodAlpha;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setDismissRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 点击该View关闭PopupWindow
     *
     * @param view ClickView
     */
    public void setViewCancel(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 获取PopupWindow的根View
     */
    public View getView() {
        return view;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setAlpha(final Activity context, float before, float later) {
        // The same attribute object is updated on each frame and reapplied, because changing it
        // alone does not affect the window. The fade lasts 200 ms.
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(before, later);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (float) animation.getAnimatedValue();
                context.getWindow().setAttributes(params);
            }
        });
        valueAnimator.start();
    }

}
