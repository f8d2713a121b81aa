package com.zenvotec.crm.promotionCheck.bean;

/**
 * One criterion of the promotion check: its title, item id, the three choice texts, the chosen
 * choice (0-2, 3 = none yet) and the points it gives.
 */
public class ScoreStepBean {
	private String title;
	private int itemId;
	private String one;
	private String two;
	private String three;
	private int selectId;
	private int score;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getThree() {
		return three;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
