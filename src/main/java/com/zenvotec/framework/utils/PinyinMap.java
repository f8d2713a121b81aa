package com.zenvotec.framework.utils;

/**
 * One entry of assets/pinyin_name.xml: a name part whose reading differs from pinyin4j's first
 * reading, its pinyin (one syllable per character, space-separated, upper case) and initials.
 */
public class PinyinMap {
	private String hanzi;
	private String pinyin;
	private String pinyinSzm;

	public String getHanzi() {
		return hanzi;
	}

	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinSzm() {
		return pinyinSzm;
	}

	public void setPinyinSzm(String pinyinSzm) {
		this.pinyinSzm = pinyinSzm;
	}
}
