/*
 * Holds string constants only, one per code category. Each value can be passed as the typeName or
 * type argument of the Auxinfo lookups, which match it exactly against the type1 column of
 * table_basic_usercode.
 */
package com.zenvotec.crm.basicinfo.auxinfo;

/**
 * The Java name and the string often differ, as with LF_RIVALGOODS holding CompetitionCode, so
 * search by value when tracing which rows a constant selects. Editing a string changes which
 * stored rows are found; renaming a constant does not.
 */
public class AuxinfoType
{
    public static final String LIKENESS="Likeness";
    public static final String KASYSTEM="YL_KASystemTypes";
    /**
     * Both LF_ constants here store values without the LF_ prefix, unlike NOT_COOPREASON further
     * down, whose value keeps it.
     */
    public static final String LF_RIVALGOODS="CompetitionCode"; 
    public static final String LF_SALEDGOODS="CommodityCode"; 
    public static final String YL_KASHOPTYPES="YL_KAShopTypes";
    public static final String YL_YL_KATYPES="YL_KATypes";
    public static final String SHOPGRADE="ShopGrade";
    public static final String SHOPREGION="DefineRegion";
    public static final String SHOP_ZONE="DefineArea";
    public static final String SHOP_RANK="ShopRank";
    public static final String REPORT_TYPE="ActivityReportType";
    public static final String APPROVETYPE="ApproveType";
    public static final String DEFINE_CHANNEL = "DefineChannel";
    public static final String SHOP_TALKER="ShopTalker";
    public static final String JOBTYPE="ShopConPost";
    public static final String MATERIEL_LOCATION="SquareLocation";
    public static final String FREEZER_BRAND="FreezerBrand";
    public static final String FREEZER_STATE="FreezerState";
    
    //信息中心   
    public static final String INSTANTREPORT_TYPE="DZ_ReportType";
    public static final String TRAFFICTOOL="TrafficTool";
    public static final String PAYMODE="PayMode";//支付方式
    //商场
    public static final String VISITTYPE="VisitType";//巡店类别
    public static final String VISIT_PROMOTION="KAComPromotion";//活动促销
    public static final String VISIT_MEMOTYPE="MemoType";
    /**
     * LIKENESS, KA_LIKENESS and CHECK_LIKENESS hold three different strings, so each one selects
     * its own set of codes.
     */
    public static final String KA_LIKENESS="KALikeness";
    public static final String MALL_TYPE="ShopType";//商场类型
    public static final String MALL_INRANK="ShopInRank";//商场内部等级
    public static final String MALL_SYSTEM="ShopSystem";//商场所属体系
    public static final String CHECK_LIKENESS="CheckLikeness";//商场审核
    //道具
    public static final String DISPLAYTYPE="DisplayType";//陈列类型
    public static final String DISPLAYITEM="DisplayItem";//陈列项目
    public static final String FEETYPE="FeeType";//费用类型
    public static final String ENTRY_STANDARD="EntryStandard";//进场标准
    public static final String TALKER="FranchiserTalker";//连锁商场说客
    public static final String COPARTNER="FranchiserPhoto";//连锁商场照片
	
	/**
	 * The constants from here through COMPLAIN_TYPE carry the HXY_ prefix inside the value, and
	 * that prefix is part of what must match.
	 */
	public final static String CUSTOMER_GRADE = "HXY_CustomerGrade";			//客户等级
	public final static String COMMODITY_TYPE = "HXY_CommodityType";			//商品类型
	public final static String CUSTOMER_TYPE  = "HXY_CustomerType";			//客户类型	
	public final static String COM_DEPARTMENT = "HXY_ComDepartment";			//所属单位
	public final static String DEPARTMENT	  = "HXY_Department";				//所属部门
	public final static String TRAIN_TYPE 	  = "HXY_TrainType";				//培训类型
	public final static String PRAISE_TYPE 	  = "HXY_PraiseType";				//奖励类型
	public final static String CHECK_EM 	  = "HXY_EmCheckItem";				//员工考核项目
	public final static String CHECK_WORK 	  = "HXY_WorkBeheaveType";			//上报工作行为
	public final static String TRAIN_MODE	  = "HXY_TrainMode";				//培训方式
	public final static String SHOP_ENFORCE	  = "HXY_ShopEnforceType";			//商户制裁
	public final static String MAINTENANCE_TYPE = "HXY_MaintenanceType";    	//运维类型
	public final static String COMPLAIN_TYPE  = "HXY_ComplainType";    	        //客户投诉
	
	/**
	 * RepairStatus and RepairOrderStatus are separate keys, and because matching is by equality
	 * one never returns the other's rows.
	 */
	public final static String REPAIRSTATUS 	= "RepairStatus";
	public final static String REPAIRORDERSTATUS="RepairOrderStatus";
    public final static String PROPERTYTYPE  = "PropertyType";//物业类型
    public final static String PROPERTYSTATUS = "PropertyStatus";//物业业态
    
    public final static String BULK_COMMODITY	= "BulkCommodity";//大宗商品
    public final static String DEPOSITTYPE		= "DepositType"; 
    public final static String DEPOSITAMOUNT	= "DepositAmount";
    
    /**
     * The values Age and Garment are short generic words. The lookups match the whole string, so
     * they do not collide with longer keys that contain them.
     */
    public final static String GUIDER_AGE 		= "Age";		//导购年龄
    public final static String GUIDER_GARMENT 	= "Garment";	//导购服装
    
    public static final String PRICETYPE = "PriceType";             //价格操作类型
    
    public static final String QFOUR_COMMODITY = "Q4Commodity";     //商品类别

    public static final String NOT_COOPREASON  = "LF_NoCoopReason"; //不合作原因
    public static final String OPINION         = "Opinion";
    
    /**
     * MN_DisplayType differs from DISPLAYTYPE's value, so the two constants select separate code
     * sets despite their similar comments.
     */
    public static final String MN_DISPLAY_TYPE = "MN_DisplayType";//陈列类型
}
