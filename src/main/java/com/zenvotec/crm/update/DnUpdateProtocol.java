/*
 * Plain holder for the fields of one update exchange: a sequence number, request and
 * acknowledgement types, a file count, a data block with its received length and checksum, and a
 * list of UpdateList entries. Every field has a getter and a setter with no checks, so any value,
 * including null, is stored as given.
 */
package com.zenvotec.crm.update;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnUpdateProtocol implements AppType {

    private short mSeqNum;
    private byte mReqType;
    private byte mAckType;
    private byte mFileNum;
    private byte[] mFileData;
    private int mRecvLen;
    private int mCheckSum;
    private List<UpdateList> mUpdateList;

    public short getSeqNum() {
        return mSeqNum;
    }

    public void setSeqNum(short seqNum) {
        this.mSeqNum = seqNum;
    }

    public byte getReqType() {
        return mReqType;
    }

    public void setReqType(byte ReqType) {
        this.mReqType = ReqType;
    }

    public byte getAckType() {
        return mAckType;
    }

    public void setAckType(byte ackType) {
        this.mAckType = ackType;
    }

    public byte getFileNum() {
        return mFileNum;
    }

    public void setFileNum(byte fileNum) {
        this.mFileNum = fileNum;
    }

    public byte[] getFileData() {
        return mFileData;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array show through getFileData.
     */
    public void setFileData(byte[] fileData) {
        this.mFileData = fileData;
    }

    public int getRecvLen() {
        return mRecvLen;
    }

    public void setRecvLen(int recvLen) {
        this.mRecvLen = recvLen;
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    public void setCheckSum(int checkSum) {
        this.mCheckSum = checkSum;
    }

    public List<UpdateList> getUpdateList() {
        return mUpdateList;
    }

    /**
     * Stores the list reference as given; no copy is made.
     */
    public void setUpdateList(List<UpdateList> updateList) {
        this.mUpdateList = updateList;
    }

}
