/*
 * Stacks a header label, a scrolling child made by the subclass and a footer label in a vertical
 * LinearLayout, and turns vertical drags at the child's edges into pull-to-refresh and
 * pull-to-load gestures. onInterceptTouchEvent watches each gesture and, once checkPullMode picks
 * a direction, claims the rest of it so onTouchEvent can grow the header or footer. Header and
 * footer each keep their own state, which sets their text and decides on release whether the
 * listener is called. Only the label heights change; the child shrinks as they grow because it
 * holds the leftover weight.
 */
package com.belrimex.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：竖排的头部文字、可刷新的控件 T、底部文字。
 * 在顶部下拉超过触发高度后松手开始刷新 (onPullDownToRefresh)；开启 pull-load 时在底部上拉同样触发
 * 加载 (onPullUpToRefresh)。调用方在数据回来后调用 onPullDownRefreshComplete / onPullUpRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后（或 doPullRefreshing）调用
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉松手后（或滚动到底部自动加载时）调用
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * While dragged, header and footer each move from reset to pull to release. When the finger
	 * lifts past the trigger they go from release to refreshing. They return to reset when the
	 * drag falls short or the caller reports completion.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Which edge the current gesture drags. It stays NONE until checkPullMode decides, and it is
	 * reset on every down, up and cancel.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_PULL_DOWN = 1;
	private static final int MODE_PULL_UP = 2;

	/** 手指移动距离与头部/底部展开高度之比 */
	private static final float OFFSET_RADIO = 2.0f;

	private T mRefreshableView;
	private TextView mHeaderLayout;
	private TextView mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private CharSequence mLastUpdatedLabel;
	private int mHeaderState = STATE_RESET;
	private int mFooterState = STATE_RESET;
	/**
	 * Label height in pixels at which a drag switches to release, and at which a refreshing label
	 * is held. It is 60dp, so 120px at density 2.
	 */
	private int mTriggerSize;
	private int mTouchSlop;
	private int mMode = MODE_NONE;
	/**
	 * Y the drag is measured from. It is moved to the point where the mode was chosen, so the
	 * label grows from 0 instead of jumping by the touch slop.
	 */
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerSize = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderLayout = createLabel(context);
		mFooterLayout = createLabel(context);
		// This runs inside the base constructor, before any subclass field initializer has run, so
		// an implementation must not rely on its own fields.
		mRefreshableView = createRefreshableView(context);

		// Both labels start 0 high and so are hidden. The child gets height 0 with weight 1, so it
		// takes all the space the labels leave.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.parseColor("#666666"));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return label;
	}

	/**
	 * 创建可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 是否已到顶部，可以下拉刷新
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 是否已到底部，可以上拉加载
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 是否可以在底部上拉加载
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 是否在滚动到底部时自动加载
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 头部第二行显示的文字（上次更新时间）
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		// Re-applies the current state only to rebuild the header text with the new label; the
		// state itself does not change.
		setHeaderState(mHeaderState);
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so a header that is being dragged, or already reset, is left
		// untouched.
		if (mHeaderState == STATE_REFRESHING) {
			setHeaderState(STATE_RESET);
			setLabelHeight(mHeaderLayout, 0);
		}
	}

	/**
	 * 上拉加载结束，收起底部
	 */
	public void onPullUpRefreshComplete() {
		if (mFooterState == STATE_REFRESHING) {
			setFooterState(STATE_RESET);
			setLabelHeight(mFooterLayout, 0);
		}
	}

	/**
	 * 延迟 delayMillis 后进入刷新状态并回调 onPullDownToRefresh，如同用户下拉松手。
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Posted to this view's queue, so startRefreshing runs on the UI thread after delayMillis.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	private void startRefreshing() {
		// Keeps a repeated start, such as a second doPullRefreshing, from calling the listener
		// twice for one refresh.
		if (mHeaderState == STATE_REFRESHING) {
			return;
		}
		setHeaderState(STATE_REFRESHING);
		setLabelHeight(mHeaderLayout, mTriggerSize);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 进入加载状态并回调 onPullUpToRefresh
	 */
	protected void startLoading() {
		// Same guard as startRefreshing. The list subclass calls this from scroll-state changes,
		// so it may arrive many times while one load runs.
		if (mFooterState == STATE_REFRESHING) {
			return;
		}
		setFooterState(STATE_REFRESHING);
		setLabelHeight(mFooterLayout, mTriggerSize);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claims the gesture only after a pull mode is set; until then events flow to the child so
		// it can scroll normally.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mMode = MODE_NONE;
			return false;
		}
		// Once a mode is set, each later move is taken at once. Returning true makes the framework
		// cancel the child's gesture and route the rest to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mMode != MODE_NONE) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			checkPullMode(ev);
			break;
		}
		return mMode != MODE_NONE;
	}

	/**
	 * 手指移动超过 touchSlop 时判断是否开始下拉（已在顶部）或上拉（已在底部且允许上拉加载）
	 */
	private void checkPullMode(MotionEvent ev) {
		// Positive deltaY means the finger moved down. Example: with a slop of 16px, a finger 20px
		// below the start while the child is at its top begins a pull-down.
		float deltaY = ev.getY() - mStartY;
		if (Math.abs(deltaY) > mTouchSlop) {
			if (deltaY > 0 && mHeaderState != STATE_REFRESHING
					&& isReadyForPullDown()) {
				mMode = MODE_PULL_DOWN;
				mStartY = ev.getY();
			} else if (deltaY < 0 && mPullLoadEnabled
					&& mFooterState != STATE_REFRESHING && isReadyForPullUp()) {
				// Pull-up needs mPullLoadEnabled; loading through startLoading from scrolling does
				// not.
				mMode = MODE_PULL_UP;
				mStartY = ev.getY();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按在没有子控件接收的地方（如头部文字）时，由这里接着判断
			mStartY = ev.getY();
			mMode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Reached when no child took the down event, so onInterceptTouchEvent never chose the
			// mode and the choice is made here.
			if (mMode == MODE_NONE) {
				checkPullMode(ev);
			}
			if (mMode == MODE_PULL_DOWN) {
				// Label height is half the drag distance and never negative. Example: with a 120px
				// trigger, a 260px drag gives 130px and the release state, and dragging back to
				// 200px gives 100px and pull again.
				int offset = (int) Math.max(0, (ev.getY() - mStartY) / OFFSET_RADIO);
				setLabelHeight(mHeaderLayout, offset);
				setHeaderState(offset >= mTriggerSize ? STATE_RELEASE : STATE_PULL);
				return true;
			} else if (mMode == MODE_PULL_UP) {
				int offset = (int) Math.max(0, (mStartY - ev.getY()) / OFFSET_RADIO);
				setLabelHeight(mFooterLayout, offset);
				setFooterState(offset >= mTriggerSize ? STATE_RELEASE : STATE_PULL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The mode is copied before it is cleared, so the branch below still knows which label
			// this gesture moved.
			int mode = mMode;
			mMode = MODE_NONE;
			if (mode == MODE_PULL_DOWN) {
				// Only a drag that ended past the trigger starts a refresh, which holds the header
				// at trigger height; a shorter one collapses it.
				if (mHeaderState == STATE_RELEASE) {
					startRefreshing();
				} else {
					setHeaderState(STATE_RESET);
					setLabelHeight(mHeaderLayout, 0);
				}
				return true;
			} else if (mode == MODE_PULL_UP) {
				if (mFooterState == STATE_RELEASE) {
					startLoading();
				} else {
					setFooterState(STATE_RESET);
					setLabelHeight(mFooterLayout, 0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void setLabelHeight(TextView label, int height) {
		ViewGroup.LayoutParams params = label.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, so move events that leave the offset
		// alone trigger no layout pass.
		if (params.height != height) {
			params.height = height;
			label.setLayoutParams(params);
		}
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		String text;
		if (state == STATE_RELEASE) {
			text = "松开后刷新";
		} else if (state == STATE_REFRESHING) {
			text = "正在刷新...";
		} else {
			text = "下拉可以刷新";
		}
		// The last-updated text, when set and non-empty, goes on a second line under the state
		// text.
		if (mLastUpdatedLabel != null && mLastUpdatedLabel.length() > 0) {
			text = text + "\n" + mLastUpdatedLabel;
		}
		mHeaderLayout.setText(text);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		if (state == STATE_RELEASE) {
			mFooterLayout.setText("松开后加载");
		} else if (state == STATE_REFRESHING) {
			mFooterLayout.setText("正在加载...");
		} else {
			mFooterLayout.setText("上拉可以加载更多");
		}
	}

}
