/*
 * Holds one log request's parameters, an id, a database flag and a log-time string, matching
 * startZipAndUpload's three arguments.
 */
package com.zenvotec.crm.login.logdb;

public class LogParamsBean {
	private int Id;
	private int IsDB;
	private String LogTime;
	
	public int getId(){
		return Id;
	}
	
	public void setId(int id){
		this.Id = id;
	}

	public int getIsDB(){
		return IsDB;
	}
	
	public void setIsDB(int isDB){
		this.IsDB = isDB;
	}

	public String getLogTime(){
		return LogTime;
	}
	
	public void setLogTime(String logTime){
		this.LogTime = logTime;
	}
	
}
