/*
 * Holds the data collected during one visit in a single shared object: getInstance creates it on
 * first use and hands the same instance to every later caller. initVisitDataInfo resets fields for
 * a new visit, screens fill fields directly or through setters, saveVisitDataInfo writes a subset
 * of them into PrefsVisitInfo, and restoreVisitDataInfo reads that subset back. Strings and ints
 * are copied as they are. JSONObject and JSONArray fields are stored as their toString text and
 * parsed back by private getX(true) helpers, which keep the current value when the stored text is
 * empty or does not parse. Fields that saveVisitDataInfo does not write live only in memory; these
 * include the milk and porridge survey counts and every field declared from displayExecution
 * onward.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.crm.preferences.PrefsVisitInfo;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端拜访时采集到的信息
 */
public class VisitDataInfo implements Serializable {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * 拜访信息(进入拜访操作前采集的)
	 */
	public int shopId = 0;// 客户id
	/**
	 * newShopId follows shopId through reset, save and restore; the two ids are kept separately
	 * and neither is derived from the other here.
	 */
	public int newShopId = 0;
	public int franchiserId = 0;// 加盟商id
	public int deliverId = 0;
	public String startTime = "";// 拜访开始时间
	/**
	 * startpos and endpos are saved as JSON text by saveVisitDataInfo and parsed back by
	 * getStartpos(true) and getEndpos(true), so only JSON-representable content survives a save
	 * and restore.
	 */
	public JSONObject startpos = new JSONObject();// 起始坐标
	public JSONObject endpos = new JSONObject();// 终止坐标
	/**
	 * Unlike startTime, this field has no initializer, so it is null until initVisitDataInfo sets
	 * it to an empty string or restoreVisitDataInfo reads it. Code that reads it before either
	 * call must allow null.
	 */
	public String endTime;// 拜访结束时间
	public JSONArray notebook = new JSONArray();// 备注
	/**
	 * Kept as an int rather than a boolean; save and restore copy the number unchanged, so any
	 * value other than the ones callers use as flags is preserved too.
	 */
	public int isJump = 0;//是否拜访跳点
	public String jumpExcuse = "";//拜访跳点原因
	/*
	 * 价格管理(价格管理里面采集的)
	 */
	public String priceManager = "";//价格管理备注
	/**
	 * discountMan and competeCommodity are saved through toString and parsed back by their private
	 * getX(true) helpers, in the same way as notebook.
	 */
	public JSONArray discountMan = new JSONArray();//员工打折选项
	public JSONArray competeCommodity = new JSONArray();//管理费用竞品选项
	/*
	 * 异常保存(异常保存的时候采集的)
	 */
	public String exceptionSave = "";//客户异常情况
	
	/*
	 * 计划单(计划单业务的时候采集的)
	 */
	public String planOrder = "";//计划单的业务item
	/*
	 * 沟通记录(沟通记录的时候采集的信息)
	 */
	public JSONArray shopCommunication = new JSONArray();
	
	/*
	 * 经销商拜访订单管理(进入订单管理时采集的)
	 */
	public String groupOrder = "";//团签取货单
	public String checkStore = "";//到店验货
	public String groupGift = "";//团签赠品
	public String otherGift = "";//其他赠品单据管理
	public String normalOrder = "";
	/*
	 * 品鉴会管理(车销退货)
	 */
	public String carSaleOrder = "";//公司物料订单
	
	/*
	 * 订单管理
	 */
	public String orderTitle = "";//订单管理项目
	
	/*
	 * 赠品
	 */
	public JSONArray giftinfo = new JSONArray();//赠品管理
	
	/*
	 * 陈列管理
	 */
	public JSONArray displayInfo = new JSONArray();
	/**
	 * displayCommodityInfo, displayMoneyInfo and displayExecute are plain strings, saved and
	 * restored directly. award is saved further down, next to orderAward, but restored here in the
	 * display block.
	 */
	public String displayCommodityInfo = "";//宣传品管理
	public String displayMoneyInfo = "";//陈列费管理
	public String displayExecute = "";//陈列执行
	public String award="";//业务提成
	
	/*
	 * 易拉管理
	 */
	public String returnCommodity = "";//易拉回收
	/**
	 * The yl fields below use accessors spelled with capital YL, such as getYLExecuteDisplay, and
	 * the same spelling is used for the PrefsVisitInfo calls in save and restore.
	 */
	public String changeCommodity = "";//易拉更换
	public String ylExecuteDisplay = "";//易拉执行陈列
	public String ylCancelDisplay = "";//易拉取消陈列
	public String ylTerminateDisplay = "";//易拉终止陈列
	/*
	 * bonus
	 */
	public String memoString = "";//弹种陈列
	/*
	 * carsale award
	 */
	public String carsaleAward = "";
	/**
	 * orderAward
	 */
	public String orderAward = "";
	/*
	 * 拜访项
	 */
	public int visitType = 0;
	/**
	 * attr is exposed as getPersonAttr and setPersonAttr rather than accessors named after the
	 * field, and is persisted through PrefsVisitInfo.setPersonAttr and getPersonAttr.
	 */
	public int attr = 0;
	public int planID = 0;
	public int personID = 0;
	/*
	 * 终端评分
	 */
	public int[] scores = new int[10];
	/**
	 * skuNum, posNum and totalScore are stored as given; nothing in this class computes totalScore
	 * from scores or the counts.
	 */
	public int skuNum = 0; // 当前日期SKU品项总数
	public int posNum = 0; // POS总数
	public int totalScore = 0; // 总得
	/**
	 * memo is a separate field from memoString above. Each has its own accessors and its own
	 * PrefsVisitInfo entry.
	 */
	public String memo = "";
	/*
	 * 协助销售记录
	 */
	private String deliverSuggest = "";
	/*
	 * 供应商拜访(供应商信息收集)
	 */
	private String provideStr = "";
	/*
	 * 经销商所设定目标
	 */
	private String goalStr = "";
	/*
	 * 配送与发货能力
	 */
	private String deliveryStr = "";
	/*
	 * 市场投入与维护
	 */
	private String marketStr = "";
	/*
	 * 经济状况
	 */
	private String financeStr = "";
	/*
	 * 逾期不还处理情况
	 */
	private String preDueDispose = "";
	/*
	 * 客户投诉情况
	 */
	private String complaintDispose = "";
	/*
	 * 现场面谈
	 */
	private String interviewSuggest = "";
	/*
	 * 库存状况
	 */
	private String stockStr = "";
	/*
	 * 逾期不还
	 */
	private String preDueNum = "";
	/*
	 * 投诉数量
	 */
	private String complaintNum = "";

