/*
 * Plain holder that pairs a commodity id with its sort's id and name and with a scale's id and
 * name; the getters and setters store and return values unchanged, with no checks.
 */
package com.zenvotec.crm.basicinfo.commoditysort;

/**
 * The form of basic information of commodity.
 */
public class FormCollectCommodity {
    private String SortName;
    private int    SortID;
    private int    commodityId;
    
    public String getSortName() {
        return SortName;
    }
    public void setSortName(String sortName) {
        SortName = sortName;
    }
    public int getSortID() {
        return SortID;
    }
    public void setSortID(int sortID) {
        SortID = sortID;
    }
    public int getCommodityId() {
        return commodityId;
    }
    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }
    public String getScaleName() {
        return ScaleName;
    }
    public void setScaleName(String scaleName) {
        ScaleName = scaleName;
    }
    /**
     * Declared below its accessors, which works because Java field order does not matter; like the
     * other String fields it stays null until its setter is called.
     */
    private String ScaleName;
    public int getScaleId() {
        return scaleId;
    }
    public void setScaleId(int scaleId) {
        this.scaleId = scaleId;
    }
    private int scaleId;
}
