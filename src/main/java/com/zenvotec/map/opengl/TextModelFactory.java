/*
 * Builds three shared text models, small, medium and big, from one typeface, with a smaller pixel
 * size on medium-density displays.
 */
package com.zenvotec.map.opengl;

import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.zenvotec.crm.common.Global;

class TextModelFactory {
	/**
	 * Sizes are fixed at class load: 14, 15 and 16 at medium density, and 20, 22 and 24 at any
	 * other density.
	 */
	static TextModel fontSmall = new TextModel(Typeface.create("黑体",
			Typeface.NORMAL),(Global.G.getDensity()==DisplayMetrics.DENSITY_MEDIUM?14:20));
	static TextModel fontMedium = new TextModel(Typeface.create("黑体",
			Typeface.NORMAL),(Global.G.getDensity()==DisplayMetrics.DENSITY_MEDIUM?15:22));
	static TextModel fontBig = new TextModel(Typeface.create("黑体",
			Typeface.NORMAL),(Global.G.getDensity()==DisplayMetrics.DENSITY_MEDIUM?16:24));
}
