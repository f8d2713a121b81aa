package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collected data of the visit in progress, kept in its own SharedPreferences file so that
 * VisitDataInfo can restore a visit after the process was ended. Each key is the name of the
 * get/set pair; init must run before any other use.
 */
public class PrefsVisitInfo {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	public static void init(Context context, String prefersname) {
		prefs = context.getSharedPreferences(prefersname, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	//清除数据
	public static void clearPrefsVisitInfoData() {
		if (editor != null) {
			editor.clear().commit();
		}
	}

	public static int getShopId() {
		return prefs.getInt("shopId", 0);
	}

	public static void setShopId(int value) {
		editor.putInt("shopId", value);
		editor.commit();
	}

	public static int getNewShopId() {
		return prefs.getInt("newShopId", 0);
	}

	public static void setNewShopId(int value) {
		editor.putInt("newShopId", value);
		editor.commit();
	}

	public static int getFranchiserId() {
		return prefs.getInt("franchiserId", 0);
	}

	public static void setFranchiserId(int value) {
		editor.putInt("franchiserId", value);
		editor.commit();
	}

	public static int getDeliverId() {
		return prefs.getInt("deliverId", 0);
	}

	public static void setDeliverId(int value) {
		editor.putInt("deliverId", value);
		editor.commit();
	}

	public static String getStartTime() {
		return prefs.getString("startTime", "");
	}

	public static void setStartTime(String value) {
		editor.putString("startTime", value);
		editor.commit();
	}

	public static String getStartpos() {
		return prefs.getString("startpos", "");
	}

	public static void setStartpos(String value) {
		editor.putString("startpos", value);
		editor.commit();
	}

	public static String getEndpos() {
		return prefs.getString("endpos", "");
	}

	public static void setEndpos(String value) {
		editor.putString("endpos", value);
		editor.commit();
	}

	public static String getEndTime() {
		return prefs.getString("endTime", "");
	}

	public static void setEndTime(String value) {
		editor.putString("endTime", value);
		editor.commit();
	}

	public static String getNotebook() {
		return prefs.getString("notebook", "");
	}

	public static void setNotebook(String value) {
		editor.putString("notebook", value);
		editor.commit();
	}

	public static int getIsJump() {
		return prefs.getInt("isJump", 0);
	}

	public static void setIsJump(int value) {
		editor.putInt("isJump", value);
		editor.commit();
	}

	public static String getJumpExcuse() {
		return prefs.getString("jumpExcuse", "");
	}

	public static void setJumpExcuse(String value) {
		editor.putString("jumpExcuse", value);
		editor.commit();
	}

	public static String getPriceManager() {
		return prefs.getString("priceManager", "");
	}

	public static void setPriceManager(String value) {
		editor.putString("priceManager", value);
		editor.commit();
	}

	public static String getDiscountMan() {
		return prefs.getString("discountMan", "");
	}

	public static void setDiscountMan(String value) {
		editor.putString("discountMan", value);
		editor.commit();
	}

	public static String getCompeteCommodity() {
		return prefs.getString("competeCommodity", "");
	}

	public static void setCompeteCommodity(String value) {
		editor.putString("competeCommodity", value);
		editor.commit();
	}

	public static String getExceptionSave() {
		return prefs.getString("exceptionSave", "");
	}

	public static void setExceptionSave(String value) {
		editor.putString("exceptionSave", value);
		editor.commit();
	}

	public static String getPlanOrder() {
		return prefs.getString("planOrder", "");
	}

	public static void setPlanOrder(String value) {
		editor.putString("planOrder", value);
		editor.commit();
	}

	public static String getShopCommunication() {
		return prefs.getString("shopCommunication", "");
	}

	public static void setShopCommunication(String value) {
		editor.putString("shopCommunication", value);
		editor.commit();
	}

	public static String getCheckStore() {
		return prefs.getString("checkStore", "");
	}

	public static void setCheckStore(String value) {
		editor.putString("checkStore", value);
		editor.commit();
	}

	public static String getGroupOrder() {
		return prefs.getString("groupOrder", "");
	}

	public static void setGroupOrder(String value) {
		editor.putString("groupOrder", value);
		editor.commit();
	}

	public static String getGroupGift() {
		return prefs.getString("groupGift", "");
	}

	public static void setGroupGift(String value) {
		editor.putString("groupGift", value);
		editor.commit();
	}

	public static String getOtherGift() {
		return prefs.getString("otherGift", "");
	}

	public static void setOtherGift(String value) {
		editor.putString("otherGift", value);
		editor.commit();
	}

	public static String getNormalOrder() {
		return prefs.getString("normalOrder", "");
	}

	public static void setNormalOrder(String value) {
		editor.putString("normalOrder", value);
		editor.commit();
	}

	public static String getCarSaleOrder() {
		return prefs.getString("carSaleOrder", "");
	}

	public static void setCarSaleOrder(String value) {
		editor.putString("carSaleOrder", value);
		editor.commit();
	}

	public static String getGiftInfo() {
		return prefs.getString("giftInfo", "");
	}

	public static void setGiftInfo(String value) {
		editor.putString("giftInfo", value);
		editor.commit();
	}

	public static String getDisplayInfo() {
		return prefs.getString("displayInfo", "");
	}

	public static void setDisplayInfo(String value) {
		editor.putString("displayInfo", value);
		editor.commit();
	}

	public static String getDisplayCommodityInfo() {
		return prefs.getString("displayCommodityInfo", "");
	}

	public static void setDisplayCommodityInfo(String value) {
		editor.putString("displayCommodityInfo", value);
		editor.commit();
	}

	public static String getDisplayMoneyInfo() {
		return prefs.getString("displayMoneyInfo", "");
	}

	public static void setDisplayMoneyInfo(String value) {
		editor.putString("displayMoneyInfo", value);
		editor.commit();
	}

	public static String getDisplayExecute() {
		return prefs.getString("displayExecute", "");
	}

	public static void setDisplayExecute(String value) {
		editor.putString("displayExecute", value);
		editor.commit();
	}

	public static String getReturnCommodity() {
		return prefs.getString("returnCommodity", "");
	}

	public static void setReturnCommodity(String value) {
		editor.putString("returnCommodity", value);
		editor.commit();
	}

	public static String getChangeCommodity() {
		return prefs.getString("changeCommodity", "");
	}

	public static void setChangeCommodity(String value) {
		editor.putString("changeCommodity", value);
		editor.commit();
	}

	public static String getYLExecuteDisplay() {
		return prefs.getString("yLExecuteDisplay", "");
	}

	public static void setYLExecuteDisplay(String value) {
		editor.putString("yLExecuteDisplay", value);
		editor.commit();
	}

	public static String getYLCancelDisplay() {
		return prefs.getString("yLCancelDisplay", "");
	}

	public static void setYLCancelDisplay(String value) {
		editor.putString("yLCancelDisplay", value);
		editor.commit();
	}

	public static String getYLTerminateDisplay() {
		return prefs.getString("yLTerminateDisplay", "");
	}

	public static void setYLTerminateDisplay(String value) {
		editor.putString("yLTerminateDisplay", value);
		editor.commit();
	}

	public static String getMemoString() {
		return prefs.getString("memoString", "");
	}

	public static void setMemoString(String value) {
		editor.putString("memoString", value);
		editor.commit();
	}

	public static String getCarsaleAward() {
		return prefs.getString("carsaleAward", "");
	}

	public static void setCarsaleAward(String value) {
		editor.putString("carsaleAward", value);
		editor.commit();
	}

	public static String getOrderAward() {
		return prefs.getString("orderAward", "");
	}

	public static void setOrderAward(String value) {
		editor.putString("orderAward", value);
		editor.commit();
	}

	public static String getAward() {
		return prefs.getString("award", "");
	}

	public static void setAward(String value) {
		editor.putString("award", value);
		editor.commit();
	}

	public static int getVisitType() {
		return prefs.getInt("visitType", 0);
	}

	public static void setVisitType(int value) {
		editor.putInt("visitType", value);
		editor.commit();
	}

	public static int getPersonAttr() {
		return prefs.getInt("personAttr", 0);
	}

	public static void setPersonAttr(int value) {
		editor.putInt("personAttr", value);
		editor.commit();
	}

	public static int getPlanID() {
		return prefs.getInt("planID", 0);
	}

	public static void setPlanID(int value) {
		editor.putInt("planID", value);
		editor.commit();
	}

	public static int getPersonID() {
		return prefs.getInt("personID", 0);
	}

	public static void setPersonID(int value) {
		editor.putInt("personID", value);
		editor.commit();
	}

	// Stored as the scores joined by commas.
	public static int[] getScores() {
		int[] scores = new int[10];
		String value = prefs.getString("scores", "");
		if (value.length() > 0) {
			String[] items = value.split(",");
			if (items.length > scores.length) {
				scores = new int[items.length];
			}
			for (int i = 0; i < items.length; i++) {
				try {
					scores[i] = Integer.parseInt(items[i]);
				} catch (NumberFormatException e) {
					scores[i] = 0;
				}
			}
		}
		return scores;
	}

	public static void setScores(int[] value) {
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(value[i]);
			}
		}
		editor.putString("scores", sb.toString());
		editor.commit();
	}

