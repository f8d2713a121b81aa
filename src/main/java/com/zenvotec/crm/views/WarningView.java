/*
 * Shows messages to the user: centered toasts that use a custom layout, a one-button dialog, and a
 * mapping from numeric result codes to string resources. For codes 104, 105, 107 and 108
 * toast(context, int, String) opens the dialog instead. Code 106 launches ShowErrorDialogActivity,
 * code 0 shows nothing, and all other codes produce a toast with the code appended.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.ShowErrorDialogActivity;
import com.zenvotec.crm.yinlu.R;

public class WarningView {
	/**
	 * Confirming exits the app only for codes 105 and 106. Among this class's own calls, only code
	 * 105 reaches here with an exiting code, because 106 goes to showExitDialog.
	 */
	public void dialog(Context context, final int errType, String mMsgHint) {
		DialogView dialogView = new DialogView(context,
				new DialogView.CancelListener() {

					@Override
					public void onConfirm() {
						if(errType == 106 || errType == 105)
							CrmApplication.getApp().exitApp();
					}
		}, mMsgHint);
		dialogView.show();
		dialogView.setCancelBtnText(context.getResources().getString(
				R.string.confirm));
	}
	
	public void toast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}
	
	public void toast(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}
	
	public void toast(Context context, int resId) {
		showToast(context, context.getText(resId).toString(), Toast.LENGTH_LONG);
	}
	
	/**
	 * A non-null msg is shown as it is, with no code suffix. Only a null msg is looked up by
	 * resultType.
	 */
	public void toast(Context context, int resultType, String msg) {
		String msgHint;
		if (msg != null)
			msgHint = msg;
		else
		{
			switch (resultType) {
			case 0://不提示
				return;
			case 1://成功
				msgHint = context.getResources().getString(R.string.result_success);
				break;
			case 2://失败
				msgHint = context.getResources().getString(R.string.result_fail);
				break;
			case 3://超时
				msgHint = context.getResources().getString(R.string.result_overtime);
				break;
			case 100://解压缩失败
				msgHint = context.getResources().getString(R.string.result_errunzip);
				break;
			case 101://校验失败
				msgHint = context.getResources().getString(R.string.result_errchksum);
				break;
			case 102://帧序号错误
				msgHint = context.getResources().getString(R.string.result_errseqid);
				break;
			case 103://包长度错误
				msgHint = context.getResources().getString(R.string.result_errdatalen);
				break;
			case 104://数据错误
				msgHint = context.getResources().getString(R.string.result_errdata);
				dialog(context, resultType, msgHint);
				return;
			case 105://版本错误
				msgHint = context.getResources().getString(R.string.result_errver);
				dialog(context, resultType, msgHint);
				return;
			case 106://登录错误
				msgHint = context.getResources().getString(R.string.result_errlogin);
				showExitDialog(context);//显示错误对话框
				return;
			case 107://协议错误
				msgHint = context.getResources().getString(R.string.result_errproto);
				dialog(context, resultType, msgHint);
				return;
			case 108://缓存文件错误
				msgHint = context.getResources().getString(R.string.result_errcache);
				dialog(context, resultType, msgHint);
				return;
			case 200://空间不足
				msgHint = context.getResources().getString(R.string.result_updatenospace);
				break;
			case 201://升级文件校验失败
				msgHint = context.getResources().getString(R.string.result_updatechksum);
				break;
			case 202://apk处理失败
				msgHint = context.getResources().getString(R.string.result_updateapk);
				break;
			case 203://app下载失败
				msgHint = context.getResources().getString(R.string.result_updateloadfail);
				break;
			case 204://app写入flash失败
				msgHint = context.getResources().getString(R.string.result_updatewritefail);
				break;
			case 400://异常
				msgHint = context.getResources().getString(R.string.result_exception);
				break;
			case 410://连接错误
				msgHint = context.getResources().getString(R.string.result_errconnect);
				break;
			case 490://未知错误
				msgHint = context.getResources().getString(R.string.result_errunknown);
				break;
			case 500://服务器错误
				msgHint = context.getResources().getString(R.string.result_errserver);
				break;
			default:
				msgHint = context.getResources().getString(R.string.result_fail);
				break;
			}
			// For example, resultType 3 gives the timeout text followed by "(3)". An unlisted code
			// such as 999 gives the failure text followed by "(999)".
			msgHint = msgHint + "(" + resultType + ")";
		}
		showToast(context, msgHint, Toast.LENGTH_LONG);
	}
	
	/**
	 * Replaces the toast's default view with common_toast_layout and centers it on screen.
	 */
	private void showToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.common_toast_layout, null);
		TextView tv = (TextView) mainView.findViewById(R.id.common_toast_textview);
		tv.setText(msg);
		toast.setView(mainView);
		toast.show();
	}
	
	private void showExitDialog(Context context) {
		Intent mIntent = new Intent();
		String className = context.getClass().getName();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starting an activity from a non-activity context such as a Service requires
		// FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP keeps a copy already on top from being stacked again.
		if(className.contains("Service")) {
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mIntent.setClass(context, ShowErrorDialogActivity.class);
		context.startActivity(mIntent);
	}
}
