package com.zenvotec.crm.notice;

/**
 * State of a file downloaded in chunks (DownloadDictrictAsyncTask): its name, total length, the
 * buffer the chunks are copied into, and the offset and length of the last chunk.
 */
public class InfoFileDownload {
	private String fileName;
	private int totalLen;
	private byte[] fileData;
	private int datalen;
	private int offset;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
