/*
 * Password-change screen. On submit it checks the three fields in a fixed order and shows a
 * warning for the first one that fails. When all pass, it shows a cancelable progress dialog and
 * starts ModifyPwdAsyncTask. ModifyPwdHandler gets the parsed reply, clears the busy flag and
 * closes the dialog. It finishes with RESULT_OK only when AckType is 1, and otherwise shows a
 * failure toast. mRunning allows only one request at a time; it is cleared when a reply arrives or
 * the dialog is cancelled.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;

public class ModifyPwdActivity extends Activity {
	private boolean mRunning = false;   // 保证唯一提交
	private EditText originalPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Handler  handler;
	private ModifyPwdAsyncTask asynTask;
	private Dialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		
		originalPwd = (EditText) this.findViewById(R.id.original_pwd);
		newPwd = (EditText) this.findViewById(R.id.new_pwd);
		confirmPwd = (EditText) this.findViewById(R.id.confirm_pwd);
		initTitleBar();
	}

	private void initTitleBar(){
		Button btnFinish = (Button)this.findViewById(R.id.common_btn_right);
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Checks run in order: original empty, new empty, confirm empty, new and confirm
				// differ, then the strength rule.
				if(originalPwd.getText().toString().length() == 0){
					new ShowWarningDialog().openAlertWin(ModifyPwdActivity.this, "请输入原密码", false);
				}
				else if(newPwd.getText().toString().length() == 0){
					new ShowWarningDialog().openAlertWin(ModifyPwdActivity.this, "请输入新密码", false);
				}
				else if(confirmPwd.getText().toString().length() == 0){
					new ShowWarningDialog().openAlertWin(ModifyPwdActivity.this, "请输入确认密码", false);
				}
				else if(!newPwd.getText().toString().equals(confirmPwd.getText().toString())){
					new ShowWarningDialog().openAlertWin(ModifyPwdActivity.this, "确认密码与新密码不同，请重新输入", false);
				}
				else if(!checkPassword(newPwd.getText().toString())){
					new ShowWarningDialog().openAlertWin(ModifyPwdActivity.this, "密码要求不能少于6位, 且必须包含数字和字母组合", false);
				}
				else if (!mRunning) {
					//修改密码
					mRunning = true;
					handler = new ModifyPwdHandler();
					showProgressDialog();
					asynTask = new ModifyPwdAsyncTask(ModifyPwdActivity.this, handler);
					// The argument order must match the indices doInBackground reads: url, data
					// name, serial number (always 1 here), original password, new password.
					asynTask.execute(Global.G.getJsonUrl(),
							"Up_R_ModifyPwd",
							1,
							originalPwd.getText().toString(),
							newPwd.getText().toString());
				}
			}
		});
		TextView title = (TextView)this.findViewById(R.id.commontitle_textview);
		title.setText("修改密码");
		
		Button btnBack = (Button)findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	protected void showProgressDialog(){
		progressDialog = ProgressDialog.show(this, "请等待", "正在提交请求...");
		// Cancelling the dialog, for example with Back, clears mRunning and cancels the task. A
		// cancelled AsyncTask calls onCancelled instead of onPostExecute, so the handler gets no
		// reply.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				mRunning = false;
				if(progressDialog != null && asynTask != null)
					asynTask.cancel(true);
			}
		});
	}

	public void cancelProgreeDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task keeps its reply from reaching a destroyed activity, and dismissing
		// the dialog keeps it from outliving its window.
		if(handler != null)
			handler = null;
		if(asynTask != null){
			asynTask.cancel(true);
			asynTask = null;
		}
		cancelProgreeDialog();
	}
	
	private class ModifyPwdHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before anything else so the user can submit again after any failure.
			mRunning = false;
			cancelProgreeDialog();
			ModifyPwdInfo modifyPwdInfo = (ModifyPwdInfo)msg.obj;
			if(modifyPwdInfo == null){
				Toast.makeText(ModifyPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
			}
			else{
				// AckType 1 means success; any other value is shown as a rejection, most likely a
				// wrong original password.
				if(modifyPwdInfo.getAckType() == 1){
					setResult(RESULT_OK);
					Toast.makeText(ModifyPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				else{
					Toast.makeText(ModifyPwdActivity.this, "修改密码失败, 请检查原密码是否正确", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
	
	/**
	 * True only when the string has at least 6 characters, at least one digit and at least one
	 * letter; other characters count toward length only. "abc123" passes, "abcdef" fails (no
	 * digit) and "a1" fails (too short). Character.isLetter also accepts non-Latin letters.
	 */
	private boolean checkPassword(String password){
		//检验密码是否合规，至少6位，且须同时包含数字和字母
		if (password == null || password.length() < 6){
			return false;
		}
		boolean isHaveDigit = false;
		boolean isHaveLetter = false;
		char[] ary = password.toCharArray();
		for (int i = 0; i < ary.length; i++){
			if (Character.isLetterOrDigit(ary[i])){
				if (Character.isDigit(ary[i])){
					isHaveDigit = true;
				}
				else if (Character.isLetter(ary[i])){
					isHaveLetter = true;
				}
			}
			else{
				continue;
			}
		}
		// Non-short-circuit & on two booleans gives the same result as &&.
		return (isHaveDigit&isHaveLetter)?true:false;
	}
}
