/*
 * Mutable data holder for one shop record, with a plain getter and setter per field and no
 * validation. String fields start as empty strings, numeric fields as 0 and franchiserIds as null.
 * PrevSaled, MonthSaled, OperReason and CheckStateDes have no initialiser, so they stay null until
 * set. Franchiser ids are held twice: setStrFranchiserID stores the raw string and at once parses
 * it into franchiserIds, which getFranchiserId and getFranchiserIds read. setFranchiserIds
 * replaces only the array. toString builds a one-line dump of most fields.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.Arrays;

public class FormShopItem {

	private String CustomerCode      = "";              // 终端编码
	private String CustomerName      = "";              // 终端名称
	private String ShortName         = "";              // 终端简称
	private int    ShopID                               ;
	private int    VT 									; // 终端类型
	private int    ChannelID 							; // 渠道ID
	private int    PolicyID 							;// 销售政策ID
	private String ResponsableMan    = "";              // 负责人
	private String LinkMobile        = "";              // 联系电话
	private String CustomerAddress   = "";              // 终端地址
	private String StrFranchiserID   = "";              // 上级经销商ID
	/**
	 * While this is null, getFranchiserId returns 0 and toString prints null for it.
	 */
	private int[]  franchiserIds ;              // 上级经销商IDS
	private String StrDeliverID      = "";              // 分销商ID
	private String StrSecondDeliverID = "";             // 二批商ID
	private String StrCommodityID    = "";              // 商品线ID
	private int    State                                ; // 状态，1:正常,0:删除
	private int    kAType;                              // KA分类
	private int    S                                    ; // 状态，0：保存未提交，1：提交未审核
	private int    X                                    ; // 经度
	private int    Y                                    ; // 纬度
	private int    Flag                                 ; // Flag字段

	private String postcode          = "";
	/**
	 * This is the only long field, so setAreaId and getAreaId keep the full 64-bit range, which
	 * the int fields do not.
	 */
	private long   areaId                              ;
	private int    townType                            ;
	private String boss              = "";              // 经理，法人代表
	private String street            = "";              // 街道
	private String village           = "";              // 村
	private String bank              = "";              // 账号
	private String number            = "";              // 电话
	private String licence           = "";              // 营业执照号码
	private String Tax               = "";              // 税号
	private int    deliverType                         ; // 分销商属性（1新开、2上游新开、3非直供、4断开、5复开）
	private int    isChannelModified                   ; // 是否渠道修改
	private int    isSecondDeliver                     ; // 是否二批直供
	private int    IsMonitorPoint                      ; // 是否监控表网点（0表示否，1表示是）
	private int    IsNewProduct                        ; // 是否新产品投放店
	private String createTime   = ""                   ; // 终端创建时间
	private String lastSelfCheck= ""                   ; // 上次自检时间
	private int    IsAlibaba                           ; // 是阿里巴巴（0表示否，1表示是）
	/**
	 * Sales figures are held as text, so they are stored as whatever string the caller passes and
	 * are never parsed or checked here.
	 */
	private String         PrevSaled                   ; // 上月销量
	private String         MonthSaled                  ; // 月销量
	private int    OperType                            ; // 操作类型,用于表示是新增终端还是更新终端0表示新增,1表示更新
	private String         OperReason;

	/**
	 * CheckState, ApplyId and the KA ids default to 0, so a value that was never set cannot be
	 * told apart from a real 0.
	 */
	private int    CheckState                          ;// 审核状态
	private String CheckStateDes;                       // 审核意见
	private int    ApplyId                             ;// 申请单的序号编码
	private int    KATypeID  			;// KA分销商编码
	private int    KAShopTypeID			; // KA商超类型（0表示门店，1表示大卖场，2表述仓储 3表示CN2）
	private int    IsCollectPos;
	private int	IsPotential;//是否潜在客户
	
	public String getOperReason() {
		return OperReason;
	}
	public void setOperReason(String operReason) {
		OperReason = operReason;
	}
	public int getIsCollectPos() {
		return IsCollectPos;
	}
	public void setIsCollectPos(int isCollectPos) {
		this.IsCollectPos = isCollectPos;
	}
	public String getCustomerCode() {
		return CustomerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.CustomerCode = customerCode;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		this.CustomerName = customerName;
	}
	public String getShortName() {
		return ShortName;
	}
	public void setShortName(String shortName) {
		this.ShortName = shortName;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		this.ShopID = shopID;
	}
	public int getVT() {
		return VT;
	}
	public void setVT(int vT) {
		VT = vT;
	}

	
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getPolicyID() {
		return PolicyID;
	}
	public void setPolicyID(int policyID) {
		PolicyID = policyID;
	}
	public String getResponsableMan() {
		return ResponsableMan;
	}
	public void setResponsableMan(String responsableMan) {
		this.ResponsableMan = responsableMan;
	}
	public String getLinkMobile() {
		return LinkMobile;
	}
	public void setLinkMobile(String linkMobile) {
		this.LinkMobile = linkMobile;
	}
	public String getCustomerAddress() {
		return CustomerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.CustomerAddress	 = customerAddress;
	}
	public String getStrFranchiserID() {
		return StrFranchiserID;
	}
	
	/**
	 * The order matters: the raw string is stored first and then parsed. After this call the array
	 * reflects this string, replacing any array passed earlier to setFranchiserIds.
	 */
	public void setStrFranchiserID(String strFranchiserID) {
		this.StrFranchiserID = strFranchiserID;
		parseFranchiserId(strFranchiserID);
	}
	
	/**
	 * Returns the first franchiser id, or 0 while no array is held. For example, after
	 * setFranchiserIds(new int[]{12, 40}) it returns 12 and ignores 40.
	 */
	public int getFranchiserId () {
		return franchiserIds != null ? franchiserIds[0] : 0;
	}
	
	/**
	 * 解析 StrFranchiserID
	 * @param strFranchiserID
	 */
	private void parseFranchiserId (String strFranchiserID) {
		// Splitting is delegated to GpsUtils.parseNumberString with ';' as the separator, and its
		// result replaces franchiserIds outright.
		franchiserIds = GpsUtils.parseNumberString(strFranchiserID, ";", 0);
	}
	
	public String getStrDeliverID() {
		return StrDeliverID;
	}
	/**
	 * None of the deliver, second-deliver or commodity id strings is parsed into an array, unlike
	 * setStrFranchiserID. They are stored exactly as passed.
	 */
	public void setStrDeliverID(String strDeliverID) {
        this.StrDeliverID = strDeliverID;
	}
	public String getStrSecondDeliverID() {
		return StrSecondDeliverID;
	}
	public void setStrSecondDeliverID(String strSecondDeliverId) {
		this.StrSecondDeliverID = strSecondDeliverId;
	}
	public String getStrCommodityID() {
		return StrCommodityID;
	}
	public void setStrCommodityID(String strCommodityID) {
		this.StrCommodityID = strCommodityID;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		this.State = state;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		this.S = s;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		this.X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		this.Y = y;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		this.Flag = flag;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public long getAreaId() {
		return areaId;
	}
	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}
	public int getTownType() {
		return townType;
	}
	public void setTownType(int townType) {
		this.townType = townType;
	}
	public String getBoss() {
		return boss;
	}
	public void setBoss(String boss) {
		this.boss = boss;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getVillage() {
		return village;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getTax() {
		return Tax;
	}
	public void setTax(String tax) {
		this.Tax = tax;
	}
	public int getDeliverType() {
		return deliverType;
	}
	/**
	 * The parameter is named type, but it sets deliverType, and the value is stored without
	 * checking it against any list of codes.
	 */
	public void setDeliverType(int type) {
		this.deliverType = type;
	}
	public int getIsChannelModified() {
		return isChannelModified;
	}
	public void setIsChannelModified(int isChannelModified) {
		this.isChannelModified = isChannelModified;
	}
	public int getIsSecondDeliver() {
		return isSecondDeliver;
	}
	public void setIsSecondDeliver(int isSecondDeliver) {
		this.isSecondDeliver = isSecondDeliver;
	}
	public int getIsMonitorPoint() {
		return IsMonitorPoint;
	}
	public void setIsMonitorPoint(int isMonitorPoint) {
		this.IsMonitorPoint = isMonitorPoint;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getIsKA() {
		return isKA;
	}
	public void setIsKA(int isKA) {
		this.isKA = isKA;
	}
	public int getkAType() {
		return kAType;
	}
	public void setkAType(int kAType) {
		this.kAType = kAType;
	}
	public String getLastSelfCheck() {
		return lastSelfCheck;
	}
	public void setLastSelfCheck(String lastSelfCheck) {
		this.lastSelfCheck = lastSelfCheck;
	}
	public int getIsNewProduct() {
		return IsNewProduct;
	}
	public void setIsNewProduct(int isNewProduct) {
		this.IsNewProduct = isNewProduct;
	}
	public int getKATypeID() {
		return KATypeID;
	}
	public void setKATypeID(int kATypeID) {
		this.KATypeID = kATypeID;
	}
	public int getKAShopTypeID() {
		return KAShopTypeID;
	}
	/**
	 * Stores any int as given with no range check, so a value such as 7 is kept as 7. The same
	 * holds for every other int setter here.
	 */
	public void setKAShopTypeID(int kAShopTypeID) {
		this.KAShopTypeID = kAShopTypeID;
	}
	public int getIsAlibaba() {
		return IsAlibaba;
	}
	public void setIsAlibaba(int isAlibaba) {
		this.IsAlibaba = isAlibaba;
	}
	/**
	 * Returns the held array itself, not a copy, so writing into it changes what getFranchiserId
	 * and toString report.
	 */
	public int[] getFranchiserIds() {
		return franchiserIds;
	}
	/**
	 * Replaces the array without touching StrFranchiserID. After this call, getStrFranchiserID may
	 * describe different ids than getFranchiserIds returns.
	 */
	public void setFranchiserIds(int[] franchiserIds) {
		this.franchiserIds = franchiserIds;
	}
	public String getPrevSaled() {
		return PrevSaled;
	}
	public void setPrevSaled(String prevSaled) {
		PrevSaled = prevSaled;
	}
	public String getMonthSaled() {
		return MonthSaled;
	}
	public void setMonthSaled(String monthSaled) {
		MonthSaled = monthSaled;
	}
	public int getOperType() {
		return OperType;
	}
	public void setOperType(int operType) {
		this.OperType = operType;
	}
	public int getCheckState() {
		return CheckState;
	}
	public void setCheckState(int checkState) {
		this.CheckState = checkState;
	}
	public String getCheckStateDes() {
		return CheckStateDes;
	}
	public void setCheckStateDes(String checkStateDes) {
		this.CheckStateDes = checkStateDes;
	}
	public int getApplyId() {
		return ApplyId;
	}
	public void setApplyId(int applyId) {
		this.ApplyId = applyId;
	}
	public int getIsPotential() {
		return IsPotential;
	}
	public void setIsPotential(int isPotential) {
		IsPotential = isPotential;
	}

	/**
	 * Lists the fields from CustomerCode through KAShopTypeID, including isKA. It leaves out
	 * IsAlibaba, PrevSaled, MonthSaled, OperType, OperReason, CheckState, CheckStateDes, ApplyId,
	 * IsCollectPos and IsPotential, so a field appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		// Arrays.toString renders franchiserIds as [12, 40] for that array, or as null when unset,
		// rather than the array's identity hash.
		return "FormShopItem [CustomerCode=" + CustomerCode + ", CustomerName=" + CustomerName + ", ShortName="
				+ ShortName + ", ShopID=" + ShopID + ", VT=" + VT + ", ChannelID=" + ChannelID + ", PolicyID="
				+ PolicyID + ", ResponsableMan=" + ResponsableMan + ", LinkMobile=" + LinkMobile + ", CustomerAddress="
				+ CustomerAddress + ", StrFranchiserID=" + StrFranchiserID + ", franchiserIds="
				+ Arrays.toString(franchiserIds) + ", StrDeliverID=" + StrDeliverID + ", StrSecondDeliverID="
				+ StrSecondDeliverID + ", StrCommodityID=" + StrCommodityID + ", State=" + State + ", isKA=" + isKA
				+ ", kAType=" + kAType + ", S=" + S + ", X=" + X + ", Y=" + Y + ", Flag=" + Flag + ", postcode="
				+ postcode + ", areaId=" + areaId + ", townType=" + townType + ", boss=" + boss + ", street=" + street
				+ ", village=" + village + ", bank=" + bank + ", number=" + number + ", licence=" + licence + ", Tax="
				+ Tax + ", deliverType=" + deliverType + ", isChannelModified=" + isChannelModified
				+ ", isSecondDeliver=" + isSecondDeliver + ", IsMonitorPoint=" + IsMonitorPoint + ", IsNewProduct="
				+ IsNewProduct + ", createTime=" + createTime + ", lastSelfCheck=" + lastSelfCheck + ", KATypeID="
				+ KATypeID + ", KAShopTypeID=" + KAShopTypeID + "]";
	}
	/**
	 * Declared after the methods but initialised like any other field, to 0 until setIsKA runs.
	 * getIsKA and toString both read it.
	 */
	private int isKA;

}
