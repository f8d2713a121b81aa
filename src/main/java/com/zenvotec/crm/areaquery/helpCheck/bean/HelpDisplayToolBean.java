package com.zenvotec.crm.areaquery.helpCheck.bean;

/**
 * One help display tool: its id and name, the count found, and whether the shop uses display
 * tools at all (isDisplayTool 1) or not (0).
 */
public class HelpDisplayToolBean {
	private int id;
	private String name;
	private int nums;
	private int isDisplayTool;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public int getIsDisplayTool() {
		return isDisplayTool;
	}

	public void setIsDisplayTool(int isDisplayTool) {
		this.isDisplayTool = isDisplayTool;
	}
}
