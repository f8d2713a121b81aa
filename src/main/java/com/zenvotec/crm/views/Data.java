/*
 * Plain value holder describing one row of an input form. Each constructor fills a different
 * subset of the public fields, and any field a constructor does not set keeps Java's default of
 * null or 0. Code reading a Data object therefore has to know which fields its layoutid variant
 * actually uses. Nothing here checks or copies the arguments; arrays and listeners are stored as
 * passed.
 */
package com.zenvotec.crm.views;

import android.view.View;
import android.widget.AdapterView;

public class Data {
	public int maxnum;						///<输入的最大范围
	public String unit1;					///<第一个数值单位
	public String unit2;					///<第二个数值的单位
	public String hint2;
	public String content2;					///<编辑框的值
	public String title;					///<标题的内容
	public String content;					///<编辑框的提示
	public String hint;						///<编辑框提示
	public int imageId;						///<添加的图标
	public int layoutid;					///<根据布局文件来   
	public View view;						///<每个控件的
	/**
	 * Options for a drop-down row; only the constructor that also takes itemListener sets it, so
	 * it is null for every other variant.
	 */
	public String[] spinnerStr;
	 public android.widget.AdapterView.OnItemSelectedListener itemListener; ///<下拉列表
	 public View.OnClickListener listener;
	 public int inputType;
	public Data(String title,String content,int imageId,int layoutid){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.layoutid = layoutid;
	}
	
	public Data(String title,String content,String hint,int ImageId,int layoutid,View.OnClickListener listener){
		this.title = title;
		this.content = content;
		this.imageId = ImageId;
		this.layoutid = layoutid;
		this.listener = listener;
		this.hint = hint;
	}
	
	public Data(String title, String content,String hint ,int imageId, int layoutid,int inputType){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.hint = hint;
		this.layoutid = layoutid;
		this.inputType = inputType;
	}
	
	
	public Data(String title, String content, String hint, int imageId, int layoutid,int maxnum,int inputType){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.hint = hint;
		this.layoutid = layoutid;
		this.inputType = inputType;
		this.maxnum = maxnum;
	}
	
	
	/**
	 * Two-value row: content and hint describe the first value, content2 and hint2 the second, and
	 * unit is stored in unit1. The listeners, spinnerStr and inputType stay unset.
	 */
	public Data(String title,String content,String hint,String content2,String hint2,String unit,String unit2,int ImageID,int layoutid){
		this.title = title;
		this.content = content;
		this.imageId = ImageID;
		this.hint = hint;
		this.layoutid = layoutid;
		this.content2 =content2;
		this.hint2 = hint2;
		this.unit1 = unit;
		this.unit2 = unit2;
	}
	
	/**
	 * Drop-down variant: content is never set here, so it stays null and the row's text comes from
	 * hint and spinnerStr.
	 */
	public Data(String title, String hint,int imageID,int layoutid,  android.widget.AdapterView.OnItemSelectedListener itemlisterner ,String[] spinnertext,int maxnum){
		this.title = title;
		this.hint = hint;
		this.imageId = imageID;
		this.layoutid = layoutid;
		this.itemListener = itemlisterner;
		this.spinnerStr = spinnertext;
		this.maxnum = maxnum;
	}
	public Data(String title,String content,int imageID,String content2,int layoutid,String unit,String unit2){
		this.title = title;
		this.content = content;
		this.imageId = imageID;
		this.layoutid = layoutid;
		this.content2 = content2;
		this.unit1 = unit;
		this.unit2 = unit2;
	}
	public Data(String content,int layoutid,int inputtype,String hint){
		this.content = content;
		this.hint = hint;
		this.layoutid = layoutid;
		this.maxnum = inputtype;
		
	}
	
	/**
	 * Leaves every field at its default so callers can assign the fields one by one.
	 */
	public Data(){}
	
	
}
