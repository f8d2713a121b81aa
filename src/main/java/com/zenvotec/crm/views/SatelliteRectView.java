/*
 * Draws a bar chart of satellite signal strengths over three horizontal guide lines labelled 55,
 * dB and 20. Callers fill three parallel lists through the setters and then post any message to
 * the handler from getHandler, whose handleMessage calls invalidate. Each onDraw recomputes all
 * positions from the window size held by Global.G, then draws bars, lines and axis text in that
 * order. Layout constants are pixel values on a 320 by 480 reference screen, kept as fractions of
 * that size so they scale to the real window.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SatelliteRectView extends View {

	public static boolean isRun;
	private final float WIDTH = 320;
	private final float HEIGHT = 480;
	private final float RECTSPACE = 5;
	private final float RECTWIDTH = 17;
	private final float FIRSTX = 30;
	private final float RECTENDY = 120;
	private final float TOPLINESTARTY = 50;
	private final float LINEWIDTH = 300;
	private final float PRETEXTX = 8;

	private final float preTextXScale = PRETEXTX / WIDTH;// 固定文本X坐标占手机宽的比例
	private final float rectSpaceScale = RECTSPACE / WIDTH;// 矩形、矩形间的间隔占手机宽的比例
	private final float rectWidthScale = RECTWIDTH / WIDTH;// 矩形的宽占手机宽的比例
	private final float firstXScale = FIRSTX / WIDTH;// 第一条矩形X值占手机宽的比例
	private final float rectEndYScale = RECTENDY / HEIGHT;// 底部水平线Y值占手机高的比例
	private final float topLineStartYScale = TOPLINESTARTY / HEIGHT;// 顶部水平线Y值占手机高的比例
	private final float lineWidthScale = LINEWIDTH / WIDTH;// 顶部和中部水平线的长度占手机宽的比例
	private final float TWENTYNUM = 20;// 20是中间的数字
	private final float TOTALNUM = 55;// 锁定时，最大的55

	/**
	 * This is 20/55, so the middle line sits where a value of 20 falls on a 0 to 55 scale between
	 * the bottom and top lines.
	 */
	private final float middleLineStartYScale = TWENTYNUM / TOTALNUM;// 中间水平线到底部线的距离占顶部到底部距离的比例
	/**
	 * A Handler built without a looper argument binds to the creating thread's looper, so posting
	 * to it runs the redraw on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			invalidate();
		};
	};
	private Paint mPaint = new Paint();
	private ArrayList<Integer> colorList = new ArrayList<Integer>();
	private ArrayList<Integer> prnList = new ArrayList<Integer>();
	private ArrayList<Integer> snrList = new ArrayList<Integer>();
	private int rectSpace;// 矩形、矩形间的间隔
	private int rectWidth;// 矩形的宽
	private int firstX;// 第一条矩形X值
	private int rectEndY;// 底部水平线Y值
	private int topLineStartY;// 顶部水平线Y值
	private int middleLineStartY;// 中间水平线Y值
	private int lineWidth;// 底部水平线长度

	private int preTextX;// 固定文本X坐标

	private int topTextY;// 顶部数字Y值
	private int thirdTextY;// 中间数字Y值
	private int dBTextY;// 中间字母Y值

	public SatelliteRectView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// firstX is reset on every draw, which matters because drawSateRect advances it bar by
		// bar.
		rectSpace = (int) (Global.G.getWinWidth() * rectSpaceScale);// 矩形、矩形间的间隔
		rectWidth = (int) (Global.G.getWinWidth() * rectWidthScale);// 矩形的宽
		firstX = (int) (Global.G.getWinWidth() * firstXScale);// 第一条矩形X值

		rectEndY = (int) (Global.G.getWinHeight() * rectEndYScale);// 底部水平线Y值
		topLineStartY = (int) (Global.G.getWinHeight() * topLineStartYScale);// 顶部水平线Y值
		// Example for a window 800 pixels high: rectEndY = 200 and topLineStartY = 83, so the
		// middle line is at 200 - 117 * 20 / 55 = 157 after truncation.
		middleLineStartY = (int) (rectEndY - (rectEndY - topLineStartY)
				* middleLineStartYScale);// 中间水平线Y值
		lineWidth = (int) (Global.G.getWinWidth() * lineWidthScale);// 分割线长度

		preTextX = (int) (Global.G.getWinWidth() * preTextXScale);// 文本X坐标

		topTextY = topLineStartY + GpsUtils.dip2px(6);// 顶部数字Y值
		dBTextY = topLineStartY + GpsUtils.dip2px(30);// 中间字母Y值
		thirdTextY = middleLineStartY + GpsUtils.dip2px(6);// 中间数字Y值

		drawSateRect(canvas);

		drawSateLine(canvas);

		drawSateText(canvas);
	}

	/**
	 * Each line starts 5 dp left of the current firstX and ends at the x coordinate lineWidth, so
	 * its start depends on how far drawSateRect has moved firstX.
	 */
	protected void drawSateLine(Canvas canvas) {
		mPaint.setColor(Color.rgb(221, 221, 221));

		// 画顶部线
		canvas.drawLine(firstX - GpsUtils.dip2px(5), // 减5目的是水平线左端
														// 超出矩形一点
				topLineStartY, lineWidth, topLineStartY, mPaint);
		// 画中间线
		canvas.drawLine(firstX - GpsUtils.dip2px(5), middleLineStartY,
				lineWidth, middleLineStartY, mPaint);
		// 画底部线
		canvas.drawLine(firstX - GpsUtils.dip2px(5), rectEndY, lineWidth,
				rectEndY, mPaint);
	}

	/**
	 * 
	 * 画矩形
	 * 
	 * 
	 * 
	 * @param canvas
	 */

	private void drawSateRect(Canvas canvas) {
		if (null != prnList) {
			// prnList sets the count. colorList and snrList are read at the same index, so they
			// must hold at least as many entries.
			for (int i = 0; i < prnList.size(); i++) {
				// A color code other than 0, 1 or 2 leaves the paint at the color it last had.
				switch (colorList.get(i)) {
				case 0:// 红色
					mPaint.setColor(Color.rgb(255, 42, 42));
					break;
				case 1:// 绿色
					mPaint.setColor(Color.rgb(55, 180, 27));
					break;
				case 2:// 蓝色
					mPaint.setColor(Color.rgb(0, 52, 207));
					break;
				}
				int temp = snrList.get(i);

				if (temp > 0) {
					// 矩形高度
					int rate = (int) (temp * 100 / TOTALNUM);

					int y = (rectEndY - topLineStartY) * rate / 100;
					canvas.drawRect(firstX, rectEndY - y, firstX + rectWidth,
							rectEndY, mPaint);

					mPaint.setTextSize(GpsUtils.dip2px(13));
					canvas.drawText(String.valueOf(temp), firstX
							+ GpsUtils.dip2px(3),
							topLineStartY - GpsUtils.dip2px(3), mPaint);

					Integer prn = prnList.get(i);
					String number = prn.toString();
					// PRNs below 10 get a leading zero, so 7 is printed as 07.
					if (prn < 10)
						number = "0" + prn;
					canvas.drawText(number, firstX + GpsUtils.dip2px(3), rectEndY
							+ GpsUtils.dip2px(15), mPaint);

					drawSateLine(canvas);

					// x advances only for a positive SNR, so a satellite with SNR 0 or less takes
					// no slot.
					firstX = firstX + rectWidth + rectSpace; // 下一条矩形的X值
				}
			}
		}
	}

	/**
	 * 
	 * 画文本
	 * 
	 * 
	 * 
	 * @param canvas
	 */

	private void drawSateText(Canvas canvas) {
		mPaint.setColor(Color.rgb(55, 55, 55));
		mPaint.setTextSize(GpsUtils.dip2px(13));
		canvas.drawText("55", preTextX, topTextY, mPaint);
		canvas.drawText("dB", preTextX, dBTextY, mPaint);
		canvas.drawText("20", preTextX, thirdTextY, mPaint);
	}

	public ArrayList<Integer> getColorList() {
		return colorList;
	}

	/**
	 * Clears the list held until now, which any earlier getColorList caller also holds, then keeps
	 * a reference to the given list. setPrnList and setSnrList work the same way.
	 */
	public void setColorList(ArrayList<Integer> colorList) {
		this.colorList.clear();
		this.colorList = colorList;
	}

	public ArrayList<Integer> getPrnList() {
		return prnList;
	}

	public void setPrnList(ArrayList<Integer> prnList) {
		this.prnList.clear();
		this.prnList = prnList;
	}

	public ArrayList<Integer> getSnrList() {
		return snrList;
	}

	public void setSnrList(ArrayList<Integer> snrList) {
		this.snrList.clear();
		this.snrList = snrList;
	}

	public android.os.Handler getHandler() {
		return handler;
	}

}
