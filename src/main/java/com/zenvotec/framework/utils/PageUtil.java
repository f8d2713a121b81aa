package com.zenvotec.framework.utils;

/**
 * Paging window of a list query: the BeginNo/EndNo pair sent with each request. The first page is
 * 0..pageSize, each next page continues where the last one ended; toEnd marks the last page.
 */
public class PageUtil {
	private int mPageSize = 20;
	private int mStart = 0;
	private int mEnd = 20;
	private boolean mIsEnd = false;

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void toStart() {
		mStart = 0;
		mEnd = mPageSize;
		mIsEnd = false;
	}

	public void nextPage() {
		mStart = mEnd;
		mEnd = mStart + mPageSize;
	}

	public void toEnd(int end) {
		mEnd = end;
		mIsEnd = true;
	}

	public int getStart() {
		return mStart;
	}

	public int getEnd() {
		return mEnd;
	}

	public boolean getIsEnd() {
		return mIsEnd;
	}
}
