/*
 * Reads a shop-detail reply and stores the shop in SQLite. The "T" field names the kind of reply
 * and the "B" object carries the data. For a success reply, parser copies AckType, SerialNum and
 * ErrMsg into the ack. When "B" also holds a "Form" object, parser fills a
 * GeneralQueryShopDetailResultForm with parserTempShopInfo, upserts it into
 * table_work_temp_shopitem with saveDataToDB, and then attaches it. For Dn_Exception only the Code
 * is recorded, and any other kind yields null. The two static helpers can be called on their own,
 * but saving reads the form, so it must come after filling.
 */
package com.zenvotec.crm.visit.queryshop;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONObject;

public class GeneralQueryShopDetailParser {

	/**
	 * Created once per parser instance and returned by reference. A second parser call on the same
	 * instance changes the object handed out by the first, and a Form set earlier stays when a
	 * later reply has none.
	 */
	private GeneralQueryShopDetailAck queryShopDetailInfo = new GeneralQueryShopDetailAck();
	private SQLiteDatabase mSQLiteDatabase;	

	public GeneralQueryShopDetailAck parser(JSONObject mjson, SQLiteDatabase sqLiteDatabase) throws Exception {

		mSQLiteDatabase = sqLiteDatabase;
		GeneralQueryShopDetailAck info = null;
		// optString gives an empty string when "T" is absent, so the comparisons below do not
		// throw, and an unknown or missing kind falls through to the null return.
		String usertype = mjson.optString("T");// 包头
		// jb is null when "B" is absent or not an object. The first optInt on it then throws a
		// NullPointerException out of parser, which the async task catches.
		JSONObject jb = mjson.optJSONObject("B");// 包体

		
		if (usertype.equals("Dn_GeneralQueryShopDetailAck")) {// 正确反馈结果
			// 应答类型
			int ackType = jb.optInt("AckType");
			queryShopDetailInfo.setAckType(ackType);
			// 流水号
			int serialNum = jb.optInt("SerialNum");
			queryShopDetailInfo.setSerialNum(serialNum);
			// 错误说明
			String errMsg = jb.optString("ErrMsg");
			queryShopDetailInfo.setErrMsg(errMsg);
			
			JSONObject jObject = new JSONObject();
			// optJSONObject returns null when Form is missing or is not an object, and that skips
			// both the parse and the database write.
			jObject = jb.optJSONObject("Form");
			
			if(jObject != null){
				GeneralQueryShopDetailResultForm tempShopDetailInfo = new GeneralQueryShopDetailResultForm();
				//解析门店信息
				parserTempShopInfo(tempShopDetailInfo,jObject);
				//保存门店信息到数据库中
				saveDataToDB(mSQLiteDatabase,tempShopDetailInfo);
				
				queryShopDetailInfo.setForm(tempShopDetailInfo);
			}
			
			
			info = queryShopDetailInfo;
			return info;

		} else if (usertype.equals("Dn_Exception")) {// 异常错误反馈结果
			int errorType = jb.optInt("Code");
			queryShopDetailInfo.setCode(errorType);
			info = queryShopDetailInfo;
			return info;
		}
		return info;

	}
	