	/*
	 * 纯牛奶市场情况调查
	 */
	public int milkPET = 0;
	/**
	 * The survey counts from milkPET to coffeePET are reset to 0 by initVisitDataInfo but are
	 * neither saved nor restored, so they exist only in memory.
	 */
	public int milkPET15 = 0;
	public int milkTP = 0;
	/*
	 * 其他奶品市场情况调查
	 */
	public int porridgeCAN = 0;
	public int porridge = 0;
	/**
	 * porridgeJP has no initializer and is not assigned in initVisitDataInfo, so as an int it
	 * starts at 0 and then keeps whatever value it last held across resets.
	 */
	public int porridgeJP;
	public int coffeeCAN = 0;
	public int coffeePET = 0;
	
	/*
	 * 支持的展示项
	 */
	public JSONArray displayExecution;
	
	/*
	 * 当前日期所有促销项目总数
	 */
	public int promotionNums;
	
	/*
	 * 当日拜访促销项目总分
	 */
	public int promotionTotalScore;
	/*
	 * 当前日期SKU的品项信息
	 */
	public JSONArray skuInfoJson;
	
	/*
	 * 当前日期品项信息
	 */
	public JSONArray displayInfoJson;
	
	/**
	 * initVisitDataInfo sets helpDisplayToolInfo to an empty string but leaves isHelpDisplayTool
	 * below untouched.
	 */
	public String helpDisplayToolInfo;
	
	public int isHelpDisplayTool;
	/*
	 * 当前日期被占用的陈列面及占用情况的信息 
	 */
	public JSONArray occupancyInfoJson;
	
	/**
	 * The reference fields displayExecution, skuInfoJson, displayInfoJson, occupancyInfoJson,
	 * priceCollect, priceCom and feeExcuteInfoJson have no initializer, so they are null until
	 * initVisitDataInfo gives each a new empty JSONArray.
	 */
	public JSONArray priceCollect;
	
	/**
	 * camDetailID, require, isPush, isAsset, isDisplay, checkType, propertyCode and the two posm
	 * fields are not assigned in initVisitDataInfo and are not persisted, so they keep their
	 * values from one visit to the next.
	 */
	public int camDetailID;
	
	public String require;
	
	public int routeId;
	
	public int mUserID;
	
	public int isPush;
	
	public int isAsset;
	
	public int isDisplay;
	
	public int checkType;
	
	public String propertyCode;
	
	public int posmBrandCom;
	
	public int posmPriceCom;
	
	public int isSelfCheck;

	/**
	 * The age fields, with and without the T suffix, and channelId are left at their previous
	 * values by initVisitDataInfo and are not written by saveVisitDataInfo.
	 */
	public int coffeeAge;
	public int milkAge;
	public int porridgeAge;

	public JSONArray priceCom;

	public JSONArray feeExcuteInfoJson;
	
	public int coffeeAgeT;

	public int milkAgeT;

	public int porridgeAgeT;

	public int channelId;
	
	/**
	 * rectificFeedback and otherAry are created empty only once, when the object is constructed.
	 * initVisitDataInfo does not replace them, so entries added during one visit stay in the
	 * singleton afterwards.
	 */
	public JSONArray rectificFeedback = new JSONArray();
	
	public JSONArray otherAry = new JSONArray();
	
	/**
	 * shopGpsInfo is reset to an empty string, while promitionOrderTitle keeps its value;
	 * promotionCheckPhoto and performanceScore start as null and are never reset here.
	 */
	public String shopGpsInfo = "";
	
	public String promitionOrderTitle = "";
	
	public String promotionCheckPhoto;
	
	public String performanceScore;
	
	/**
	 * alibabaOrderId and alibabaOrderTime start as null and become empty strings after
	 * initVisitDataInfo. They are not persisted.
	 */
	public String alibabaOrderId;
	
	public String alibabaOrderTime;
	

	/**
	 * Being static, this reference is shared by every caller and is not part of the serialized
	 * state of a VisitDataInfo object.
	 */
	private static VisitDataInfo instance;// 保证该单例类的惟一

	/**
	 * 获取对象的单例实例
	 * 
	 * @return 对象的单例实例
	 */
	public static VisitDataInfo getInstance() {
		// The instance is created on the first call only; later calls return the same object, so
		// changes made by any caller are seen by all others.
		if (instance == null) {
			instance = new VisitDataInfo(); // 创建新对象，并赋值给instance
		}
		return instance;
	}

