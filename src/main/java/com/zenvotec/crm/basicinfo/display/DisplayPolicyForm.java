/*
 * Plain holder for one display policy row. DisplayPolicy.setForm fills it from a cursor and
 * callers read it through the getters, while the setters store values without checks or
 * conversion.
 */
package com.zenvotec.crm.basicinfo.display;

/**
 * DisplayPolicy form
 *
 */
public class DisplayPolicyForm {

    public String getDisplayCode() {
        return DisplayCode;
    }

    public void setDisplayCode(String displayCode) {
        DisplayCode = displayCode;
    }

    /**
     * Like the other String fields declared without an initializer from here down to Remark, this
     * starts as null, and the ints start as 0.
     */
    private String DisplayCode;
	private int DisplayID;
	private String Title;
	private String BeginTime;
	private String EndTime;
	private String StrChannel;
	private String StrFranchiser;
	private int GiftType;
	private String StrCommodity;
	private String Demand;
	private int DisplayDays;
	private String StrAward;
	private int Money;
	private int PayFlag;
	private int TotalShops;
	private int LeavingShop;
	private String Remark;
	/**
	 * Fields from here on, except putShop, start as an empty string or 0 instead of null, so on a
	 * form built without setForm their getters return "" while the older String fields return
	 * null.
	 */
	private String registerDeadLine = "";
    private int approvedShopNum = 0;
    private String approvedMoney = "";
    private String displayMode = "";
    private int putShop;
    private String totalMoney = "";
    private String putMoney = "";

    public int getDisplayID() {
		return DisplayID;
	}
	public void setDisplayID(int id) {
		DisplayID = id;
	}
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getDemand() {
		return Demand;
	}
	public void setDemand(String demand) {
		Demand = demand;
	}

	public String getStrChannel() {
		return StrChannel;
	}
	public void setStrChannel(String strChannel) {
		StrChannel = strChannel;
	}

	public String getStrFranchiser() {
		return StrFranchiser;
	}
	public void setStrFranchiser(String strFranchiser) {
		StrFranchiser = strFranchiser;
	}

	public int getGiftType() {
		return GiftType;
	}
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}

	public String getStrCommodity() {
		return StrCommodity;
	}
	public void setStrCommodity(String strCommodity) {
		StrCommodity = strCommodity;
	}

	public String getBeginTime() {
        return BeginTime;
    }
    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }
    public String getEndTime() {
        return EndTime;
    }
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    public int getDisplayDays() {
		return DisplayDays;
	}
	public void setDisplayDays(int displayDays) {
		DisplayDays = displayDays;
	}
	
	public String getStrAward() {
		return StrAward;
	}
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	
	public int getPayFlag() {
		return PayFlag;
	}
	public void setPayFlag(int payFlag) {
		PayFlag = payFlag;
	}
	public int getTotalShops() {
		return TotalShops;
	}
	public void setTotalShops(int totalShops) {
		TotalShops = totalShops;
	}
	public int getLeavingShop() {
		return LeavingShop;
	}
	public void setLeavingShop(int leavingShop) {
		LeavingShop = leavingShop;
	}
	
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getRegisterDeadLine() {
        return registerDeadLine;
    }

    public void setRegisterDeadLine(String registerDeadLine) {
        this.registerDeadLine = registerDeadLine;
    }

    public int getApprovedShopNum() {
        return approvedShopNum;
    }

    public void setApprovedShopNum(int approvedShopNum) {
        this.approvedShopNum = approvedShopNum;
    }

    public String getApprovedMoney() {
        return approvedMoney;
    }

    public void setApprovedMoney(String approvedMoney) {
        this.approvedMoney = approvedMoney;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public int getPutShop() {
        return putShop;
    }

    public void setPutShop(int putShop) {
        this.putShop = putShop;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPutMoney() {
        return putMoney;
    }

    public void setPutMoney(String putMoney) {
        this.putMoney = putMoney;
    }

    /**
     * Reports only the id, title, begin and end time, money and register deadline; two forms that
     * print the same text can still differ in any other field.
     */
    @Override
    public String toString() {
        return "DisplayPolicyForm [DisplayID=" + DisplayID + ", Title="
                + Title + ", BeginTime=" + BeginTime + ", EndTime=" + EndTime
                + ", Money=" + Money + ", registerDeadLine=" + registerDeadLine + "]";
    }
    
    
}
