package com.zenvotec.crm.common;

/**
 * 客户端版本信息:包括调试模式
 * 
 */
public class Config {
	
	// 客户端调试
	public static boolean mDebug = false;

	public static ClientType mClient = ClientType.SMALL_CLIENT;

	//客户端模拟器上运行，默认是在真机上
	public static boolean mSimulator = false;
	
	public static boolean mCheckServerMode = false;
	
	/** 企业ID **/
	public static enum EnID {
		YINLU,
		/**
		 * Ends the list. Its ordinal, 1, equals the number of enterprise IDs listed above it.
		 */
		ENID_MAX,
	};
	
	/** 客户端类型 **/
	public static enum ClientType {
		EXTERNAL_TEST_B_YL, //外网测试B
		SMALL_CLIENT,		//小版本测试
		CLIENT_MAX,
	};

	// CRM 通讯协议模式
	public static enum CrmUrlType {
		CRM_LOGIN_URL, 
		CRM_JSON_URL, 
		CRM_BINARY_URL, 
		CRM_UPDATE_URL
	}
	
	// 拜访类型
	public static enum VisitType{
		JGBF,			//经过拜访
		YL_KAXC,		//开发巡查
		YL_WBBF,		//外包拜访
		YL_XTBF,		//陈列下铁拜访
		YL_SCCF,		//陈列上超拜访
		YL_PSSBF,		//配送上拜访
		YL_LYC,			//冷冻柜(冰柜)登记
		YL_SDZF,		//竞品，终端管理登记
		CHECK_SHOP,		//验店
		PROMOTION_CHECK,//推广检查
		
		/**
		 * Ends the list. Its ordinal, 10, equals the number of visit types listed above it.
		 */
		VISITTYPE_MAX,
	}; 
	
}
