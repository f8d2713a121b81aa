/*
 * Serializable value object for one policy promotion: its id, title and content, the selected
 * channels and suppliers as strings, begin and end times, level count and level delivery mode,
 * rewarded commodities, gift descriptions, combo minimum, money figures and review progress. The
 * accessors store and return values with no validation, and toString prints every field.
 */
package com.zenvotec.crm.basicinfo.promotion;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 
 * 营养乐政策促销
 * 
 */
public class FormYLPolicyPromotion implements AppType,Serializable
{
	
	
	/**
	 * An explicit serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -1267220103152764199L;
	
	private int PromotionID;//促销ID
	private String Title;// 标题
	private String Content;// 内容
	/**
	 * Channel, supplier and commodity selections are single strings, and this class does not parse
	 * their format.
	 */
	private String StrChannel;// 选中的渠道串
	private String StrFranchiser;// 选中的供应商
	/**
	 * The times are plain strings, so no ordering between BeginTime and EndTime is enforced.
	 */
	private String BeginTime;// 起始时间
	private String EndTime;//结束时间
	/**
	 * LevelNum stands alone; nothing here ties it to an actual number of levels.
	 */
	private int LevelNum;//阶梯数
	private int OrderGiftMode;//阶梯送货方式
	
	private String StrCommodity;//销售奖励的品牌
	private String StrYLGift;//营养乐赠品
	private String StrOtherGift;//自供赠品描述
	/**
	 * ComboMinNum is a string even though it counts items, so callers must parse it before
	 * comparing.
	 */
	private String ComboMinNum;// 组合最少连带数
	
	/**
	 * The money figures and ratios are strings that keep whatever text was set, and any arithmetic
	 * on them needs parsing first.
	 */
	private String TotalMoney;// 赠品总额
	private String PutMoney;// 投入资金比例
	private String ApproveMoney;// 返利比例
	private int Flag;//审核进度
	

	public int getPromotionID()
	{
		return PromotionID;
	}

	public void setPromotionID(int promotionID)
	{
		PromotionID = promotionID;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getStrChannel()
	{
		return StrChannel;
	}

	public void setStrChannel(String strChannel)
	{
		StrChannel = strChannel;
	}

	public String getStrFranchiser()
	{
		return StrFranchiser;
	}

	public void setStrFranchiser(String strFranchiser)
	{
		StrFranchiser = strFranchiser;
	}

	public String getBeginTime()
	{
		return BeginTime;
	}

	public void setBeginTime(String beginTime)
	{
		BeginTime = beginTime;
	}

	public String getEndTime()
	{
		return EndTime;
	}

	public void setEndTime(String endTime)
	{
		EndTime = endTime;
	}

	public int getLevelNum()
	{
		return LevelNum;
	}

	public void setLevelNum(int levelNum)
	{
		LevelNum = levelNum;
	}

	public int getOrderGiftMode()
	{
		return OrderGiftMode;
	}

	public void setOrderGiftMode(int orderGiftMode)
	{
		OrderGiftMode = orderGiftMode;
	}

	public String getStrCommodity()
	{
		return StrCommodity;
	}

	public void setStrCommodity(String strCommodity)
	{
		StrCommodity = strCommodity;
	}

	public String getStrYLGift()
	{
		return StrYLGift;
	}

	public void setStrYLGift(String strYLGift)
	{
		StrYLGift = strYLGift;
	}

	public String getStrOtherGift()
	{
		return StrOtherGift;
	}

	public void setStrOtherGift(String strOtherGift)
	{
		StrOtherGift = strOtherGift;
	}

	public String getContent()
	{
		return Content;
	}

	public void setContent(String content)
	{
		Content = content;
	}

	public String getComboMinNum()
	{
		return ComboMinNum;
	}

	public void setComboMinNum(String comboMinNum)
	{
		ComboMinNum = comboMinNum;
	}

	public int getFlag()
	{
		return Flag;
	}

	public void setFlag(int flag)
	{
		Flag = flag;
	}

	public String getTotalMoney()
	{
		return TotalMoney;
	}

	public void setTotalMoney(String totalMoney)
	{
		TotalMoney = totalMoney;
	}

	public String getPutMoney()
	{
		return PutMoney;
	}

	public void setPutMoney(String putMoney)
	{
		PutMoney = putMoney;
	}

	public String getApproveMoney()
	{
		return ApproveMoney;
	}

	public void setApproveMoney(String approveMoney)
	{
		ApproveMoney = approveMoney;
	}


	@Override
	public String toString()
	{
		// Lists all seventeen fields in declaration order, so one call logs the full promotion.
		return "FormYLPolicyPromotion [PromotionID=" + PromotionID + ", Title=" + Title + ", Content=" + Content + ", StrChannel=" + StrChannel
		        + ", StrFranchiser=" + StrFranchiser + ", BeginTime=" + BeginTime + ", EndTime=" + EndTime + ", LevelNum=" + LevelNum
		        + ", OrderGiftMode=" + OrderGiftMode + ", StrCommodity=" + StrCommodity + ", StrYLGift=" + StrYLGift + ", StrOtherGift="
		        + StrOtherGift + ", ComboMinNum=" + ComboMinNum + ", TotalMoney=" + TotalMoney + ", PutMoney=" + PutMoney + ", ApproveMoney="
		        + ApproveMoney + ", Flag=" + Flag + "]";
	}
	
}
