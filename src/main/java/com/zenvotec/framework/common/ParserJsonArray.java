/*
 * Base for parsers that read a JSON array; the object and byte forms return null and subclasses
 * supply only the array form, as both protocol parsers do.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class ParserJsonArray<T extends AppType> implements Parser<T> {
	@Override
	public T parse(JSONObject infoObj) throws JSONException {
		return null;
	}

	@Override
	public abstract T parse(JSONArray infoArray) throws JSONException;

	@Override
	public T parse(byte[] bytes) throws IOException {
		return null;
	}

}
