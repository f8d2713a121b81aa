package com.zenvotec.crm.common;

/**
 * One entry of the main menu: the function name shown, its icon and the class of its screen.
 */
public class CrmRightInfo {
	private String name;
	private Integer image;
	private String packetName;

	public CrmRightInfo(String name, Integer image, String packetName) {
		this.name = name;
		this.image = image;
		this.packetName = packetName;
	}

	public String getName() {
		return name;
	}

	public Integer getImage() {
		return image;
	}

	public String getPacketName() {
		return packetName;
	}
}
