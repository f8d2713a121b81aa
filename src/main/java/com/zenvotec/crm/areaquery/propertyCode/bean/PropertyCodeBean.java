/*
 * Holds one asset row: the listed code, a hand-entered replacement code, and isSame, which the
 * activity sets to 1 for a match, 0 for a mismatch and -1 for unchecked.
 */
package com.zenvotec.crm.areaquery.propertyCode.bean;

/**
 * 资产条码实体
 */
public class PropertyCodeBean {
    private String code;
    private int isSame;
    private String handCode;
    public String getHandCode() {
        return handCode;
    }
    public void setHandCode(String handCode) {
        this.handCode = handCode;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public int getIsSame() {
        return isSame;
    }
    public void setIsSame(int isSame) {
        this.isSame = isSame;
    }
    
        
}
