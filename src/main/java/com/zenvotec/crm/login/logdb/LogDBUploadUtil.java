/*
 * Gathers matching log files and, when asked, one database file into a staging directory, zips
 * that directory, reads the archive into memory and sends it to the server in chunks of at most 50
 * KB. startZipAndUpload runs the copy steps, the zip step and the first chunk. Each
 * UploadEngineAsyncTask sends one chunk and, from the server's reply, either starts the next task
 * or ends the run. The archive bytes and their length are fields shared by every task. The failure
 * and completion paths clear the application's uploading flag.
 */
package com.zenvotec.crm.login.logdb;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.Zip;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LogDBUploadUtil {
	
	/**
	 * Byte count of the zipped archive, taken from mLogData's length before the first chunk is
	 * sent; every chunk is cut against it.
	 */
	private int mTotalLen;

	private byte[] mLogData;

	/**
	 * Set by either copy step on IOException and reset at the start of each run, so a failure in
	 * one run does not stop the next.
	 */
	private boolean mCopyFailed;

	public void startZipAndUpload(String logTime, int isDB, int id){

		WorklogManage.saveWorklog(0, 0, "开始打包日志和数据库 startZipAndUpload logTime="+logTime+"isDB="+isDB+"id="+id, 1);
		mCopyFailed = false;

		//复制日志到上报目录
		copyLogtoPath(logTime);
		
		//复制数据库到上报目录
		copyDBtoPath(isDB);
		// A failed copy ends the run before zipping, so a partial staging directory is not
		// uploaded; the staging directory is removed here.
		if (mCopyFailed) {
			WorklogManage.saveWorklog(0, 0, " 日志上报失败", 2);
			FileManager.deleteDir(Constant.LOG_DB_DIR);
			CrmApplication.getApp().setUploadingLogAnDB(false);
			return;
		}
		
		//打包上报目录下的日志和数据库
		zipLogDBtoPath(id);
	}
	
	/**
	 * Copies from the log directory each file whose name, minus its last four characters, appears
	 * inside logTime. For example, "abcdef.txt" is copied when logTime contains "abcdef". Names of
	 * four characters or fewer are skipped, and a null logTime copies nothing.
	 */
	private void copyLogtoPath(String logTime){
		if(logTime != null){
			String destPath = Constant.LOG_DB_DIR;
			File file = new File(destPath);
			if(!file.exists()){
				file.mkdirs();
			}
			
			try {
				//copy log历史文件
				String srcDataPath = Constant.FILE_LOG_DIR;
				List<File> files = FileManager
						.getFileListSort(srcDataPath);
				for (File f : files) {
					String fileName = f.getName();
					if (!TextUtils.isEmpty(fileName)) {
						if (fileName.length() > 4) {
							String nameTemp = f.getName().substring(0,
									f.getName().length() - 4);
							if (logTime.contains(nameTemp)) {
								FileManager.copyFile(srcDataPath + fileName,
										destPath + fileName);
							}
						}
					}

				}
	
			} catch (IOException e) {
				e.printStackTrace();
				mCopyFailed = true;
			}
		}
	}
	
	/**
	 * Copies the single fixed database file only when isDB is 1; any other value skips it.
	 */
	private void copyDBtoPath(int isDB){
		if(isDB == 1){
			String destPath = Constant.LOG_DB_DIR;
			File file = new File(destPath);
			if(!file.exists()){
				file.mkdirs();
			}
			
			String srcDataPath = Constant.DATABASE_DIR+"ZWTKX_YX001_COM_ANDROID23_V2.2.5.88.db";

			try {
				FileManager.copyFile(srcDataPath,
						destPath+"ZWTKX_YX001_COM_ANDROID23_V2.2.5.88.db");
			} catch (IOException e) {
				e.printStackTrace();
				mCopyFailed = true;
			}
		}
	}
	
	/**
	 * Zips the whole staging directory into <id>.zip under a temporary upload folder, loads the
	 * archive fully into memory and sends the first chunk at offset 0. An IOException clears the
	 * uploading flag without sending anything.
	 */
	private void zipLogDBtoPath(int id){
		
		String destPath = Constant.CRM_DIR+"/zipUplaodTemp/";
		File file = new File(destPath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		String srcDataPath = Constant.LOG_DB_DIR;
		try {
			String dest = destPath+id+".zip";
			Zip.zip(srcDataPath, dest);
			WorklogManage.saveWorklog(0, 0, "日志和数据库开始上报", 1);
			mLogData = FileManager.readFileByte(dest, 0);
			mTotalLen = mLogData.length;
			startUpload(id, 0);
		} catch (IOException e) {
			e.printStackTrace();
			//日志打包失败，上传失败
			CrmApplication.getApp().setUploadingLogAnDB(false);
		}
	}
	
	/**
	 * Each chunk needs a new AsyncTask because one instance can execute only once; later chunks
	 * are started from onPostExecute.
	 */
	private void startUpload(int id, int offset) {

		// 开始上传
		UploadEngineAsyncTask asynTask = new UploadEngineAsyncTask();
		asynTask.execute(id, offset);
	}

	private class UploadEngineAsyncTask extends AsyncTask<Object, Void, DnLogDbUploadProtocolBean> {

		/**
		 * Offset of the chunk this task sent, kept so the reply can be checked for forward
		 * progress.
		 */
		private int mSentOffset;

		@Override
		protected DnLogDbUploadProtocolBean doInBackground(Object... params) {
			int id = (Integer)params[0];
			int offset = (Integer)params[1];
			mSentOffset = offset;
			// Returning null sends onPostExecute down its failure path.
			if (mLogData == null || offset < 0 || offset > mTotalLen || mTotalLen > mLogData.length) {
				return null;
			}
			
			int len = 0;
			// Chunks are at most 51200 bytes. With mTotalLen 120000, offsets 0 and 51200 each send
			// 51200 bytes, and offset 102400 sends the last 17600.
			if(mTotalLen - offset <= 50*1024){
				len = mTotalLen - offset;
			}else{
				len = 50*1024;
			}
			byte[] chunkData = new byte[len];
			System.arraycopy(mLogData, offset, chunkData, 0, len);
			return LogDbUploadProtocol.getInstance().startUpload(id, offset, mTotalLen, chunkData);
		}

		@Override
		protected void onPostExecute(DnLogDbUploadProtocolBean result) {
			super.onPostExecute(result);
			String destPath = Constant.CRM_DIR+"/zipUplaodTemp/";
			if (result != null) {
				if (result.getState() != 1) {
					WorklogManage.saveWorklog(0, 0, " 日志上报失败", 2);
					FileManager.deleteDir(destPath);
					FileManager.deleteDir(Constant.LOG_DB_DIR);
					//日志上传失败
					CrmApplication.getApp().setUploadingLogAnDB(false);
				} else {
					int id = result.getLogId();
					// Summed as long so that a large offset plus a large length cannot wrap around
					// int before the comparisons below.
					long nextOffset = (long) result.getOffset() + result.getDataLen();
					int offset = (int) nextOffset;
					int totalLen = result.getTotalLen();
					// When data remains, the reply is rejected if the server's next offset did not
					// move past the chunk just sent or lies beyond the local archive. Going on in
					// those cases would resend the same range or read out of range.
					if (nextOffset < totalLen && (nextOffset <= mSentOffset || nextOffset > mTotalLen)) {
						WorklogManage.saveWorklog(0, 0, " 日志上报失败", 2);
						FileManager.deleteDir(destPath);
						FileManager.deleteDir(Constant.LOG_DB_DIR);
						//日志上传失败
						CrmApplication.getApp().setUploadingLogAnDB(false);
					} else if (nextOffset < totalLen) {
						WorklogManage.saveWorklog(0, 0,
								" 日志上传应答，未上传完毕继续上报  文件totalLen="+mTotalLen
										+"应答totalLen="+totalLen+" nextOffset="+offset, 1);
						startUpload(id, offset);
					} else {
						// Reached once the next offset meets or passes the server's reported total
						// length, which counts as a finished upload.
						WorklogManage.saveWorklog(0, 0, " 日志上报完成", 1);
						FileManager.deleteDir(destPath);
						FileManager.deleteDir(Constant.LOG_DB_DIR);
						//日志上传成功
						CrmApplication.getApp().setUploadingLogAnDB(false);
					}
				}
			} else {
				// A null result covers both a rejected chunk range and any protocol or network
				// failure.
				WorklogManage.saveWorklog(0, 0, " 日志上报失败", 2);
				FileManager.deleteDir(destPath);
				FileManager.deleteDir(Constant.LOG_DB_DIR);
				//日志上传失败
				CrmApplication.getApp().setUploadingLogAnDB(false);
			}
		}
		
	}
}
