package com.zenvotec.crm.update;

/**
 * One file of a system update list: its name and size in bytes.
 */
public class UpdateList {
	private String mFileName;
	private int mFileSize;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public void setFileSize(int fileSize) {
		mFileSize = fileSize;
	}
}