	public static int getSkuNum() {
		return prefs.getInt("skuNum", 0);
	}

	public static void setSkuNum(int value) {
		editor.putInt("skuNum", value);
		editor.commit();
	}

	public static int getPosNum() {
		return prefs.getInt("posNum", 0);
	}

	public static void setPosNum(int value) {
		editor.putInt("posNum", value);
		editor.commit();
	}

	public static int getTotalScore() {
		return prefs.getInt("totalScore", 0);
	}

	public static void setTotalScore(int value) {
		editor.putInt("totalScore", value);
		editor.commit();
	}

	public static String getMemo() {
		return prefs.getString("memo", "");
	}

	public static void setMemo(String value) {
		editor.putString("memo", value);
		editor.commit();
	}

	public static String getDeliverSuggest() {
		return prefs.getString("deliverSuggest", "");
	}

	public static void setDeliverSuggest(String value) {
		editor.putString("deliverSuggest", value);
		editor.commit();
	}

	public static String getProvideStr() {
		return prefs.getString("provideStr", "");
	}

	public static void setProvideStr(String value) {
		editor.putString("provideStr", value);
		editor.commit();
	}

	public static String getGoalStr() {
		return prefs.getString("goalStr", "");
	}

	public static void setGoalStr(String value) {
		editor.putString("goalStr", value);
		editor.commit();
	}

