/*
 * Base for parsers that read raw bytes: subclasses implement only the byte form, while the JSON
 * object and array forms return null.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserByte<T extends AppType> implements Parser<T>{
	@Override
	public T parse(JSONObject infoObj) throws JSONException {
		return null;
	}

	@Override
	public T parse(JSONArray infoArray) throws JSONException {
		return null;
	}

	@Override
	public abstract T parse(byte[] infoArray) throws IOException ,JSONException;
}
