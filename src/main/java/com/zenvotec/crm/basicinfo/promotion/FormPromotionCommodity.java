/*
 * Serializable value object describing a commodity in a promotion by its port, sort, name and
 * scale ids, whether its level gift is required, and a list of integers kept per level. The
 * accessors store and return values unchanged.
 */
package com.zenvotec.crm.basicinfo.promotion;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.ArrayList;

public class FormPromotionCommodity implements AppType, Serializable {
	private static final long serialVersionUID = 1L;
	private int portId;

	private int sortId;
	private int nameId;
	private int scaleId;
	private int isMust;// 阶梯赠品是否必须

	/**
	 * The list is kept by reference, so changes made through getLevelInfo show up in this object;
	 * it is null until set.
	 */
	private ArrayList<Integer> levelInfo;

	public int getPortId() {
		return portId;
	}

	public void setPortId(int portId) {
		this.portId = portId;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}

	public int getScaleId() {
		return scaleId;
	}

	public void setScaleId(int scaleId) {
		this.scaleId = scaleId;
	}

	public int getIsMust() {
		return isMust;
	}

	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}

	public ArrayList<Integer> getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(ArrayList<Integer> levelInfo) {
		this.levelInfo = levelInfo;
	}

	@Override
	public String toString() {
		return "FormPromotionCommodity [sortId=" + sortId + ", nameId="
				+ nameId + ", scaleId=" + scaleId + ", isMust=" + isMust + "]";
	}
}
