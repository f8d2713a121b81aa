package com.zenvotec.crm.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCheckInfo implements Parcelable {
	
	private int acktype;
	private int newversionNum;
	private String proVer;
	private String ip;
	private int port;
	

	public int getNewversionNum() {
		return newversionNum;
	}

	public void setNewversionNum(int newversionNum) {
		this.newversionNum = newversionNum;
	}

	public String getProVer() {
		return proVer;
	}

	public void setProVer(String proVer) {
		this.proVer = proVer;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getAcktype() {
		return acktype;
	}

	public void setAcktype(int acktype) {
		this.acktype = acktype;
	}
	
	public LoginCheckInfo(){
	}
	public LoginCheckInfo(Parcel parcel){
		this.acktype = parcel.readInt();
		this.newversionNum = parcel.readInt();
		this.proVer = parcel.readString();
		this.ip = parcel.readString();
		this.port = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoginCheckInfo> CREATOR = new Creator<LoginCheckInfo>(){
		
		@Override
		public LoginCheckInfo createFromParcel(Parcel parcel) {
			
			return new LoginCheckInfo(parcel);
		}
		
		@Override
		public LoginCheckInfo[] newArray(int size) {
			
			return new LoginCheckInfo[size];
		}
		
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(this.acktype);
		dest.writeInt(this.newversionNum);
		dest.writeString(this.proVer);
		dest.writeString(this.ip);
		dest.writeInt(this.port);
		
	}
}