	/**
	 * 初始化拜访的一些变量
	 */
	public void initVisitDataInfo() {
		// Resets the in-memory fields for a new visit without touching PrefsVisitInfo, so data
		// saved earlier can still be restored until saveVisitDataInfo overwrites it.
		shopId = 0;// 客户id
		newShopId = 0;
		franchiserId = 0;
		deliverId = 0;
		startTime = "";// 拜访开始时间
		// New objects are assigned instead of clearing the old ones, so a caller still holding the
		// previous JSONObject or JSONArray keeps its content and no longer shares it with this
		// instance.
		startpos = new JSONObject();// 起始坐标
		endpos = new JSONObject();// 终止坐标
		// endTime becomes an empty string here even though its declaration leaves it null, so it
		// differs from its initial state after the first reset.
		endTime = "";// 拜访结束时间
		notebook = new JSONArray();// 备注
		isJump = 0;//是否拜访跳点
		jumpExcuse = "";//拜访跳点原因
		priceManager = "";//价格管理备注
		discountMan = new JSONArray();//员工打折选项
		competeCommodity = new JSONArray();//管理费用竞品选项
		exceptionSave = "";//客户异常情况
		
		
		// orderAward is not assigned anywhere in this method, so it survives a reset and
		// saveVisitDataInfo writes the old value again.
		planOrder = "";//计划单的业务item

		shopCommunication = new JSONArray();//沟通记录(沟通记录的时候采集的信息)
		checkStore = "";
		
		groupOrder = "";//团签取货单
		groupGift = "";//团签赠品
		otherGift = "";//其他赠品单据管理
		normalOrder = "";
		
		/* 品鉴会管理 */
		carSaleOrder = "";// 公司物料订单
		orderTitle = "";

		giftinfo = new JSONArray();
		
		displayInfo = new JSONArray();
		displayCommodityInfo = "";// 宣传品管理
		displayMoneyInfo = "";// 陈列费管理
		displayExecute = "";// 陈列执行
		award = "";
		
		/* 易拉管理 */
		returnCommodity = "";// 易拉回收
		changeCommodity = "";// 易拉更换

		/* 易拉执行陈列、易拉取消陈列、易拉终止陈列 */
		ylExecuteDisplay = "";
		ylCancelDisplay = "";
		ylTerminateDisplay = "";
		
		/* bonus */
		memoString = "";

		/* carsale award */
		carsaleAward = "";
		 
		/* 拜访项 */
		visitType = 0;
		attr = 0;

		planID = 0;// 计划id
		personID = 0;// 负责人id
		/* 终端评分 */
		scores = new int[10];
		// A new scores array of length 10 replaces any array assigned earlier through setScores or
		// restore, so getOneScore accepts indexes 0 to 9 again.
		skuNum = 0; // 当前日期SKU品项总数
		posNum = 0; // POS总数
		totalScore = 0; // 总得
		memo = "";

		/* 协助销售记录 */
		deliverSuggest = "";
		provideStr = "";
		goalStr = "";
		deliveryStr = "";
		marketStr = "";
		financeStr = "";
		preDueDispose = "";
		complaintDispose = "";
		interviewSuggest = "";
		stockStr = "";
		preDueNum = "";
		complaintNum = "";
		// 纯牛奶市场情况调查
		milkPET = 0;
		milkPET15 = 0;
		milkTP = 0;
		// 其他奶品市场情况调查
		porridgeCAN = 0;
		porridge = 0;
		coffeeCAN = 0;
		coffeePET = 0; 

		// isSelfCheck is the only one of the check-related int fields that this method resets.
		isSelfCheck = 0;
		//拜访工作 
		displayExecution = new JSONArray();
		
		// priceCom and the arrays that follow get fresh empty instances here, which also turns
		// their initial null into an empty array.
		priceCom = new JSONArray();
		/*
		 * 拜访项(新)
		 */
		routeId = 0;
		// routeId and mUserID are reset in memory but have no entry in saveVisitDataInfo.
		mUserID = 0;
		skuInfoJson = new JSONArray();
		displayInfoJson = new JSONArray();
		occupancyInfoJson = new JSONArray();
		priceCollect = new JSONArray();
		helpDisplayToolInfo = "";
		
		feeExcuteInfoJson = new JSONArray();
		
		// shopGpsInfo is cleared here, and feeExcuteInfoJson above gets a new empty array.
		shopGpsInfo = "";
		
		alibabaOrderId = "";
		alibabaOrderTime = "";
	}

