/*
 * Draws a sky plot: an earth bitmap with a colored satellite icon and a zero-padded PRN label for
 * each entry, placed by azimuth and elevation. Four parallel lists are filled through the setters,
 * and a message posted to the handler from getHandler calls invalidate, which leads to a fresh
 * onDraw. The constructor loads and scales every bitmap once. onDraw turns each elevation into a
 * distance from the earth's center and passes it, with the azimuth, to getDetCoord to get screen
 * coordinates.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SatelliteView extends View {
	private static final int RED = 0;
	private static final int GREEN = 1;
	private static final int BLUE = 2;
	private Bitmap earth, satelliteRed, satelliteGreen, satelliteBlue;
	private final Paint paint = new Paint();

	private int earthLeft = GpsUtils.dip2px(7);
	private int earthTop = GpsUtils.dip2px(7);

	private int earthWidth = GpsUtils.dip2px(167);
	private int earthHeight = GpsUtils.dip2px(167);
	/**
	 * This is about half of earthWidth, so elevation 0 puts a satellite at the edge of the earth
	 * image.
	 */
	private int earthRadius = GpsUtils.dip2px(83); // 地球半径
	private int satelliteWidth = GpsUtils.dip2px(14); // 卫星图标宽度
	private int satelliteHeight = GpsUtils.dip2px(14); // 卫星图标高度

	private ArrayList<Float> azimuthList;// 方位角
	private ArrayList<Float> elevationList;// 仰角
	private ArrayList<Integer> colorList;
	private ArrayList<Integer> prnList;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			invalidate();
		};
	};

	public ArrayList<Integer> getPrnList() {
		return prnList;
	}

	public void setPrnList(ArrayList<Integer> prnList) {
		this.prnList.clear();
		this.prnList = prnList;
	}

	public ArrayList<Integer> getColorList() {
		return colorList;
	}

	public void setColorList(ArrayList<Integer> colorList) {
		this.colorList.clear();
		this.colorList = colorList;
	}

	public Handler getHandler() {
		return handler;
	}

	public SatelliteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bitmaps are built once here, and the lists start empty so the setters' clear calls
		// have a list to act on.
		loadBitmap();
		azimuthList = new ArrayList<Float>();
		elevationList = new ArrayList<Float>();
		colorList = new ArrayList<Integer>();
		prnList = new ArrayList<Integer>();
	}

	public ArrayList<Float> getAzimuthList() {
		return azimuthList;
	}

	public void setAzimuthList(ArrayList<Float> azimuthList) {
		this.azimuthList.clear();
		this.azimuthList = azimuthList;
	}

	public ArrayList<Float> getElevationList() {
		return elevationList;
	}

	public void setElevationList(ArrayList<Float> elevationList) {
		this.elevationList.clear();
		this.elevationList = elevationList;
	}

	/**
	 * 加载图片, 并处理缩放处理
	 * */
	private void loadBitmap() {
		Resources r = getResources();

		// 加载地球
		Drawable d = r.getDrawable(R.drawable.satellite_status);
		earth = drawableToBitmap(d, earthWidth, earthHeight);

		// 卫星（红色）
		Drawable d2 = r.getDrawable(R.drawable.redball);
		satelliteRed = drawableToBitmap(d2, satelliteWidth, satelliteHeight);

		// 卫星（绿色）
		Drawable d3 = r.getDrawable(R.drawable.greenball);
		satelliteGreen = drawableToBitmap(d3, satelliteWidth, satelliteHeight);

		// 卫星（蓝色）
		Drawable d4 = r.getDrawable(R.drawable.blueball);
		satelliteBlue = drawableToBitmap(d4, satelliteWidth, satelliteHeight);
	}

	/**
	 * 资源转成Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		// Draws the drawable into a new bitmap of exactly width by height, so the resource is
		// scaled to that size whatever its own dimensions.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(earth, earthLeft, earthTop, paint);
		int centerX = earthLeft + earthWidth / 2;
		int centerY = earthTop + earthHeight / 2;
		if (null != azimuthList && null != elevationList) {
			// azimuthList sets the count. The other three lists are read at the same index and
			// must be at least as long.
			for (int i = 0; i < azimuthList.size(); i++) {
				// Distance falls linearly as elevation rises: 90 gives 0, 45 gives half of
				// earthRadius and 0 gives the full radius.
				float R = (90 - elevationList.get(i)) * (float) earthRadius
						/ 90;
				int[] coord;
				int x = centerX, y = centerY;
				/* 当仰角为90时， return [X, Y] */
				if (R == 0) {
					x = centerX;
					y = centerY;
				} else {
					coord = getDetCoord(centerX, centerY, R,
							azimuthList.get(i));
					x = coord[0];
					y = coord[1];
				}
				// Moves the point 10 pixels up and 10 pixels left, so the icon's top-left corner
				// sits before the computed position.
				x -= 10;
				y -= 10;

				// A color code other than RED, GREEN or BLUE draws no icon, but the PRN label is
				// still drawn.
				if (colorList.get(i) == RED) {
					canvas.drawBitmap(satelliteRed, x, y, paint);
				} else if (colorList.get(i) == GREEN) {
					canvas.drawBitmap(satelliteGreen, x, y, paint);
				} else if (colorList.get(i) == BLUE) {
					canvas.drawBitmap(satelliteBlue, x, y, paint);
				}
				Paint myPaint = new Paint();
				myPaint.setColor(android.graphics.Color.WHITE);
				myPaint.setTextSize(GpsUtils.dip2px(8));

				Integer prn = prnList.get(i);
				String number = prn.toString();
				if (prn < 10)
					number = "0" + prn;
				canvas.drawText(number, x + GpsUtils.dip2px(2), y
						+ GpsUtils.dip2px(10), myPaint);
			}
		}
	}

	/**
	 * 获取角度的终边的每个坐标
	 * 
	 * @param R
	 * @param angle
	 * @return
	 */
	private int[] getDetCoord(int centerX, int centerY, float R, float angle) {
		// Azimuth is measured clockwise from straight up. The angle is folded into 0 to 90
		// degrees, its sin and cos give the offsets, and the original quadrant picks their signs.
		// For example, 135 folds to 45, takes the 90 to 180 branch and lands at centerX + R·sin45,
		// centerY + R·cos45, to the lower right.
		double degree;
		int[] coord = new int[2];

		// The remainder keeps the sign. A negative angle is not folded and takes the first branch,
		// where a negative sin moves the point left.
		angle = angle % 360;

		// 规划到第一象限
		if (angle > 90 && angle <= 180) { // 第二象限
			degree = 180 - angle;
		} else if (angle > 180 && angle <= 270) { // 第三象限
			degree = angle - 180;
		} else if (angle > 270 && angle <= 360) { // 第四象限
			degree = 360 - angle;
		} else {
			degree = angle;
		}

		int detX = (int) Math.round(R * Math.sin(Math.toRadians(degree)));
		int detY = (int) Math.round(R * Math.cos(Math.toRadians(degree)));

		if (angle < 90) { // 0 ~ 90度
			detX = centerX + detX;
			detY = centerY - detY;
		} else if (angle >= 90 && angle < 180) { // 90 ~ 180度
			detX = centerX + detX;
			detY = centerY + detY;
		} else if (angle >= 180 && angle < 270) { // 180 ~ 270度
			detX = centerX - detX;
			detY = centerY + detY;
		} else { // 270度 ~ 360度
			detX = centerX - detX;
			detY = centerY - detY;
		}
		coord[0] = detX;
		coord[1] = detY;
		return coord;
	}
}
