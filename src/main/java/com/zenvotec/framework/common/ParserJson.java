/*
 * Base for parsers that read a single JSON object; the array and byte forms return null, so
 * subclasses supply just the object form.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class ParserJson<T extends AppType> implements Parser<T> {

	@Override
	public abstract T parse(JSONObject infoObj) throws JSONException;

	@Override
	public T parse(JSONArray infoArray) throws JSONException {
		return null;
	}

	public T parse(byte[] infoArray) throws IOException {
		return null;
	}

}