	/**
	 * 保存拜访信息
	 */
	public void saveVisitDataInfo() {

		// Writes the persisted subset one field at a time; a JSON field is written as its current
		// toString text, so any later change to that object is not stored until this method runs
		// again.
		PrefsVisitInfo.setShopId(shopId);
		PrefsVisitInfo.setNewShopId(newShopId);
		PrefsVisitInfo.setFranchiserId(franchiserId);
		PrefsVisitInfo.setDeliverId(deliverId);
		PrefsVisitInfo.setStartTime(startTime);
		// startpos and endpos are assumed to be non-null here; toString on a null field would
		// throw NullPointerException before the remaining fields are written.
		PrefsVisitInfo.setStartpos(startpos.toString());
		PrefsVisitInfo.setEndpos(endpos.toString());
		PrefsVisitInfo.setEndTime(endTime);
		PrefsVisitInfo.setNotebook(notebook.toString());
		PrefsVisitInfo.setIsJump(isJump);
		PrefsVisitInfo.setJumpExcuse(jumpExcuse);
		
		PrefsVisitInfo.setPriceManager(priceManager);
		PrefsVisitInfo.setDiscountMan(discountMan.toString());
		PrefsVisitInfo.setCompeteCommodity(competeCommodity.toString());
		
		PrefsVisitInfo.setExceptionSave(exceptionSave);
		
		PrefsVisitInfo.setPlanOrder(planOrder);
		
		
		PrefsVisitInfo.setShopCommunication(shopCommunication.toString());
		PrefsVisitInfo.setCheckStore(checkStore);
		
		
		PrefsVisitInfo.setGroupOrder(groupOrder);
		
		
		PrefsVisitInfo.setGroupGift(groupGift);
		
		
		PrefsVisitInfo.setOtherGift(otherGift);
		
		
		PrefsVisitInfo.setNormalOrder(normalOrder); 
		
		PrefsVisitInfo.setCarSaleOrder(carSaleOrder);
		/*
		 * 赠品管理
		 */
		PrefsVisitInfo.setGiftInfo(giftinfo.toString());
		/*
		 * 陈列管理
		 */
		PrefsVisitInfo.setDisplayInfo(displayInfo.toString());
		PrefsVisitInfo.setDisplayCommodityInfo(displayCommodityInfo);
		PrefsVisitInfo.setDisplayMoneyInfo(displayMoneyInfo);
		PrefsVisitInfo.setDisplayExecute(displayExecute);
		/*
		 * 易拉管理
		 */
		PrefsVisitInfo.setReturnCommodity(returnCommodity);
		PrefsVisitInfo.setChangeCommodity(changeCommodity);
		/* 易拉执行陈列、易拉取消陈列、易拉终止陈列 */
		PrefsVisitInfo.setYLExecuteDisplay(ylExecuteDisplay);
		PrefsVisitInfo.setYLCancelDisplay(ylCancelDisplay);
		PrefsVisitInfo.setYLTerminateDisplay(ylTerminateDisplay);
		/* bonus */
		PrefsVisitInfo.setMemoString(memoString);

		/* carsale award */
		PrefsVisitInfo.setCarsaleAward(carsaleAward);
		//order award
		PrefsVisitInfo.setOrderAward(orderAward);
		// award is written after orderAward, next to the other award strings, while
		// restoreVisitDataInfo reads it in the display block; order does not matter because every
		// entry is independent.
		PrefsVisitInfo.setAward(award);
		/*
		 * 拜访项
		 */
		PrefsVisitInfo.setVisitType(visitType);
		// attr is persisted under the PersonAttr name, matching its public accessors rather than
		// the field name.
		PrefsVisitInfo.setPersonAttr(attr);

		PrefsVisitInfo.setPlanID(planID);
		PrefsVisitInfo.setPersonID(personID);
		/*
		 * 终端评分
		 */
		PrefsVisitInfo.setScores(scores);
		// scores is handed over as the array object itself. On restore, the field becomes whatever
		// array PrefsVisitInfo.getScores returns, and that array's length then bounds getOneScore
		// and setOneScore.
		PrefsVisitInfo.setSkuNum(skuNum);
		PrefsVisitInfo.setPosNum(posNum);
		PrefsVisitInfo.setTotalScore(totalScore);
		PrefsVisitInfo.setMemo(memo);
		/* 协助销售记录 */
		PrefsVisitInfo.setDeliverSuggest(deliverSuggest);
		PrefsVisitInfo.setProvideStr(provideStr);
		PrefsVisitInfo.setGoalStr(goalStr);
		PrefsVisitInfo.setDeliveryStr(deliveryStr);
		PrefsVisitInfo.setMarketStr(marketStr);
		PrefsVisitInfo.setFinanceStr(financeStr);
		PrefsVisitInfo.setPreDueDispose(preDueDispose);
		PrefsVisitInfo.setComplaintDispose(complaintDispose);
		PrefsVisitInfo.setInterviewSuggest(interviewSuggest);
		PrefsVisitInfo.setStockStr(stockStr);
		PrefsVisitInfo.setPreDueNum(preDueNum);
		// These private assist-sales strings can only be changed through their setters, and this
		// is their only path into PrefsVisitInfo.
		PrefsVisitInfo.setComplaintNum(complaintNum);
	}

