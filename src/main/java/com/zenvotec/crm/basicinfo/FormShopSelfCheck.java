/*
 * Holds one shop's latest self-check: its text date and the actual count for each product column.
 * FormShopSelfCheckDB fills it from JSON before storing a row, and fills it again from that row
 * when reading back. When no row exists, the reader returns it with ShopID 0, a null LastSelfCheck
 * and every count at 0.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopSelfCheck 
{
	private int ShopID;
	/**
	 * Kept as plain text. The parser gives an empty string when the JSON has no LastSelfCheck key,
	 * while the reader gives null when no row is found.
	 */
	private String LastSelfCheck;
	
	private int MilkPETActual;
	private int MilkPETActual15;
	private int MilkTPActual;
	private int PorridgeCANActual;
	private int PorridgeActual;
	private int CoffeeCANActual;
	private int CoffeePETActual;
	private int PorridgeActualJP;			
	
	
    public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		this.ShopID = shopID;
	}
	public String getLastSelfCheck() {
		return LastSelfCheck;
	}
	public void setLastSelfCheck(String lastSelfCheck) {
		this.LastSelfCheck = lastSelfCheck;
	}
	public int getMilkPETActual() {
		return MilkPETActual;
	}
	public void setMilkPETActual(int milkPETActual) {
		this.MilkPETActual = milkPETActual;
	}
	public int getMilkTPActual() {
		return MilkTPActual;
	}
	public void setMilkTPActual(int milkTPActual) {
		this.MilkTPActual = milkTPActual;
	}
	public int getPorridgeCANActual() {
		return PorridgeCANActual;
	}
	public void setPorridgeCANActual(int porridgeCANActual) {
		this.PorridgeCANActual = porridgeCANActual;
	}
	public int getPorridgeActual() {
		return PorridgeActual;
	}
	public void setPorridgeActual(int porridgeActual) {
		this.PorridgeActual = porridgeActual;
	}
	public int getCoffeeCANActual() {
		return CoffeeCANActual;
	}
	public void setCoffeeCANActual(int coffeeCANActual) {
		this.CoffeeCANActual = coffeeCANActual;
	}
	public int getCoffeePETActual() {
		return CoffeePETActual;
	}
	public void setCoffeePETActual(int coffeePETActual) {
		this.CoffeePETActual = coffeePETActual;
	}
	public int getMilkPETActual15() {
		return MilkPETActual15;
	}
	public void setMilkPETActual15(int milkPETActual15) {
		MilkPETActual15 = milkPETActual15;
	}
	
	public int getPorridgeActualJP() {
		return PorridgeActualJP;
	}
	public void setPorridgeActualJP(int porridgeActualJP) {
		PorridgeActualJP = porridgeActualJP;
	}
	/**
	 * Puts every field into one line in declaration order, which is handy for logging a parsed or
	 * loaded record.
	 */
	@Override
	public String toString() 
	{
		return "FormShopSelfCheck [ShopID=" + ShopID + ", LastSelfCheck="
				+ LastSelfCheck + ", MilkPETActual=" + MilkPETActual
				+ ", MilkPETActual15=" + MilkPETActual15 + ", MilkTPActual="
				+ MilkTPActual + ", PorridgeCANActual=" + PorridgeCANActual
				+ ", PorridgeActual=" + PorridgeActual + ", CoffeeCANActual="
				+ CoffeeCANActual + ", CoffeePETActual=" + CoffeePETActual
				+ ", PorridgeActualJP=" + PorridgeActualJP + "]";
	}


	
}
