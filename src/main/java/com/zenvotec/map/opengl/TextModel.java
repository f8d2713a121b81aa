package com.zenvotec.map.opengl;

import android.graphics.Typeface;

/**
 * 文字样式: typeface and size of the labels the map draws.
 */
class TextModel {
	final Typeface typeface;
	final int size;

	TextModel(Typeface typeface, int size) {
		this.typeface = typeface;
		this.size = size;
	}
}
