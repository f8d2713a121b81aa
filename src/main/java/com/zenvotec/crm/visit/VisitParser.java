/*
 * Turns a server reply into a VisitResultInfo, choosing what to read from the type string under
 * "T" and the payload under "B". Visit acknowledgements are written to the work log first, and
 * their IDs are copied from the "Form" object only when AckType is 1. A null return means an
 * unrecognised type, or a visit acknowledgement that did not report success.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

public class VisitParser {
	public VisitParser() {
	}

	public VisitResultInfo parser(JSONObject obj) throws Exception {
		VisitResultInfo resultInfo = null;

		String type = obj.optString("T");

		// The first three checks match by prefix, so any type beginning with one of those stems is
		// handled here; the other five types must match exactly.
		if (type.startsWith("Dn_R_KAVisit")
				|| type.startsWith("Dn_R_Visit")
				|| type.startsWith("Dn_R_VehicleVisit")
				|| type.equals("Dn_R_CollectRealyShopInfoAck")
				|| type.equals("Dn_R_KACheckShop5Ack")
				|| type.equals("Dn_R_PromotionActivityCheck2Ack")
				|| type.equals("Dn_R_CheckShop8Ack")
				|| type.equals("Dn_VisitBySpreaderAck")
		) {
			JSONObject result = obj.optJSONObject("B");
			int ackType = result.optInt("AckType");
			/** table_worklog 记录操作 **/
			WorklogManage.saveWorklog(6, ackType, "门店拜访应答:" + type,
					1);
			if (ackType == 1) {
				resultInfo = new VisitResultInfo();
				resultInfo.setAckType(ackType);
				JSONObject form = new JSONObject();
				form = result.optJSONObject("Form");

				// 是否需要重复拜访
				resultInfo.setRepeat(form.optInt("Repeat"));
				if (form.has("VisitID")) {

					resultInfo.setVisitId(form.optInt("VisitID"));
				}
				if (form.has("ShopID")) {

					resultInfo.setShopId(form.optInt("ShopID"));
				}
				// FranchiserID writes into the same shop ID as ShopID, so a form that carries both
				// ends with the franchiser value. OrderID and StockID likewise share otherId, and
				// StockID is applied last.
				if (form.has("FranchiserID")) {
					resultInfo.setShopId(form.optInt("FranchiserID"));
				}
				if (form.has("OrderID")) {

					resultInfo.setOtherId(form.optInt("OrderID"));
				}
				if (form.has("PlanID")) {

					resultInfo.setPlanID(form.optInt("PlanID"));
				}
				if (form.has("StockID")) {

					resultInfo.setOtherId(form.optInt("StockID"));
				}
			}
		} else if (type.equals("Dn_DefinedVisitAck")) {
			JSONObject data = obj.optJSONObject("B");
			// 1成功
			int ack = data.optInt("ack");

			// The result is created whatever ack says, so the caller always gets an object here:
			// visit ID 1 on success and 0 otherwise.
			resultInfo = new VisitResultInfo();
			if (ack == 1) {
				resultInfo.setVisitId(1);
			}
		} else if (type.equals("Dn_WTN_AdjustRouteAck")) {
			JSONObject datajson = obj.optJSONObject("B");
			int ack = datajson.optInt("AckType");
			if (ack == 1) {// 成功
				resultInfo = new VisitResultInfo();
				JSONObject form = new JSONObject();
				form = datajson.optJSONObject("Form");
				resultInfo.setOtherId(form.optInt("ID"));
			}
		} else if (type.equals("Dn_Exception")) {
			JSONObject datajson = obj.optJSONObject("B");

			resultInfo = new VisitResultInfo();
			int errorType = datajson.optInt("Code");
			resultInfo.setErrorType(errorType);

		}

		return resultInfo;
	}
}