	/**
	 * 恢复拜访信息
	 */
	public void restoreVisitDataInfo() {

		/*
		 * 拜访信息
		 */
		shopId = PrefsVisitInfo.getShopId();
		// Restores exactly the fields written by saveVisitDataInfo, plain values first and then
		// each JSON field through its private getX(true) helper. Fields outside that subset keep
		// their current in-memory values.
		newShopId = PrefsVisitInfo.getNewShopId();
		franchiserId = PrefsVisitInfo.getFranchiserId();
		deliverId = PrefsVisitInfo.getDeliverId();
		startTime = PrefsVisitInfo.getStartTime();
		// getStartpos(true) assigns startpos itself and then returns it, so this assignment stores
		// the same object again. On failure or on empty stored text, the field keeps the object it
		// already held.
		startpos = getStartpos(true);
		endpos = getEndpos(true);
		endTime = PrefsVisitInfo.getEndTime();
		notebook = getNotebook(true);
		isJump = PrefsVisitInfo.getIsJump();
		jumpExcuse = PrefsVisitInfo.getJumpExcuse();
		/*
		 * 价格管理
		 */
		priceManager = PrefsVisitInfo.getPriceManager();
		// Each JSON helper is independent, so malformed text for discountMan does not stop
		// competeCommodity or any later field from being restored.
		discountMan = getDiscountMan(true);
		competeCommodity = getCompeteCommodity(true);
		/*
		 * 异常保存
		 */
		exceptionSave = PrefsVisitInfo.getExceptionSave();
		/*
		 * 计划单
		 */
		planOrder = PrefsVisitInfo.getPlanOrder();
		// shopCommunication is parsed back from its stored JSON text by its helper, in the same
		// way as discountMan.
		shopCommunication = getShopCommunication(true);
		checkStore = PrefsVisitInfo.getCheckStore();
		groupOrder = PrefsVisitInfo.getGroupOrder();
		groupGift = PrefsVisitInfo.getGroupGift();
		otherGift = PrefsVisitInfo.getOtherGift();
		normalOrder = PrefsVisitInfo.getNormalOrder(); 
		carSaleOrder = PrefsVisitInfo.getCarSaleOrder();
		/*
		 * 赠品管理
		 */
		giftinfo = getGiftInfo(true);
		/*
		 * 陈列管理
		 */
		displayInfo = getDisplayInfo(true);
		displayCommodityInfo = PrefsVisitInfo.getDisplayCommodityInfo();
		displayMoneyInfo = PrefsVisitInfo.getDisplayMoneyInfo();
		displayExecute = PrefsVisitInfo.getDisplayExecute();
		// award is restored in the display block, while saveVisitDataInfo writes it next to
		// orderAward.
		award = PrefsVisitInfo.getAward();
		/*
		 * 易拉管理
		 */
		returnCommodity = PrefsVisitInfo.getReturnCommodity();
		changeCommodity = PrefsVisitInfo.getChangeCommodity();
		/* 易拉执行陈列、易拉取消陈列、易拉终止陈列 */
		ylExecuteDisplay = PrefsVisitInfo.getYLExecuteDisplay();
		ylCancelDisplay = PrefsVisitInfo.getYLCancelDisplay();
		ylTerminateDisplay = PrefsVisitInfo.getYLTerminateDisplay();
		/* bonus */
		memoString = PrefsVisitInfo.getMemoString();

		/* carsale award */
		carsaleAward = PrefsVisitInfo.getCarsaleAward();
		//order award
		orderAward = PrefsVisitInfo.getOrderAward();
		/*
		 * 拜访项
		 */
		visitType = PrefsVisitInfo.getVisitType();
		attr = PrefsVisitInfo.getPersonAttr();

		planID = PrefsVisitInfo.getPlanID();

		personID = PrefsVisitInfo.getPersonID();

		/*
		 * 终端评分
		 */
		scores = PrefsVisitInfo.getScores();
		// skuNum, posNum, totalScore and memo are copied back directly, with no check against the
		// restored scores array.
		skuNum = PrefsVisitInfo.getSkuNum();
		posNum = PrefsVisitInfo.getPosNum();
		totalScore = PrefsVisitInfo.getTotalScore();
		memo = PrefsVisitInfo.getMemo();

		/* 协助销售记录 */
		deliverSuggest = PrefsVisitInfo.getDeliverSuggest();
		provideStr = PrefsVisitInfo.getProvideStr();
		goalStr = PrefsVisitInfo.getGoalStr();
		deliveryStr = PrefsVisitInfo.getDeliveryStr();
		marketStr = PrefsVisitInfo.getMarketStr();
		financeStr = PrefsVisitInfo.getFinanceStr();
		preDueDispose = PrefsVisitInfo.getPreDueDispose();
		complaintDispose = PrefsVisitInfo.getComplaintDispose();
		interviewSuggest = PrefsVisitInfo.getInterviewSuggest();
		stockStr = PrefsVisitInfo.getStockStr();
		preDueNum = PrefsVisitInfo.getPreDueNum();
		complaintNum = PrefsVisitInfo.getComplaintNum();
	}