	/**
	 * Maps every form field onto a column of table_work_temp_shopitem, writing "" for any null
	 * String and ints as they are, then updates the rows whose shopid matches or inserts one if
	 * none exists. Some columns differ from the field names: Town goes to street, Status to state
	 * and VisitFreq to visitfreg.
	 */
	public static void saveDataToDB(SQLiteDatabase sqLiteDatabase,GeneralQueryShopDetailResultForm resultForm){
		ContentValues cv1 = new ContentValues();
		Database db = new Database();
		cv1.put("customercode", resultForm.getCustomerCode() == null ? "" : resultForm.getCustomerCode());
		cv1.put("customername", resultForm.getCustomerName() == null ? "" : resultForm.getCustomerName());
		cv1.put("shortname", resultForm.getShortName() == null ? "" : resultForm.getShortName());
		cv1.put("shopid", resultForm.getShopId());
		cv1.put("vt", resultForm.getVT());
		cv1.put("channelid", resultForm.getChannelID());
		cv1.put("policyid", resultForm.getpolicyID());
		cv1.put("responsableman", resultForm.getResponsableMan()== null ? "" : resultForm.getResponsableMan());
		cv1.put("linkmobile", resultForm.getLinkMobile()== null ? "" : resultForm.getLinkMobile());
		cv1.put("customeraddress", resultForm.getCustomerAddress()== null ? "" : resultForm.getCustomerAddress());
		cv1.put("postalcode", resultForm.getPostalcode() == null ? "" : resultForm.getPostalcode());
		cv1.put("areaid", resultForm.getAreaId());
		cv1.put("street", resultForm.getTown()== null ? "" : resultForm.getTown());
		cv1.put("corporation", resultForm.getCorporation()== null ? "" : resultForm.getCorporation());
		cv1.put("bussinessno", resultForm.getBusinessNo()== null ? "" : resultForm.getBusinessNo());
		cv1.put("taxno", resultForm.getTaxNo()== null ? "" : resultForm.getTaxNo());
		cv1.put("bank", resultForm.getBank()== null ? "" : resultForm.getBank());
		cv1.put("bankaccount", resultForm.getBankAccounts() == null ? "" : resultForm.getBankAccounts());
		cv1.put("strfranchiserid", resultForm.getStrFranchiserID() == null ? "" : resultForm.getStrFranchiserID());
		cv1.put("strdeliverid", resultForm.getStrDeliverID()== null ? "" : resultForm.getStrDeliverID());
		cv1.put("franchisername", resultForm.getFranchiserName()== null ? "" : resultForm.getFranchiserName());
		cv1.put("delivername", resultForm.getDeliverName()== null ? "" : resultForm.getDeliverName());
		cv1.put("area", resultForm.getArea()== null ? "" : resultForm.getArea());
		cv1.put("cooperation", resultForm.getCooperation());
		cv1.put("nocoopreason", resultForm.getNoCoopReason()== null ? "" : resultForm.getNoCoopReason());
		cv1.put("visitcyc", resultForm.getVisitCyc());
		cv1.put("visitcycnum", resultForm.getVisitCycNum());
		cv1.put("visitfreg", resultForm.getVisitFreq());
		cv1.put("strcommodityid", resultForm.getStrCommodityID()== null ? "" : resultForm.getStrCommodityID());
		cv1.put("state", resultForm.getStatus());
		cv1.put("s", resultForm.getS());
		cv1.put("x", resultForm.getX());
		cv1.put("y", resultForm.getY());
		cv1.put("customersysid", resultForm.getCustomerSysID());
		cv1.put("flag", resultForm.getFlag());
		// Example: for a form with shop id 12, if a row with shopid 12 exists, UpData rewrites it
		// with cv1; otherwise AddData inserts cv1 as a new row. Saving shop 12 a second time
		// therefore updates rather than adds.
		if(BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "table_work_temp_shopitem","shopid",resultForm.getShopId())){
			db.UpData(sqLiteDatabase,cv1,"table_work_temp_shopitem","shopid",resultForm.getShopId());
		}else{
			db.AddData(sqLiteDatabase, cv1, "table_work_temp_shopitem");
		}
	}
	
	//解析门店信息
	public static void parserTempShopInfo(GeneralQueryShopDetailResultForm tempShopDetailInfo,JSONObject JObject){
		// Copies each key only when the object has it, so a key absent from the reply leaves the
		// field at null or 0, and saveDataToDB then writes "" or 0. String keys go through
		// optString and numeric keys through optInt, which gives 0 for a value that cannot be read
		// as a number.
		if (JObject.has("CustomerCode")) {// 客户编码
			tempShopDetailInfo.setCustomerCode(JObject.optString("CustomerCode"));
		}
		if (JObject.has("CustomerName")) {// 客户名称
			tempShopDetailInfo.setCustomerName(JObject.optString("CustomerName"));
		}
		if (JObject.has("ShortName")) {// 客户简称
			tempShopDetailInfo.setShortName(JObject.optString("ShortName"));
		}
		if (JObject.has("ShopID")) {// 门店ID
			// The shop id read here becomes the key that saveDataToDB uses to choose between
			// update and insert.
			tempShopDetailInfo.setShopId(JObject.optInt("ShopID"));
		}
		if (JObject.has("VT")) {// 店外标志：0：是店内，1：是店外
			tempShopDetailInfo.setVT(JObject.optInt("VT"));
		}
		if (JObject.has("ChannelID")) {// 门店渠道ID
			tempShopDetailInfo.setChannelID(JObject.optInt("ChannelID"));
		}
		if (JObject.has("PolicyID")) {// 归属政策ID
			tempShopDetailInfo.setpolicyID(JObject.optInt("PolicyID"));
		}
		if (JObject.has("ResponsableMan")) {// 负责人
			tempShopDetailInfo.setResponsableMan(JObject.optString("ResponsableMan"));
		}
		if (JObject.has("LinkMobile")) {// 联系电话
			tempShopDetailInfo.setLinkMobile(JObject.optString("LinkMobile"));
		}
		if (JObject.has("CustomerAddress")) {// 客户地址
			tempShopDetailInfo.setCustomerAddress(JObject.optString("CustomerAddress"));
		}
		if (JObject.has("Postalcode")) {// 邮政编码
			tempShopDetailInfo.setPostalcode(JObject.optString("Postalcode"));
		}
		if (JObject.has("AreaID")) {// 区域ID
			tempShopDetailInfo.setAreaId(JObject.optInt("AreaID"));
		}
		if (JObject.has("Town")) {// 街道
			tempShopDetailInfo.setTown(JObject.optString("Town"));
		}
		if (JObject.has("Corporation")) {// 法人代表
			tempShopDetailInfo.setCorporation(JObject.optString("Corporation"));
		}
		if (JObject.has("BusinessNo")) {// 营业执照号
			tempShopDetailInfo.setBusinessNo(JObject.optString("BusinessNo"));
		}
		if (JObject.has("TaxNo")) {// 税务号
			tempShopDetailInfo.setTaxNo(JObject.optString("TaxNo"));
		}
		if (JObject.has("Bank")) {// 开户行
			tempShopDetailInfo.setBank(JObject.optString("Bank"));
		}
		if (JObject.has("BankAccounts")) {// 银行账号
			tempShopDetailInfo.setBankAccounts(JObject.optString("BankAccounts"));
		}
		if (JObject.has("StrFranchiserID")) {// 加盟商ID列表(例AA,AAR,AAZ)
			tempShopDetailInfo.setStrFranchiserID(JObject.optString("StrFranchiserID"));
		}
		if (JObject.has("StrDeliverID")) {// 配送商ID列表(例BAA,BBAR,BAAZ,BBBF)
			tempShopDetailInfo.setStrDeliverID(JObject.optString("StrDeliverID"));
		}
		if (JObject.has("FranchiserName")) {// 加盟商名称列表（例AA,AAR,AAZ）
			tempShopDetailInfo.setFranchiserName(JObject.optString("FranchiserName"));
		}
		if (JObject.has("DeliverName")) {// 配送商名称列表(例BA,BBR,BAZ,BBF)
			tempShopDetailInfo.setDeliverName(JObject.optString("DeliverName"));
		}
		if (JObject.has("Area")) {// 片区
			tempShopDetailInfo.setArea(JObject.optString("Area"));
		}
		if (JObject.has("Cooperation")) {// 是否有合作意向：0：无合作意向 1：有合作意向
			tempShopDetailInfo.setCooperation(JObject.optInt("Cooperation"));
		}
		if (JObject.has("NoCoopReason")) {// 无合作意向原因
			tempShopDetailInfo.setNoCoopReason(JObject.optString("NoCoopReason"));
		}
		if (JObject.has("VisitCyc")) {// 拜访周期：0：周期无固定周期，1：周期为月，2：周期为周
			tempShopDetailInfo.setVisitCyc(JObject.optInt("VisitCyc"));
		}
		if (JObject.has("VisitCycNum")) {// 拜访具体周期值：当拜访周期为1时，周期为1代表单周，周期为2代表双周，周期为3代表单月，周期为4代表双月，周期为n为每N个月拜访一次
			tempShopDetailInfo.setVisitCycNum(JObject.optInt("VisitCycNum"));
		}
		if (JObject.has("VisitFreq")) {// 拜访频率
			tempShopDetailInfo.setVisitFreq(JObject.optInt("VisitFreq"));
		}
		if (JObject.has("StrCommodityID")) {// 商品ID列表（例A,BR,AAZ）
			tempShopDetailInfo.setStrCommodityID(JObject.optString("StrCommodityID"));
		}
		if (JObject.has("State")) {// 状态0:无意向，1：有意向，2：已添加
			tempShopDetailInfo.setStatus(JObject.optInt("State"));
		}
		if (JObject.has("S")) {// 所在地ID
			tempShopDetailInfo.setS(JObject.optInt("S"));
		}
		if (JObject.has("X")) {// 经度
			// optInt drops any fractional part, so X and Y hold whole numbers as received.
			tempShopDetailInfo.setX(JObject.optInt("X"));
		}
		if (JObject.has("Y")) {// 纬度
			tempShopDetailInfo.setY(JObject.optInt("Y"));
		}
		// Flag and CustomerSysID feed the flag and customersysid columns written by saveDataToDB.
		if(JObject.has("Flag")){//是否能添加
			tempShopDetailInfo.setFlag(JObject.optInt("Flag"));
		}
		if(JObject.has("CustomerSysID")){//经销商客户ID
			tempShopDetailInfo.setCustomerSysID(JObject.optInt("CustomerSysID"));
		}
	}

}
