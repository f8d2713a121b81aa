/*
 * Plain holder for eight per-product-line integer values plus a grade id and a channel id, with
 * unchecked getters and setters; every field is an int that starts at 0. FormShopSKULimitDB fills
 * and reads only the eight product values.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopSKUTarget {
	private int GradeID;
	
	public int getGradeID() {
		return GradeID;
	}
	public void setGradeID(int gradeID) {
		this.GradeID = gradeID;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		this.ChannelID = channelID;
	}
	/**
	 * Declared between methods but still an ordinary field that starts at 0. Only getChannelID and
	 * setChannelID touch it.
	 */
	private int ChannelID;//渠道
	
	/** 盒装即饮乳 (奶铂)*/
    private int          MilkPET ;

    /** 巧克力产品(盒装乳) */
    private int          MilkTP  ;
    
    /** 巧克力产品(qiao肚罐) */
    private int          PorridgeCAN   ;

    /** 粥(paProduct) */
    private int       Porridge  ;
    
    /** 咖啡(CoffeeCAN) */
    private int       CoffeeCAN ;

    /** 咖啡(Coffeepet) */
    private int       CoffeePET ;
    
    /** 盒装即饮乳15 (奶铂)*/
    private int          MilkPET15 ;
    
    /** 粥JP(paProduct) */
    private int       porridgeJP  ;
    
	public int getMilkPET() {
		return MilkPET;
	}
	public void setMilkPET(int milkPET) {
		this.MilkPET = milkPET;
	}
	public int getMilkTP() {
		return MilkTP;
	}
	public void setMilkTP(int milkTP) {
		this.MilkTP = milkTP;
	}
	public int getPorridgeCAN() {
		return PorridgeCAN;
	}
	public void setPorridgeCAN(int porridgeCAN) {
		this.PorridgeCAN = porridgeCAN;
	}
	public int getPorridge() {
		return Porridge;
	}
	public void setPorridge(int porridge) {
		this.Porridge = porridge;
	}
	public int getCoffeeCAN() {
		return CoffeeCAN;
	}
	public void setCoffeeCAN(int coffeeCAN) {
		CoffeeCAN = coffeeCAN;
	}
	public int getCoffeePET() {
		return CoffeePET;
	}
	public void setCoffeePET(int coffeePET) {
		this.CoffeePET = coffeePET;
	}
	public int getMilkPET15() {
		return MilkPET15;
	}
	public void setMilkPET15(int milkPET15) {
		this.MilkPET15 = milkPET15;
	}
	public int getPorridgeJP() {
		// Backed by the lower-case porridgeJP field, unlike its capitalised neighbours.
		// FormShopSKULimitDB maps it to the porridgejp column.
		return porridgeJP;
	}
	public void setPorridgeJP(int porridgeJP) {
		this.porridgeJP = porridgeJP;
	}
}
