package com.zenvotec.crm.photomanage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's answer to Up_RPhotoID. Its Form mirrors the request's form: photo type and
 * index, then the upload id the server gave the photo.
 */
public class PhotoUploadRequestParser {
	/**
	 * Returns null unless T is "Dn_RPhotoIDAck". A photo id of 0 (absent, or AckType not 1) makes
	 * the service ask again.
	 */
	public PhotoRequestResultInfo parser(JSONObject obj) throws Exception {
		if (!obj.optString("T").equals("Dn_RPhotoIDAck")) {
			return null;
		}
		JSONObject result = obj.optJSONObject("B");
		PhotoRequestResultInfo info = new PhotoRequestResultInfo();
		if (result.optInt("AckType") != 1) {
			return info;
		}
		JSONArray form = result.optJSONArray("Form");
		if (form != null) {
			info.setPhotoType(form.optInt(0));
			info.setPhotoIndex(form.optInt(1));
			info.setPhotoId(form.optInt(2));
		}
		return info;
	}
}