	public static String getDeliveryStr() {
		return prefs.getString("deliveryStr", "");
	}

	public static void setDeliveryStr(String value) {
		editor.putString("deliveryStr", value);
		editor.commit();
	}

	public static String getMarketStr() {
		return prefs.getString("marketStr", "");
	}

	public static void setMarketStr(String value) {
		editor.putString("marketStr", value);
		editor.commit();
	}

	public static String getFinanceStr() {
		return prefs.getString("financeStr", "");
	}

	public static void setFinanceStr(String value) {
		editor.putString("financeStr", value);
		editor.commit();
	}

	public static String getPreDueDispose() {
		return prefs.getString("preDueDispose", "");
	}

	public static void setPreDueDispose(String value) {
		editor.putString("preDueDispose", value);
		editor.commit();
	}

	public static String getComplaintDispose() {
		return prefs.getString("complaintDispose", "");
	}

	public static void setComplaintDispose(String value) {
		editor.putString("complaintDispose", value);
		editor.commit();
	}

	public static String getInterviewSuggest() {
		return prefs.getString("interviewSuggest", "");
	}

	public static void setInterviewSuggest(String value) {
		editor.putString("interviewSuggest", value);
		editor.commit();
	}

	public static String getStockStr() {
		return prefs.getString("stockStr", "");
	}

	public static void setStockStr(String value) {
		editor.putString("stockStr", value);
		editor.commit();
	}

	public static String getPreDueNum() {
		return prefs.getString("preDueNum", "");
	}

	public static void setPreDueNum(String value) {
		editor.putString("preDueNum", value);
		editor.commit();
	}

	public static String getComplaintNum() {
		return prefs.getString("complaintNum", "");
	}

	public static void setComplaintNum(String value) {
		editor.putString("complaintNum", value);
		editor.commit();
	}
}
