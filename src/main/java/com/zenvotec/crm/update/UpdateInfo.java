package com.zenvotec.crm.update;

/**
 * State of an app upgrade download. type 1 asks for the upgrade file (name, total length and
 * checksum), type 2 for the next piece of it from recvbytes on; ack 1 means the server answered.
 */
public class UpdateInfo {
	private int mType;
	private int mAck;
	private String mFilename = "";
	private int mTotallen;
	private int mChecksum;
	private int mRecvbytes;
	private byte[] mData;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getAck() {
		return mAck;
	}

	public void setAck(int ack) {
		mAck = ack;
	}

	public String getFilename() {
		return mFilename;
	}

	public void setFilename(String filename) {
		mFilename = filename;
	}

	public int getTotallen() {
		return mTotallen;
	}

	public void setTotallen(int totallen) {
		mTotallen = totallen;
	}

	public int getChecksum() {
		return mChecksum;
	}

	public void setChecksum(int checksum) {
		mChecksum = checksum;
	}

	public int getRecvbytes() {
		return mRecvbytes;
	}

	public void setRecvbytes(int recvbytes) {
		mRecvbytes = recvbytes;
	}

	public byte[] getData() {
		return mData;
	}

	public void setData(byte[] data) {
		mData = data;
	}
}
