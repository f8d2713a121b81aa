package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager: each child is one page as wide as this view. A sideways swipe of a quarter
 * of the width turns to the next or previous page; the PageListener hears every page shown by
 * snapToScreen or a swipe.
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		public void page(int page);
	}

	private int mCurScreen = 0;
	private PageListener mPageListener;
	private int mTouchSlop;
	private float mDownX;
	private float mLastMotionX;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	/**
	 * Shows page whichScreen (kept within the pages there are) and tells the PageListener.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (mPageListener != null) {
			mPageListener.page(whichScreen);
		}
	}

	/** A new set of pages starts at its first page. */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		mCurScreen = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, height);
		}
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways move takes the gesture from the page.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mLastMotionX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			int maxX = Math.max(0, (getChildCount() - 1) * width);
			int x = Math.max(0, Math.min(maxX, getScrollX() + dx));
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = mDownX - ev.getX();
			if (moved > width / 4 && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (moved < -width / 4 && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else {
				scrollTo(mCurScreen * width, 0);
			}
			break;
		}
		return true;
	}
}
