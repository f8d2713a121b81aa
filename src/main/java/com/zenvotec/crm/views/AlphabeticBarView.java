package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the letters "#" and A to Z. Touching or sliding over it reports each letter reached,
 * with its index in the bar, to the OnAlphaChangedListener.
 */
public class AlphabeticBarView extends View {

	public interface OnAlphaChangedListener {
		public void OnAlphaChanged(String s, int index);
	}

	private static final String[] ALPHAS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnAlphaChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Index of the letter last reported, -1 when not touched. */
	private int mChoose = -1;

	public AlphabeticBarView(Context context) {
		super(context);
	}

	public AlphabeticBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / ALPHAS.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < ALPHAS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(ALPHAS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			invalidate();
			return true;
		}
		int index = (int) (event.getY() / getHeight() * ALPHAS.length);
		if (index >= 0 && index < ALPHAS.length && index != mChoose) {
			mChoose = index;
			invalidate();
			if (mListener != null) {
				mListener.OnAlphaChanged(ALPHAS[index], index);
			}
		}
		return true;
	}
}
