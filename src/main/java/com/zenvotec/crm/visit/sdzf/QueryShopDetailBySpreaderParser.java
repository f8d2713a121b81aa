/*
 * Decodes a shop-detail reply and stores the shop it carries. parser dispatches on the envelope's
 * "T": an ack reply fills the shared queryShopDetailInfo, parses the Form through
 * parserTempShopInfo and writes it through saveDataToDB before returning. A Dn_Exception reply
 * records only the error code, and any other type returns null. The two static helpers can also be
 * called on their own, parsing before saving.
 */
package com.zenvotec.crm.visit.sdzf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONObject;

public class QueryShopDetailBySpreaderParser {
	/**
	 * Created once per parser instance and returned from every non-null call, so reusing one
	 * parser hands back the same ack with values from earlier replies left in place.
	 */
	private QueryShopDetailBySpreaderAck queryShopDetailInfo = new QueryShopDetailBySpreaderAck();
	private SQLiteDatabase mSQLiteDatabase;

	/** 临时门店上传获取门店信息应答解析 */
	public QueryShopDetailBySpreaderAck parser(JSONObject json, SQLiteDatabase sqLiteDatabase) throws Exception {
		mSQLiteDatabase = sqLiteDatabase;
		String messageType = json.optString("T");
		JSONObject result = json.optJSONObject("B");
		if (messageType.equals("Dn_QueryShopDetailBySpreaderAck")) {
			queryShopDetailInfo.setAckType(result.optInt("AckType"));
			queryShopDetailInfo.setSerialNum(result.optInt("SerialNum"));
			String errMsg = result.optString("ErrMsg");
			queryShopDetailInfo.setErrMsg(errMsg);
			JSONObject form = new JSONObject();
			// optJSONObject gives null when Form is missing or not an object; then nothing is
			// saved and the ack's form stays unset.
			form = result.optJSONObject("Form");
			if (form != null) {
				QueryShopDetailBySpreaderForm resultForm = new QueryShopDetailBySpreaderForm();
				QueryShopDetailBySpreaderParser.parserTempShopInfo(resultForm, form);
				// Saving precedes setForm, so if saving throws, the ack never gets its form and
				// the exception propagates to the caller.
				saveDataToDB(mSQLiteDatabase, resultForm);
				queryShopDetailInfo.setForm(resultForm);
			}			
			return queryShopDetailInfo;
		}

		else if (messageType.equals("Dn_Exception")) {
			// Only code is set here; ackType, serialNum and errMsg keep their defaults unless this
			// parser instance handled an earlier ack.
			int errorType = result.optInt("Code");
			queryShopDetailInfo.setCode(errorType);
			return queryShopDetailInfo;
		}
		return null;
	}

	/** 将临时门店信息保存到数据库 */
	public static void saveDataToDB(SQLiteDatabase sqLiteDatabase, QueryShopDetailBySpreaderForm resultForm) {
		ContentValues cv1 = new ContentValues();
		Database db = new Database();
		// Null strings become empty text so these columns never receive null; the numeric fields
		// cannot be null and go in as they are.
		cv1.put("customercode", (resultForm.getCustomerCode() == null) ? "" : resultForm.getCustomerCode());
		cv1.put("customername", (resultForm.getCustomerName() == null) ? "" : resultForm.getCustomerName());
		cv1.put("shortname", (resultForm.getShortName() == null) ? "" : resultForm.getShortName());
		cv1.put("shopid", resultForm.getShopID());
		cv1.put("channelid", resultForm.getChannleID());
		cv1.put("policyid", resultForm.getPolicyID());
		cv1.put("responsableman", (resultForm.getResponsableMan() == null) ? "" : resultForm.getResponsableMan());
		cv1.put("linkmobile", (resultForm.getLinkMobile() == null) ? "" : resultForm.getLinkMobile());
		cv1.put("customeraddress", (resultForm.getCustomerAddress() == null) ? "" : resultForm.getCustomerAddress());
		cv1.put("strfranchiserid", (resultForm.getStrFranchiserID() == null) ? "" : resultForm.getStrFranchiserID());
		cv1.put("strdeliverid", (resultForm.getStrDeliverID() == null) ? "" : resultForm.getStrDeliverID());
		cv1.put("state", resultForm.getStatus());
        cv1.put("s", resultForm.getS());
        cv1.put("x", resultForm.getX());
        cv1.put("y", resultForm.getY());
        cv1.put("lastmemo", resultForm.getLastMemo());
		// Upsert keyed by shopid: for example, a form with ShopID 42 updates the row whose shopid
		// is 42 if one exists, and otherwise a new row is inserted.
		if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "table_work_temp_shopitem", "shopid", resultForm.getShopID())) {
			db.UpData(sqLiteDatabase, cv1, "table_work_temp_shopitem", "shopid",
						Integer.valueOf(resultForm.getShopID()));
		} else {
			db.AddData(sqLiteDatabase, cv1,
					"table_work_temp_shopitem");
		}
	}
	
	/** 将门店信息转换为临时门店信息 */
	public static void parserTempShopInfo(QueryShopDetailBySpreaderForm resultForm, JSONObject form) {
		// Each field is copied only when its key exists, so missing keys leave whatever resultForm
		// already held rather than resetting it; optInt turns non-numeric values into 0.
		if (form.has("CustomerCode"))
			resultForm.setCustomerCode(form.optString("CustomerCode"));
		if (form.has("CustomerName"))
			resultForm.setCustomerName(form.optString("CustomerName"));
		if (form.has("ShortName"))
			resultForm.setShortName(form.optString("ShortName"));
		if (form.has("ShopID"))
			resultForm.setShopID(form.optInt("ShopID"));
		if (form.has("ChannelID"))
			resultForm.setChannleID(form.optInt("ChannelID"));
		if (form.has("PolicyID"))
			resultForm.setPolicyID(form.optInt("PolicyID"));
		if (form.has("ResponsableMan"))
			resultForm.setResponsableMan(form.optString("ResponsableMan"));
		if (form.has("LinkMobile"))
			resultForm.setLinkMobile(form.optString("LinkMobile"));
		if (form.has("CustomerAddress"))
			resultForm.setCustomerAddress(form.optString("CustomerAddress"));
		if (form.has("StrFranchiserID"))
			resultForm.setStrFranchiserID(form.optString("StrFranchiserID"));
		if (form.has("StrDeliverID"))
			resultForm.setStrDeliverID(form.optString("StrDeliverID"));
		if (form.has("State"))
			resultForm.setStatus(form.optInt("State"));
		if (form.has("S"))
			resultForm.setS(form.optInt("S"));
		if (form.has("X"))
			resultForm.setX(form.optInt("X"));
		if (form.has("Y"))
			resultForm.setY(form.optInt("Y"));
		if (form.has("LastMemo"))
			resultForm.setLastMemo(form.optString("LastMemo"));
	}

}
