package com.zenvotec.framework.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pinyin table of an asset: &lt;item hanzi="..." pinyin="..." szm="..."/&gt; elements.
 * A missing or broken asset gives the entries read so far.
 */
public class XmlParser {
	private static final String TAG = "XmlParser";

	public static List<PinyinMap> ParserAssetXml(Context context, String fileName) {
		List<PinyinMap> list = new ArrayList<PinyinMap>();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					PinyinMap map = new PinyinMap();
					map.setHanzi(parser.getAttributeValue(null, "hanzi"));
					map.setPinyin(parser.getAttributeValue(null, "pinyin"));
					map.setPinyinSzm(parser.getAttributeValue(null, "szm"));
					list.add(map);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
		return list;
	}
}