	/**
	 * personID also has accessors here, in addition to being a public field; both paths read and
	 * write the same field.
	 */
	public int getPersonID() {
		return personID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	/**
	 * Returns the attr field; the accessor name does not match the field name.
	 */
	public int getPersonAttr() {
		return attr;
	}

	public void setPersonAttr(int attr) {
		this.attr = attr;
	}

	
	/*
	 * 以下为各个成员的getter setter方法
	 * */
	

	/**
	 * @return 返回 shopId
	 */
	public int getShopId() {
		return shopId;
	}

	/**
	 * @param shopId
	 *            要设置的 shopId
	 */
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getNewShopId() {
		return newShopId;
	}

	public void setNewShopId(int newShopId) {
		this.newShopId = newShopId;
	}

	public int getFranchiserId() {
		return franchiserId;
	}

	public void setFranchiserId(int franchiserId) {
		this.franchiserId = franchiserId;
	}

	public int getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(int deliverId) {
		this.deliverId = deliverId;
	}

	/**
	 * @return 返回 startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            要设置的 startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return 返回 startpos
	 */
	public JSONObject getStartpos() {
		return startpos;
	}

	/**
	 * 获取Startpos
	 * @param isRestore 是否需要进行Startpos恢复
	 * @return Startpos
	 */
	private JSONObject getStartpos(boolean isRestore) {
		try {
			// Parses only when isRestore is true and the stored text is non-empty. For example, a
			// stored text of "{}" has length 2 and becomes a new empty JSONObject, while an empty
			// stored text leaves the current startpos, such as the one from the last reset, in
			// place.
			if (isRestore && PrefsVisitInfo.getStartpos().length() > 0) {
				startpos = new JSONObject(PrefsVisitInfo.getStartpos());
			}
		} catch (JSONException e) {
			// On malformed text the stack trace is printed and the method falls through, returning
			// the startpos that was already held.
			e.printStackTrace();
		}
		// With isRestore false, nothing is read and the current field is returned unchanged; the
		// only calls shown pass true.
		return startpos;
	}

	/**
	 * @param startpos
	 *            要设置的 startpos
	 */
	public void setStartpos(JSONObject startpos) {
		this.startpos = startpos;
	}

	/**
	 * @return 返回 endpos
	 */
	public JSONObject getEndpos() {
		return endpos;
	}

	/**
	 * 获取endpos
	 * @param isRestore 是否需要进行Endpos恢复
	 * @return endpos
	 */
	private JSONObject getEndpos(boolean isRestore) {
		try {
			// Same rule as getStartpos: an empty or malformed stored endpos leaves the current
			// object in place.
			if (isRestore && PrefsVisitInfo.getEndpos().length() > 0) {
				endpos = new JSONObject(PrefsVisitInfo.getEndpos());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return endpos;
	}

	/**
	 * @param endpos
	 *            要设置的 endpos
	 */
	public void setEndpos(JSONObject endpos) {
		this.endpos = endpos;
	}

	/**
	 * @return 返回 endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime
	 *            要设置的 endTime
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return 返回 notebook
	 */
	public JSONArray getNotebook() {
		return notebook;
	}
	
	/**
	 * 获取notebook
	 * @param isRestore 是否需要进行notebook恢复
	 * @return notebook
	 */
	private JSONArray getNotebook(boolean isRestore) {
		try {
			// A stored notebook of "[]" has length 2 and is parsed into a new empty JSONArray that
			// replaces the current one; an empty stored string keeps the current array.
			if (isRestore && PrefsVisitInfo.getNotebook().length() > 0) {
				notebook = new JSONArray(PrefsVisitInfo.getNotebook());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notebook;
	}
	
	/**
	 * @param notebook
	 *            要设置的 notebook
	 */
	public void setNotebook(JSONArray notebook) {
		this.notebook = notebook;
	}
	/**
	 * @return 返回 isJump
	 */
	public int getIsJump() {
		return isJump;
	}
	/**
	 * @param isJump, 要设置的 isJump
	 */
	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}
	/**
	 * @return 返回 jumpExcuse
	 */
	public String getJumpExcuse() {
		return jumpExcuse;
	}
	/**
	 * @param jumpExcuse, 要设置的 jumpExcuse
	 */
	public void setJumpExcuse(String jumpExcuse) {
		this.jumpExcuse = jumpExcuse;
	}
	/**
	 * @return 返回 priceManager
	 */
	public String getPriceManager() {
		return priceManager;
	}
	/**
	 * @param priceManager, 要设置的 priceManager
	 */
	public void setPriceManager(String priceManager) {
		this.priceManager = priceManager;
	}
	
	/**
	 * @return 返回 discountMan
	 */
	public JSONArray getDiscountMan() {
		return discountMan;
	}
	/**
	 * 获取discountMan
	 * @param isRestore 是否需要进行discountMan恢复
	 * @return discountMan
	 */
	private JSONArray getDiscountMan(boolean isRestore) {
		try {
			// Same pattern: parse and replace discountMan only when the stored text is non-empty
			// and valid JSON array text.
			if (isRestore && PrefsVisitInfo.getDiscountMan().length() > 0) {
				discountMan = new JSONArray(PrefsVisitInfo.getDiscountMan());
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discountMan;
	}
	/**
	 * @param discountMan, 要设置的 discountMan
	 */
	public void setDiscountMan(JSONArray discountMan) {
		this.discountMan = discountMan;
	}
	/**
	 * @return 返回 competeCommodity
	 */
	public JSONArray getCompeteCommodity() {
		return competeCommodity;
	}
	
	/**
	 * 获取competeCommodity
	 * @param isRestore 是否需要进行competeCommodity恢复
	 * @return competeCommodity
	 */
	private JSONArray getCompeteCommodity(boolean isRestore) {		
		try {	
			// competeCommodity is replaced only after a successful parse, so a JSONException
			// leaves the previous array intact.
			if (isRestore && PrefsVisitInfo.getCompeteCommodity().length() > 0) {	
				competeCommodity = new JSONArray(PrefsVisitInfo.getCompeteCommodity());	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return competeCommodity;
	}	
	/**
	 * @param competeCommodity, 要设置的 competeCommodity
	 */
	public void setCompeteCommodity(JSONArray competeCommodity) {
		this.competeCommodity = competeCommodity;
	}

	/**
	 * @return 返回 exceptionSave
	 */
	public String getExceptionSave() {
		return exceptionSave;
	}
	/**
	 * @param exceptionSave, 要设置的 exceptionSave
	 */
	public void setExceptionSave(String exceptionSave) {
		this.exceptionSave = exceptionSave;
	}
	
	
	/**
	 * @return 返回 planOrder
	 */
	public String getPlanOrder() {
		return planOrder;
	}
	/**
	 * @param planOrder, 要设置的 planOrder
	 */
	public void setPlanOrder(String planOrder) {
		this.planOrder = planOrder;
	}

	/**
	 * @return 返回 shopCommunication
	 */
	public JSONArray getShopCommunication() {
		return shopCommunication;
	}
	/**
	 * 获取shopCommunication
	 * @param isRestore 是否需要进行shopCommunication恢复
	 * @return shopCommunication
	 */
	private JSONArray getShopCommunication(boolean isRestore) {		
		try {	
			// If parsing fails, shopCommunication stays as it was, and restore continues with the
			// next field.
			if (isRestore && PrefsVisitInfo.getShopCommunication().length() > 0) {	
				 shopCommunication = new JSONArray(PrefsVisitInfo.getShopCommunication());	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCommunication;
	}
	/**
	 * @param shopCommunication, 要设置的 shopCommunication
	 */
	public void setShopCommunication(JSONArray shopCommunication) {
		this.shopCommunication = shopCommunication;
	}
	/**
	 * @return 返回 checkStore
	 */
	public String getCheckStore() {
		return checkStore;
	}
	/**
	 * @param checkStore, 要设置的 checkStore
	 */
	public void setCheckStore(String checkStore) {
		this.checkStore = checkStore;
	}
	
	/**
	 * @return 返回 groupOrder
	 */
	public String getGroupOrder() {
		return groupOrder;
	}
	/**
	 * @param groupOrder, 要设置的 groupOrder
	 */
	public void setGroupOrder(String groupOrder) {
		this.groupOrder = groupOrder;
	}
	/**
	 * @return 返回 groupGift
	 */
	public String getGroupGift() {
		return groupGift;
	}
	/**
	 * @param groupGift, 要设置的 groupGift
	 */
	public void setGroupGift(String groupGift) {
		this.groupGift = groupGift;
	}

	/**
	 * @return 返回 otherGift
	 */
	public String getOtherGift() {
		return otherGift;
	}
	/**
	 * @param otherGift, 要设置的 otherGift
	 */
	public void setOtherGift(String otherGift) {
		this.otherGift = otherGift;
	}
	public String getNormalOrder() {
		return normalOrder;
	}
	public void setNormalOrder(String normalOrder) {
		this.normalOrder = normalOrder;
	}

	/**
	 * @return 返回 carSaleOrder
	 */
	public String getCarSaleOrder() {
		return carSaleOrder;
	}
	/**
	 * @param carSaleOrder, 要设置的 carSaleOrder
	 */
	public void setCarSaleOrder(String carSaleOrder) {
		this.carSaleOrder = carSaleOrder;
	}
	/**
	 * @return 返回 giftInfo
	 */
	public JSONArray getGiftInfo() {
		return giftinfo;
	}
	/**
	 * 获取giftInfo
	 * @param isRestore 是否需要进行giftInfo恢复
	 * @return giftInfo
	 */
	private JSONArray getGiftInfo(boolean isRestore) {		
		try {	
			// giftinfo is replaced only when the stored text is non-empty and parses as a JSON
			// array.
			if (isRestore && PrefsVisitInfo.getGiftInfo().length() > 0) {	
				 giftinfo = new JSONArray(PrefsVisitInfo.getGiftInfo());	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftinfo;
	}
	/**
	 * This public overload takes an array and stores it into giftinfo, acting as the setter. The
	 * no-argument getGiftInfo reads the field, and the boolean overload restores it.
	 */
	public void getGiftInfo(JSONArray giftinfo) {
		this.giftinfo = giftinfo;
	}
	
	/**
	 * @return 返回 displayInfo
	 */
	public JSONArray getDisplayInfo() {
		return displayInfo;
	}
	
	/**
	 * 获取displayInfo
	 * @param isRestore 是否需要进行displayInfo恢复
	 * @return DisplayInfo
	 */
	private JSONArray getDisplayInfo(boolean isRestore) {
		try {
			if (isRestore && PrefsVisitInfo.getDisplayInfo().length() > 0) {
				displayInfo = new JSONArray(PrefsVisitInfo.getDisplayInfo());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return displayInfo;
	}
	/**
	 * @param displayInfo, 要设置的 displayInfo
	 */
	public void setDisplayInfo(JSONArray displayInfo) {
		this.displayInfo = displayInfo;
	}
	/**
	 * @return 返回 displayCommodityInfo
	 */
	public String getDisplayCommodityInfo() {
		return displayCommodityInfo;
	}
	/**
	 * @param displayCommodityInfo, 要设置的 displayCommodityInfo
	 */
	public void setDisplayCommodityInfo(String displayCommodityInfo) {
		this.displayCommodityInfo = displayCommodityInfo;
	}
	/**
	 * @return 返回 displayMoneyInfo
	 */
	public String getDisplayMoneyInfo() {
		return displayMoneyInfo;
	}
	/**
	 * @param displayMoneyInfo, 要设置的 displayMoneyInfo
	 */
	public void setDisplayMoneyInfo(String displayMoneyInfo) {
		this.displayMoneyInfo = displayMoneyInfo;
	}
	/**
	 * @return 返回 displayExecute
	 */
	public String getDisplayExecute() {
		return displayExecute;
	}
	/**
	 * @param displayExecute, 要设置的 displayExecute
	 */
	public void setDisplayExecute(String displayExecute) {
		this.displayExecute = displayExecute;
	}
	/**
	 * @return 返回 award
	 */
	public String getAward() {
		return award;
	}
	/**
	 * @param award, 要设置的 award
	 */
	public void setAward(String award) {
		this.award = award;
	}
	/**
	 * @return 返回 returnCommodity
	 */
	public String getReturnCommodity() {
		return returnCommodity;
	}
	/**
	 * @param returnCommodity, 要设置的 returnCommodity
	 */
	public void setReturnCommodity(String returnCommodity) {
		this.returnCommodity = returnCommodity;
	}
	/**
	 * @return 返回 changeCommodity
	 */
	public String getChangeCommodity() {
		return changeCommodity;
	}
	/**
	 * @param changeCommodity, 要设置的 changeCommodity
	 */
	public void setChangeCommodity(String changeCommodity) {
		this.changeCommodity = changeCommodity;
	}

	public String getYLExecuteDisplay() {
		return ylExecuteDisplay;
	}

	public void setYLExecuteDisplay(String ylExecuteDisplay) {
		this.ylExecuteDisplay = ylExecuteDisplay;
	}

	public String getYLCancelDisplay() {
		return ylCancelDisplay;
	}

	public void setYLCancelDisplay(String ylCancelDisplay) {
		this.ylCancelDisplay = ylCancelDisplay;
	}

	public String getYLTerminateDisplay() {
		return ylTerminateDisplay;
	}

	public void setYLTerminateDisplay(String ylTerminateDisplay) {
		this.ylTerminateDisplay = ylTerminateDisplay;
	}

	/**
	 * @return 返回 memoString
	 */
	public String getMemoString() {
		return memoString;
	}
	/**
	 * @param memoString, 要设置的 memoString
	 */
	public void setMemoString(String memoString) {
		this.memoString = memoString;
	}
	/**
	 * @return 返回 carsaleAward
	 */
	public String getCarsaleAward() {
		return carsaleAward;
	}
	/**
	 * @param carsaleAward, 要设置的 carsaleAward
	 */
	public void setCarsaleAward(String carsaleAward) {
		this.carsaleAward = carsaleAward;
	}
	
	/**
	 * @return 返回 visitType
	 */
	public int getVisitType() {
		return visitType;
	}
	/**
	 * @param visitType, 要设置的 visitType
	 */
	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}
	/**
	 * @return 返回 scores
	 */
	public int[] getScores() {
		return scores;
	}
	/**
	 * @param scores, 要设置的 scores
	 */
	public void setScores(int[] scores) {
		this.scores = scores;
	}
	/**
	 * Reads one entry straight from the current array, with no range check, so an index outside
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	public int getOneScore(int index) {
		// The index must lie in 0..scores.length-1. The field starts with length 10 (indexes 0 to
		// 9), and initVisitDataInfo replaces it with a new array of the same length. setScores or
		// restoreVisitDataInfo may assign an array of another length.
		return scores[index];
	}
	/**
	 * The value comes first and the index second; for example, setOneScore(5, 3) writes 5 into
	 * scores[3]. Because getScores exposes the same array, callers holding it see the change.
	 */
	public void setOneScore(int score, int index) {
		scores[index] = score;
	}
	
	/**
	 * @return 返回 skuNum
	 */
	public int getSkuNum() {
		return skuNum;
	}
	/**
	 * @param skuNum, 要设置的 skuNum
	 */
	public void setSkuNum(int skuNum) {
		this.skuNum = skuNum;
	}
	/**
	 * @return 返回 posNum
	 */
	public int getPosNum() {
		return posNum;
	}
	/**
	 * @param posNum, 要设置的 posNum
	 */
	public void setPosNum(int posNum) {
		this.posNum = posNum;
	}
	/**
	 * @return 返回 totalScore
	 */
	public int getTotalScore() {
		return totalScore;
	}
	/**
	 * @param total, 要设置的 total
	 */
	public void setTotalScore(int total) {
		// Stores the total exactly as given; nothing here sums scores to check it.
		this.totalScore = total;
	}
	/**
	 * @return 返回 memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @param memo, 要设置的 memo
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	/**
	 * 设置planID
	 * @param planID
	 */
	public void setPlanID(int planID) {
		this.planID = planID;
	}
	
	public int getPlanID() {
		return planID;
	}
	
	/**
	 * 协助销售记录
	 */
	public void setDeliverSuggest(String deliverSuggest) {
    	this.deliverSuggest = deliverSuggest;
    }
	public String getDeliverSuggest() {
	    return deliverSuggest;
    }
	public void setProvideStr(String provideStr) {
    	this.provideStr = provideStr;
    }
	public String getProvideStr() {
	    return provideStr;
    }
	public void setGoalStr(String goalStr) {
    	this.goalStr = goalStr;
    }
	public String getGoalStr() {
	    return goalStr;
    }
	public void setDeliveryStr(String deliveryStr) {
    	this.deliveryStr = deliveryStr;
    }
	public String getDeliveryStr() {
	    return deliveryStr;
    }
	public void setMarketStr(String marketStr) {
    	this.marketStr = marketStr;
    }
	public String getMarketStr() {
	    return marketStr;
    }
	public void setFinanceStr(String financeStr) {
    	this.financeStr = financeStr;
    }
	public String getFinanceStr() {
	    return financeStr;
    }
	public void setPreDueDispose(String preDueDispose) {
    	this.preDueDispose = preDueDispose;
    }
	public String getPreDueDispose() {
	    return preDueDispose;
    }
	public void setComplaintDispose(String complaintDispose) {
    	this.complaintDispose = complaintDispose;
    }
	public String getComplaintDispose() {
	    return complaintDispose;
    }
	public void setInterviewSuggest(String interviewSuggest) {
    	this.interviewSuggest = interviewSuggest;
    }
	public String getInterviewSuggest() {
	    return interviewSuggest;
    }
	public void setStockStr(String stockStr) {
    	this.stockStr = stockStr;
    }
	public String getStockStr() {
	    return stockStr;
    } 
	public void setPreDueNum(String preDueNum) {
    	this.preDueNum = preDueNum;
    }
	public String getPreDueNum() {
	    return preDueNum;
    }
	public void setComplaintNum(String complaintNum) {
    	this.complaintNum = complaintNum;
    }
	public String getComplaintNum() {
	    return complaintNum;
    }
	
	/**
	 * orderAward is saved and restored, but initVisitDataInfo does not clear it.
	 */
	public String getOrderAward() {
		return orderAward;
	}
	
	public void setOrderAward(String orderAward) {
		this.orderAward = orderAward;
	}
}
