/*
 * Decodes the server's reply to a notice query and, on success, stores the notices and the reply's
 * time version in SQLite. The reply's "T" field picks the branch: the notice ack builds a
 * QueryMsgNoticeInfo, "Dn_Exception" reads an error code, and any other type returns null. Inside
 * the ack branch, only AckType 1 fills the result range, the extra data and the notices and writes
 * to the database. Any other ack type returns an info that carries only the ack type.
 */
package com.zenvotec.crm.notice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.login.LinkResultInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeParser {
	/**
	 * Up names the request type and Dn the expected reply type; both are also stored as column
	 * values in the time-version table.
	 */
	private String Up = "Up_R_QueryMsgNotice";
	private String Dn = "Dn_R_QueryMsgNoticeAck";
	public QueryMsgNoticeInfo parser(SQLiteDatabase mSQLiteDatabase, JSONObject obj) throws Exception{
		Database db = new Database();
		String type = obj.optString("T");
		QueryMsgNoticeInfo info = null;
		JSONObject result = obj.optJSONObject("B");
		if(type.equals(Dn)){
			info = new QueryMsgNoticeInfo();
			int ackType = result.optInt("AckType");
			info.setAckType(ackType);
			if(ackType == 1){
				ResultNo resultNo = new ResultNo();
				resultNo.setBeginNo(result.optJSONObject("ResultNo").optInt("BeginNo"));
				resultNo.setEndNo(result.optJSONObject("ResultNo").optInt("EndNo"));
				info.setResultNo(resultNo);
				ExternData externData = new ExternData();
				externData.setTotal(result.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion(result.optJSONObject("ExternData").optString("TimeVersion"));
				info.setExternData(externData);
				ArrayList<InfoNotice> forms = new ArrayList<InfoNotice>();
				JSONArray arr = result.optJSONArray("Form");
				// A missing "Form" array leaves the notice list null in info, but the time version
				// is still saved below.
				if(arr != null){
					for(int i=0;i<arr.length();i++){
						InfoNotice form = new InfoNotice();
						JSONObject item = arr.getJSONObject(i);
						form.setMessageId(item.optInt("MessageID"));
						form.setTitle(item.optString("Title"));
						form.setContent(item.optString("Info"));
						form.setBeginTime(item.optString("BeginTime"));
						form.setEndTime(item.optString("EndTime"));
						// Each parsed notice starts with the unread label for display, while its
						// database row gets state 0.
						form.setState("未读");
						forms.add(form);
					}
					info.setFormMsgNotice(forms);
					if(forms.size() >0){
						// One ContentValues object is reused for every notice. Every key is
						// overwritten on each pass, so no value carries over from the previous
						// row.
						ContentValues cvFile = new ContentValues();
						for(int j=0;j<forms.size();j++){
							cvFile.put("messageid", forms.get(j).getMessageId());
							cvFile.put("title", forms.get(j).getTitle());
							cvFile.put("info", forms.get(j).getContent());
							cvFile.put("begintime", forms.get(j).getBeginTime());
							cvFile.put("endtime", forms.get(j).getEndTime());
							cvFile.put("state", 0);
							// Upsert keyed on messageid: an existing row is updated in place,
							// which also resets state to 0; otherwise a new row is added. For
							// example, a notice with MessageID 7 received in two fetches ends up
							// as a single row.
							if(BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_other_msg_notice", "messageid", forms.get(j).getMessageId())){
								db.UpData(mSQLiteDatabase, cvFile, "table_other_msg_notice", "messageid", forms.get(j).getMessageId());
							}
							else{
								db.AddData(mSQLiteDatabase, cvFile, "table_other_msg_notice");
							}
						}
					}
				}
				
				ContentValues cv = new ContentValues();
				cv.put("data_type", Up);
				cv.put("ack_type", Dn);
				// The time version is saved under the Up key, and that is the value
				// NoticeAsyncTask reads for the next request's QueryInfo index 0.
				cv.put("time", info.getExternData().getTimeVersion());
				if(BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase, "table_work_timeversion", "data_type", Up))
					db.UpData(mSQLiteDatabase, cv, "table_work_timeversion", "data_type", Up);
				else
					mSQLiteDatabase.insert("table_work_timeversion", null, cv);
			}
		}else if(type.equals("Dn_Exception")){
			// The error code is stored only in a local LinkResultInfo; for this branch the method
			// returns null.
			LinkResultInfo linkResultInfo = new LinkResultInfo();
			int errorType = result.optInt("Code");
			linkResultInfo.setErrorType(errorType);
		}
		return info;
	}
}
