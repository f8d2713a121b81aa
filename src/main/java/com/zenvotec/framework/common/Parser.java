/*
 * Contract for turning a reply, given as a JSON object, a JSON array or raw bytes, into a typed
 * result; each abstract base class implements just one of the three.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends AppType> {
	public T parse(JSONObject infoObj) throws JSONException;
	public T parse(JSONArray infoArray) throws JSONException;
	public T parse(byte[] infoArray) throws IOException, JSONException;
}
