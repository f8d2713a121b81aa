package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its OnLoadMoreListener for the next page when its last row comes into view,
 * and its OnRefreshListener for a refresh when pulled down at the top. It holds one header row
 * (for the pull), so item clicks arrive at the data position plus one. A footer row shows while a
 * page is loading.
 */
public class AutoLoadPull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnLoadMoreListener mLoadMoreListener;
	private OnRefreshListener mRefreshListener;

	private boolean mDoRefreshOnUIChanged = true;
	private boolean mAutoLoadMore = true;
	private boolean mCanLoadMore = true;
	private boolean mCanRefresh = true;
	private boolean mIsLastPage = false;
	/** True from a load-more request until onLoadMoreComplete. */
	private boolean mIsLoading = false;

	private TextView mLoadingView;

	/** Y of the touch that started at the top of the list, or -1. */
	private float mPullStartY = -1;

	public AutoLoadPull2RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public AutoLoadPull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoLoadPull2RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The header row is empty; it only marks the top of the list for the pull.
		LinearLayout header = new LinearLayout(context);
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mLoadingView = new TextView(context);
		mLoadingView.setText("正在加载...");
		mLoadingView.setTextColor(Color.GRAY);
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setPadding(0, 20, 0, 20);
		footer.addView(mLoadingView);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	/**
	 * The listener also gets refresh requests when it is an OnRefreshListener.
	 */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		if (listener instanceof OnRefreshListener) {
			mRefreshListener = (OnRefreshListener) listener;
		}
	}

	/** Whether a refresh is asked for when the list changes size, as on its first layout. */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		mDoRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/** No more pages will be asked for once the last page is set. */
	public void setmIsLastPage(boolean isLastPage) {
		mIsLastPage = isLastPage;
	}

	public void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
	}

	/** Ends the current load-more; the next one may start when the end is reached again. */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		hideLoadingView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	private void loadMore() {
		if (mCanLoadMore && mAutoLoadMore && !mIsLastPage && !mIsLoading && mLoadMoreListener != null) {
			mIsLoading = true;
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDoRefreshOnUIChanged && mCanRefresh && mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPullStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A pull of a fifth of the list height at the top asks for a refresh.
			if (mPullStartY >= 0 && mCanRefresh && mRefreshListener != null
					&& getFirstVisiblePosition() == 0 && ev.getY() - mPullStartY > getHeight() / 5) {
				mRefreshListener.onRefresh();
			}
			mPullStartY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
