package com.zenvotec.crm.declare;

/**
 * Holds a begin and end number as a pair; the setters do not check their order.
 */
public class ResultNo {
    private int mBeginNo;
    private int mEndNo;

    /** @return the mBeginNo */
    public int getBeginNo() {
        return mBeginNo;
    }

    /** @param beginNo the mBeginNo to set */
    public void setBeginNo(int beginNo) {
        this.mBeginNo = beginNo;
    }

    /** @return the mEndNo */
    public int getEndNo() {
        return mEndNo;
    }

    /** @param endNo the mEndNo to set */
    public void setEndNo(int endNo) {
        this.mEndNo = endNo;
    }

}
