/*
 * Holds the app-wide login, screen-layout, server-address and visit-type state in one shared
 * instance, G. Nearly every setter updates the field and writes the value to PrefsGlobal (some
 * also to PrefsSys), so restoreAllGlobal can rebuild the fields when the process starts again.
 * initGlobal clears the session fields in memory only. The visit-type methods map permission codes
 * such as "M_JGBF" to Config.VisitType and keep a backup copy, so a temporary switch made through
 * setTempVisitType can be undone later.
 */
package com.zenvotec.crm.common;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.ParameterSettingDB;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Global 
{
	/**
	 * These layout defaults apply only until restoreAllGlobal or the matching setters replace
	 * them.
	 */
	private int winWidth = 480;
	private int winHeight = 800;
	private int density = 240;// 屏幕密度
	
	private int twoWordWidth = 73;          
	private int fourWordWidth = 85; 
	private int oneBottomButtonWidth = 427;    // 底部一个按钮新增宽度
	private int twoBottomButtonWidth = 227;    // 底部两个按钮新增宽度
	private int fourBottomButtonWidth = 110;   // 底部4个按钮新增宽度
	
	private boolean isLogin = false;
	private boolean isWebLogin = false;
	
	private String mImei = "123456789abcdef";
	
	private String crmLoginUrl = "http://mobile.crm.example:10000";
	private String crmJsonUrl = "http://203.0.113.13:10005/MainPage/MobileDataService/MainWebHandler.ashx";
	private String crmBinaryUrl = "http://203.0.113.13:10005/MainPage/MobileDataService/MainBinaryHandler.ashx";
	private int memoNum = 0;
	
	private Config.EnID enID;
	
	/**
	 * mVisitType is the active visit type. mVisitTypeBak is the type that setTempVisitType(false)
	 * returns to, and only setVisitType(String) and restoreAllGlobal assign it.
	 */
	private Config.VisitType mVisitType;
	private Config.VisitType mVisitTypeBak;
	private int orderCoefficient;// 订单系数
	
	private String timeCard =""; //考勤打卡时间
	
	private int startDate;
	
	private int photoWidth = 240;
	private int photoHeight = 320;
	
	private String personName = ""; // 用户真实姓名
	
	private String shopMode = "ST";
	
	private boolean isDistrictUpdate; // 区域是否有更新，更新过为true
	private String upBasePro; // basepro.dat修改日期，供PrefsGlobal用
	/**
	 * Filled by getForms(true) from the district JSON stored in PrefsGlobal. Entries whose
	 * DistrictID is 0 or missing are left out.
	 */
	private ArrayList<Integer> forms = new ArrayList<Integer>(); // 保存区域表中的所有DistrictID
	private JSONArray districtRelated = new JSONArray(); // 保存原始区域表数组，供PrefsGlobal用
	
	/**
	 * -1 marks an id that has not been assigned yet. initGlobal sets these fields back to -1.
	 */
	private int loginAuthorid = -1;
	private int webloginAuthorid = -1;
	
	private int loginCheckid = -1;
	private int webloginCheckid = -1;
	
	private boolean bRestartedApp;// app异常时重启标识, ture代表异常后重启生效.
	/**
	 * A value of 0 or less means the threshold has not been read yet, so getParamAccuracy reads
	 * the database again on its next call.
	 */
	private int mAccuracy;//经纬度精度门限
	
	/**
	 * Kept in memory only. No setter persists it, and initGlobal does not reset it.
	 */
	private long seperateTimeMillionSecond = 0;//保存两段签卡的签卡时间
	
	/**
	 * The database value is cached in mAccuracy on the first successful read. Example: if the
	 * stored text is "200", both mAccuracy and the result become 200. If it is empty, the result
	 * is 500. If it is "0", the result is 500 and the next call reads the database again. Text
	 * that is not numeric makes Integer.valueOf throw NumberFormatException, which is not caught
	 * here.
	 */
	public int getParamAccuracy()
	{
		int value = 500;
		if (mAccuracy > 0)
		{
			value = mAccuracy;
		}
		else
		{
			String accuracy = ParameterSettingDB.getParamAccuracy(CrmApplication.getApp().getSQLDatabase());
			if (!TextUtils.isEmpty(accuracy))	
			{
				mAccuracy = Integer.valueOf(accuracy);
				value = mAccuracy;
			}
		}
		if (value <= 0)
		{
			value = 500;
		}
		return value;
	}

	/**
	 * Starts at 0, but initGlobal sets it to -1.
	 */
	private int mRouteId = 0; // 当前路线详单所在路线ID
	
	public boolean getbRestartedApp()
	{
		return bRestartedApp;
	}

	public void setbRestartedApp(boolean bRestartedApp) 
	{
		this.bRestartedApp = bRestartedApp;
	}

	private int checkShopControlType = -1; // 考勤门店限制类型
	private int mLoginUserID = 0;
	
	/**
	 * Created eagerly. Together with the private constructor, this keeps G as the only instance.
	 */
	public static Global G = new Global();

	private Global()
	{
	}
	
	/**
	 * Resets the login and session fields without writing to preferences. Persisted values
	 * therefore come back on the next restoreAllGlobal unless the setters are called. Screen
	 * sizes, URLs, enID, the visit types and shopMode are not changed here.
	 */
	public void initGlobal()
	{
		isLogin = false;
		isWebLogin = false;
		
		memoNum = 0;
		
		timeCard = "";
		
		startDate = 0;
		
		photoWidth = 320;
		photoHeight = 480;
		
		personName = "";
		
		isDistrictUpdate = false;
		upBasePro = "";
		forms = new ArrayList<Integer>();
		districtRelated = new JSONArray();
		
		loginAuthorid = -1;
		webloginAuthorid = -1;
		
		loginCheckid = -1;
		webloginCheckid = -1;
		
		mRouteId = -1;
		checkShopControlType = -1;
		mLoginUserID = -1;
	}
	
	/**
	 * Reads every persisted field back into memory. It needs PrefsGlobal and PrefsSys to be
	 * usable, so it belongs at startup before other code reads G.
	 */
	public void restoreAllGlobal()
	{		
        winWidth = PrefsGlobal.getWinWidth();
        winHeight = PrefsGlobal.getWinHeight();
        density = PrefsGlobal.getDensity();
        
        twoWordWidth = PrefsGlobal.getTwoWidth();
        fourWordWidth = PrefsGlobal.getFourWidth();
        oneBottomButtonWidth = PrefsGlobal.getOneBtnWidth();
        twoBottomButtonWidth = PrefsGlobal.getTwoBtnWidth();
        fourBottomButtonWidth = PrefsGlobal.getFourBtnWidth();
		mImei = PrefsGlobal.getIMEI();
        isLogin = PrefsGlobal.getIsLogin();
        
        isWebLogin = PrefsGlobal.getIsWebLogin();
        
        // 取得登录地址、数据地址
        crmLoginUrl = PrefsGlobal.getLoginUrl();
        // An empty PrefsGlobal address falls back to the copy in PrefsSys. The URL setters write
        // both stores so that this fallback exists.
        if(crmLoginUrl == null || crmLoginUrl.equals(""))
        	crmLoginUrl = PrefsSys.getLoginUrl();
        crmJsonUrl = PrefsGlobal.getJsonUrl();
        if(crmJsonUrl == null || crmJsonUrl.equals(""))
        	crmJsonUrl = PrefsSys.getJsonUrl();
        crmBinaryUrl = PrefsGlobal.getBinaryUrl();
        if(crmBinaryUrl == null || crmBinaryUrl.equals(""))
        	crmBinaryUrl = PrefsSys.getBinaryUrl();
        
        memoNum = PrefsGlobal.getMemoNum();
        
        String enCode = PrefsSys.getEN();
        // getEnID(String) goes through setEnID, which also writes the code back to PrefsSys.
        enID = getEnID(enCode);
        
        String value = PrefsGlobal.getVisitType();
        // getVisitType(String) also sets mVisitTypeBak and writes the stored backup ordinal, so
        // the backup ordinal is read first and saved again afterwards.
        int valueBak = PrefsGlobal.getVisitTypeBak();
        mVisitType = getVisitType(value);
        // Any stored ordinal outside the enum becomes VISITTYPE_MAX.
        Config.VisitType[] visitTypes = Config.VisitType.values();
        mVisitTypeBak = (valueBak >= 0 && valueBak < visitTypes.length) ? visitTypes[valueBak] : Config.VisitType.VISITTYPE_MAX;
        PrefsGlobal.setVisitTypeBak(valueBak);
        
        orderCoefficient = PrefsGlobal.getOrderCoefficient();
        
        timeCard = PrefsGlobal.getTimeCard();
        
        startDate = PrefsGlobal.getStartDate();
        photoWidth = PrefsGlobal.getPhotoWidth();
        photoHeight = PrefsGlobal.getPhotoHeight();
        
        personName = PrefsGlobal.getPersonName();
        shopMode = PrefsSys.getShopMode();
        
        isDistrictUpdate = PrefsGlobal.getIsDistrictUpdate();
        upBasePro = PrefsGlobal.getUpBasePro();
        // Also reassigns districtRelated from the stored JSON text as a side effect.
        forms = getForms(true);
        
        loginAuthorid = PrefsGlobal.getLoginAuthorId();
        loginCheckid = PrefsGlobal.getLoginCheckId();
        webloginAuthorid = PrefsGlobal.getWebLoginAuthorId();
        webloginCheckid = PrefsGlobal.getWebLoginCheckId();
        
        mRouteId = PrefsGlobal.getRouteId();
        
        checkShopControlType = PrefsGlobal.getCheckshopControlType();
        mLoginUserID = PrefsGlobal.getLoginUserId();
	}
	
	/**
	 * Acts only when Config.mDebug is set, and only for the two listed clients. The IMEI is not
	 * persisted here, so a later restoreAllGlobal brings back the stored value.
	 */
	public void setTestIMEI()
	{
		if (Config.mDebug)
		{
			// 测试IMEI码
			switch (Config.mClient)
			{
			case EXTERNAL_TEST_B_YL:
				mImei = "863222000088888";
				break;
			case SMALL_CLIENT:
				mImei = "863222000088871";
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts only in debug builds. The default branch replaces just the login address and leaves the
	 * JSON and binary URLs as they are. Nothing here is written to preferences.
	 */
	public void setTestURL()
	{
		if (Config.mDebug)
		{
			// 设置测试URL，供系统设置链接用
			switch (Config.mClient)
			{
			case EXTERNAL_TEST_B_YL:
				crmLoginUrl = "http://203.0.113.67:10000"; //外网
				crmJsonUrl = "http://203.0.113.67:8096/MainPage/MobileDataService/MainWebHandler.ashx";
				crmBinaryUrl = "http://203.0.113.67:8096/MainPage/MobileDataService/MainBinaryHandler.ashx";
				break;
			default:
				crmLoginUrl = "http://mobile.crm.example:10000";
				break;
			}
		}
	}
	public int getWinWidth() 
	{
		return winWidth;
	}
	
	/**
	 * This setter, like the others below it, updates memory first and then PrefsGlobal, so the new
	 * value survives a restart.
	 */
	public void setWinWidth(int value) 
	{
		winWidth = value;
		PrefsGlobal.setWinWidth(value);
	}
	
	public int getWinHeight() 
	{
		return winHeight;
	}
	
	public void setWinHeight(int value) 
	{
		winHeight = value;
		PrefsGlobal.setWinHeight(value);
	}
	
	public int getDensity() 
	{
		return density;
	}
	
	public void setDensity(int value) 
	{
		density = value;
		PrefsGlobal.setDensity(value);
	}
	
	public int getTwoWidth() 
	{
		return twoWordWidth;
	}
	
	public void setTwoWidth(int value) 
	{
		twoWordWidth = value;
		PrefsGlobal.setTwoWidth(value);
	}
	
	public int getFourWidth() 
	{
		return fourWordWidth;
	}
	
	public void setFourWidth(int value) 
	{
		fourWordWidth = value;
		PrefsGlobal.setFourWidth(value);
	}
	
	public int getOneBtnWidth() 
	{
		return oneBottomButtonWidth;
	}
	
	public void setOneBtnWidth(int value) 
	{
		oneBottomButtonWidth = value;
		PrefsGlobal.setOneBtnWidth(value);
	}
	
	public int getTwoBtnWidth() 
	{
		return twoBottomButtonWidth;
	}
	
	public void setTwoBtnWidth(int value) 
	{
		twoBottomButtonWidth = value;
		PrefsGlobal.setTwoBtnWidth(value);
	}
	
	public int getFourBtnWidth() 
	{
		return fourBottomButtonWidth;
	}
	
	public void setFourBtnWidth(int value) 
	{
		fourBottomButtonWidth = value;
		PrefsGlobal.setFourBtnWidth(value);
	}
	
	public boolean getIsLogin()
	{
		return isLogin;
	}
	
	public void setIsLogin(boolean value)
	{
		isLogin = value;
		PrefsGlobal.setIsLogin(value);
	}
	public boolean getIsWebLogin()
	{
		return isWebLogin;
	}
	
	public void setIsWebLogin(boolean value)
	{
		isWebLogin = value;
		PrefsGlobal.setIsWebLogin(value);
	}
	
	public String getIMEI() 
	{
		return mImei;
	}
	
	public void setIMEI(String value) 
	{
		mImei = value;
		PrefsGlobal.setIMEI(value);
	}
	
	public String getLoginUrl()
	{
		return crmLoginUrl;
	}

	/**
	 * Writes to both stores. The PrefsSys copy is what restoreAllGlobal uses when the PrefsGlobal
	 * entry is empty.
	 */
	public void setLoginUrl(String url)
	{
		crmLoginUrl = url;
		PrefsGlobal.setLoginUrl(url);
		PrefsSys.setLoginUrl(url);
	}

	public String getJsonUrl()
	{
		return crmJsonUrl;
	}

	public void setJsonUrl(String url) 
	{
		crmJsonUrl = url;
		PrefsGlobal.setJsonUrl(url);
		PrefsSys.setJsonUrl(url);
	}

	public String getBinaryUrl()
	{
		return crmBinaryUrl;
	}

	public void setBinaryUrl(String url) 
	{
		crmBinaryUrl = url;
		PrefsGlobal.setBinaryUrl(url);
		PrefsSys.setBinaryUrl(url);
	}
	
	public int getMemoNum() 
	{
		return memoNum;
	}
	
	public void setMemoNum(int value) 
	{
		memoNum = value;
		PrefsGlobal.setMemoNum(value);
	}
	
	public Config.EnID getEnID() 
	{
		return enID;
	}

	/**
	 * Delegates to setEnID, so calling this getter also persists enCode and overwrites enID.
	 */
	public Config.EnID getEnID(String enCode) 
	{
		enID = setEnID(enCode);

		return enID;
	}
	
	public int getLoginAuthorId() 
	{
		return loginAuthorid;
	}
	
	public void setLoginAuthorId(int authorid)
	{
		loginAuthorid = authorid;
		PrefsGlobal.setLoginAuthorId(authorid);
	}
	
	public int getWebLoginAuthorId() 
	{
		return webloginAuthorid;
	}
	
	public void setWebLoginAuthorId(int authorid)
	{
		webloginAuthorid = authorid;
		PrefsGlobal.setWebLoginAuthorId(authorid);
	}
	
	public int getLoginCheckId() 
	{
		return loginCheckid;
	}
	
	public void setLoginCheckId(int checkid)
	{
		loginCheckid = checkid;	
		PrefsGlobal.setLoginCheckId(checkid);
	}
	
	public int getWebLoginCheckId() 
	{
		return webloginCheckid;
	}
	
	public void setWebLoginCheckId(int checkid)
	{
		webloginCheckid = checkid;
		PrefsGlobal.setWebLoginCheckId(checkid);
	}
	
	/**
	 * 获取是否限制门店打卡.
	 * @return
	 * -1 代表没有本字段，相当于无需限制
	 * 0无需限制，1、限制
	 */
	public int getCheckShopControlType()
	{
		return checkShopControlType;
	}
	
	/**
	 * 设置门店打卡
	 * @param type
	 */
	public void setCheckShopControlType(int type)
	{
		checkShopControlType = type;
		PrefsGlobal.setCheckshopControlType(type);
	}
	
	public int getRouteId() 
	{
		return mRouteId;
	}
	
	public void setRouteId(int value) 
	{
		mRouteId = value;
		PrefsGlobal.setRouteId(value);
	}
	
	public void setLoginUserID(int mUserId)
	{
		this.mLoginUserID = mUserId;
		PrefsGlobal.setLoginUserId(mUserId);
	}
	
	public int getLoginUserID() 
	{
		return this.mLoginUserID ;
	}
	
	/**
	 * enID becomes YINLU for every enCode, and enCode is only saved to PrefsSys.
	 */
	public Config.EnID setEnID(String enCode) 
	{
		enID = Config.EnID.YINLU;
	
		PrefsSys.setEN(enCode);
		
		return enID;
	}
	
	/**
	 * If no type has been set yet, VISITTYPE_MAX is stored and returned.
	 */
	public Config.VisitType getVisitType()
	{
		if(mVisitType == null)
			mVisitType = Config.VisitType.VISITTYPE_MAX;
				
		return mVisitType;
	}
	
	/**
	 * 业务类型
	 * @param value
	 * @return
	 */
	public Config.VisitType getVisitType(String value)
	{
		// A null argument falls back to the permission string stored in PrefsGlobal. Going through
		// setVisitType(String) also updates the backup type and both persisted values.
		mVisitType = setVisitType(value == null ? PrefsGlobal.getVisitType() : value);
		
		return mVisitType;
	}
	
	/**
	 * 业务类型
	 * @param value
	 * @return
	 */
	public Config.VisitType getVisitType(int value)
	{
		Config.VisitType visitType = Config.VisitType.VISITTYPE_MAX;
		if(value == Config.VisitType.JGBF.ordinal())
			visitType = Config.VisitType.JGBF;
		else if(value == Config.VisitType.YL_KAXC.ordinal())
			visitType = Config.VisitType.YL_KAXC;
		else if(value == Config.VisitType.YL_WBBF.ordinal())
			visitType = Config.VisitType.YL_WBBF;
		else if(value == Config.VisitType.CHECK_SHOP.ordinal())
			visitType = Config.VisitType.CHECK_SHOP;
		
		return visitType;
	}

	/**
	 * The backup type is not changed here, which lets setTempVisitType restore it later. For
	 * CHECK_SHOP and VISITTYPE_MAX, right stays null, so only the in-memory type changes and the
	 * stored permission string is kept.
	 */
	public void setVisitType(Config.VisitType value)
	{
		mVisitType = value;
		String right = null;
		switch(value)
		{
		case JGBF:
			right = "M_JGBF";
			break;
		case YL_KAXC:
			right = "M_YL_KAXC";
			break;
		case YL_WBBF:
			right = "M_YL_WBBF";
			break;
		case YL_XTBF:
			right = "M_YL_XTBF";
			break;
		case YL_SCCF: // 市场巡查
			right = "M_YL_SCCF";
			break;
		case YL_PSSBF:// 配送商拜访
			right = "M_YL_PSSBF";
			break;
		case YL_SDZF: // 收订终端
			right = "M_YL_SDZF";
			break;
		case CHECK_SHOP:
		default:
			break;
		}
		if(right != null)
			PrefsGlobal.setVisitType(right);
	}
	
	/**
	 * Several codes can map to the same type: "M_YL_QYCF" and "M_YL_QYXF" both give CHECK_SHOP,
	 * and "M_LSBF" gives JGBF. Unknown codes give VISITTYPE_MAX. The raw code is persisted as
	 * given, with the backup's ordinal. Example: "M_LSBF" stores "M_LSBF" and the ordinal of JGBF.
	 */
	public Config.VisitType setVisitType(String right)
	{
		if(right.equals("M_JGBF"))
			mVisitType = Config.VisitType.JGBF;
		else if(right.equals("M_YL_KAXC"))
			mVisitType = Config.VisitType.YL_KAXC;
		else if(right.equals("M_YL_WBBF"))
			mVisitType = Config.VisitType.YL_WBBF;
		else if(right.equals("M_YL_QYCF"))
			mVisitType = Config.VisitType.CHECK_SHOP;
		else if(right.equals("M_YL_QYXF"))
			mVisitType = Config.VisitType.CHECK_SHOP;
		else if(right.equals("M_YL_XTBF"))
			mVisitType = Config.VisitType.YL_XTBF;
		else if(right.equals("M_YL_SCCF"))
			mVisitType = Config.VisitType.YL_SCCF;
		else if(right.equals("M_YL_PSSBF"))
			mVisitType = Config.VisitType.YL_PSSBF;
		else if(right.equals("M_YL_SDZF"))
			mVisitType = Config.VisitType.YL_SDZF;
		else if(right.equals("M_LSBF"))
			mVisitType = Config.VisitType.JGBF;
		else
			mVisitType = Config.VisitType.VISITTYPE_MAX;
		
		mVisitTypeBak = mVisitType;
		if (right != null)
		{			
			PrefsGlobal.setVisitType(right);
			PrefsGlobal.setVisitTypeBak(mVisitTypeBak.ordinal());
		}
		
		return mVisitType;
	}
	
	/**
	 * true switches the active type and leaves the backup alone. false restores the backup and
	 * persists it again. This depends on the backup having been set earlier by
	 * setVisitType(String) or restoreAllGlobal.
	 */
	public void setTempVisitType(boolean state, Config.VisitType visitType)
	{
		if(state)
		{
			mVisitType = visitType;
			setVisitType(mVisitType);
		}
		else
		{
			mVisitType = mVisitTypeBak;
			setVisitType(mVisitType);
			PrefsGlobal.setVisitTypeBak(mVisitTypeBak.ordinal());
		}
	}
	
	/**
	 * Converts a channel's numeric visit code. Only 1 and 10 are mapped; any other code falls back
	 * to the current type of G.
	 */
	public static Config.VisitType getConvertVisitType(int visitType)
	{
		Config.VisitType converVisitType = Config.VisitType.VISITTYPE_MAX;
		switch(visitType)
		{
		case 1: // 进入拜访
			converVisitType = Config.VisitType.JGBF;
			break;
		case 10: // 铠甲巡查
			converVisitType = Config.VisitType.YL_KAXC;
			break;
		default:
			converVisitType = Global.G.getVisitType();
			break;
		}
		
		return converVisitType;
	}
	
	/**
	 * The lookup runs from shop to channel to channel visit code. If the shop or the channel is
	 * missing, the current visit type of G is used instead.
	 */
	public Config.VisitType getVisitTypeByChannel(SQLiteDatabase db, int shopId)
	{
		Config.VisitType visitType = Config.VisitType.VISITTYPE_MAX;
		FormShopItem shopItem = ShopManageUtil.getShopDetail(db, shopId);
		if(shopItem == null)
			visitType = Global.G.getVisitType();
		else
		{
			int channelId = shopItem.getChannelID();
			ChannelForm channel = Channel.getChannelInfoByChannelId(db, channelId);
			if(channel == null)
				visitType = Global.G.getVisitType();
			else
				visitType = Global.getConvertVisitType(channel.getVisitType());
		}
		
		return visitType;
	}
	
	/**
	 * 拜访权限
	 */
	public boolean isVisitRight(String right)
	{
		boolean isRight = false;
		if(right.equals("M_JGBF"))
		{// 进入拜访
			isRight = true;
		}
		else if(right.equals("M_KAXC"))
		{// 卡安巡查
			isRight = true;
		}
		else if(right.equals("M_YL_KAXC"))
		{// 铠甲巡查
			isRight = true;
		}
		else if(right.equals("M_YL_SDZF"))
		{// 送达终端
			isRight = true;
		}
		else if(right.equals("M_YL_WBBF"))
		{// 维保拜访
			isRight = true;
		}
		else if(right.equals("M_YL_XTBF"))
		{// 铠医用 status=9 apvCode=4
			isRight = true;
		}
		else if(right.equals("M_YL_SCCF"))
		{// 市场巡查 status=9 apvCode=5
			isRight = true;
		}
		else if(right.equals("M_YL_PSSBF"))
		{// 配送商拜访 status=9 apvCode=6
			isRight = true;
		}
		return isRight;
	}
	
	public int getOrderCoefficient() 
	{
		return orderCoefficient;
	}
	
	public void setOrderCoefficient(int value) 
	{
		orderCoefficient = value;
		PrefsGlobal.setOrderCoefficient(value);
	}
	
	public String getTimeCard() 
	{
		return timeCard;
	}
	
	public void setTimeCard(String value) 
	{
		timeCard = value;
		PrefsGlobal.setTimeCard(value);
	}
	
	public int getStartDate() 
	{
		return startDate;
	}
	
	public void setStartDate(int value) 
	{
		startDate = value;
		PrefsGlobal.setStartDate(value);
	}
	
	public int getPhotoWidth() 
	{
		return 480;
	}
	
	public void setPhotoWidth(int value) 
	{
		photoWidth = value;
		PrefsGlobal.setPhotoWidth(value);
	}
	
	public int getPhotoHeight() 
	{
		return 640;
	}
	
	public void setPhotoHeight(int value) 
	{
		photoHeight = value;
		PrefsGlobal.setPhotoHeight(value);
	}
	
	public String getShopMode()
	{
		return shopMode;
	}
	
	public void setShopMode(String shopMode) 
	{
		// A null or empty mode becomes "ST", the same as the field default. The value actually
		// used is what gets written to PrefsSys.
		if(shopMode == null || shopMode.length() <= 0)
			this.shopMode = "ST";
		else
			this.shopMode = shopMode;
		PrefsSys.setShopMode(this.shopMode);
	}
	
	public boolean getIsDistrictUpdate()
	{
		return isDistrictUpdate;
	}
	
	public void setIsDistrictUpdate(boolean isUpdate)
	{
		isDistrictUpdate = isUpdate;
		PrefsGlobal.setIsDistrictUpdate(isUpdate);
	}
	
	public String getUpBasePro()
	{
		return upBasePro;
	}
	
	public void setUpBasePro(String date)
	{
		upBasePro = date;
		PrefsGlobal.setUpBasePro(date);
	}
	
	public String getPersonName()
	{
		return personName;
	}
	
	public void setPersonName(String name)
	{
		// A null name is stored as "", so getPersonName never returns null after this call.
		if(name == null)
			name = "";
		
		personName = name;
		PrefsGlobal.setPersonName(personName);
	}

	public ArrayList<Integer> getForms()
	{
		return forms;
	}
	
	/**
	 * With isRestore false, the list is returned as it is. Otherwise the stored text is parsed,
	 * and an empty string counts as an empty array. optInt returns 0 when "DistrictID" is missing,
	 * so those entries are skipped. If a JSONException occurs, the stack trace is printed and the
	 * list built so far is returned.
	 */
	private ArrayList<Integer> getForms(boolean isRestore)
	{
		if(isRestore)
		{
			try
			{
				String districtStr = PrefsGlobal.getDistrictRelate();
				if(districtStr == null || districtStr.length() == 0)
					districtRelated = new JSONArray();
				else
					districtRelated = new JSONArray(districtStr);
				
				for(int j = 0; j < districtRelated.length(); j++)
				{
					JSONObject districtObject = districtRelated.getJSONObject(j);
					int id = districtObject.optInt("DistrictID");
					
					if(id != 0)
						forms.add(id);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return forms;
	}
	
	public void setDistrictRelate(JSONArray array)
	{
		// Only the raw array is saved. forms is not rebuilt here; it picks up the new districts
		// only on the next restoreAllGlobal.
		districtRelated = array;
		PrefsGlobal.setDistrictRelate(districtRelated.toString());
	}

	public long getSeperateTimeMillionSecond() {
		return seperateTimeMillionSecond;
	}

	/**
	 * Not written to preferences, so the value is lost when the process restarts.
	 */
	public void setSeperateTimeMillionSecond(long seperateTimeMillionSecond) {
		this.seperateTimeMillionSecond = seperateTimeMillionSecond;
	}
}
