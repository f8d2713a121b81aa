/*
 * Turns two map ratio indices into a zoom factor, always the larger scale value divided by the
 * smaller.
 */
package com.zenvotec.map.utils;

import android.util.Log;

/**
 * 工具类主要用于存储地图比例尺与比例尺大小等信息
 */
public class RatioUtil {

	enum Ratio {
		MAPRATIO_10K(1),
		MAPRATIO_20K(2),
		MAPRATIO_50K(5),
		MAPRATIO_100K(10),
		MAPRATIO_200K(20),
		MAPRATIO_500K(50),
		MAPRATIO_1M(100),
		MAPRATIO_2M(200),
		MAPRATIO_5M(500),
		MAPRATIO_10M(1000),
		MAPRATIO_20M(2000),
		MAPRATIO_50M(5000);
		private final int value;
		
		Ratio(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * 根据上一个比例尺和当前比例尺计算得到递增因子
	 */
	public static float calcMultiple(byte preRatio, byte curRatio) {
		Log.i("RatioUtil", "the ratio value is:" + preRatio + ":" + curRatio);
		if (preRatio > curRatio) {
			// Ratio indices are enum ordinals. For indices 1 (value 2) and 3 (value 10), either
			// order gives 5.0, and an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
			return (float) Ratio.values()[preRatio].getValue()
					/ Ratio.values()[curRatio].getValue();
		} else {
			return (float) Ratio.values()[curRatio].getValue()
					/ Ratio.values()[preRatio].getValue();
		}
	}
}
