/*
 * Checks whether GPS is on and whether location permission is granted. If either is missing, it
 * shows a dialog whose single button opens the matching system settings. checkGpsPermission
 * records the caller's type, which picks the GPS message, and returns true only when both checks
 * pass.
 */
package com.zenvotec.crm.views;

import android.content.Context;

import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.phone.Phone;

public class GpsPermissionDialog {
	private DialogView mGpsCheckDialog;
	private DialogView mPermissionDiaog;
	private int mGpsDialogType;

	public boolean checkGpsPermission(Context context, int type) {
		mType = type;
		// GPS is checked first, so when both are missing only the GPS dialog appears.
		boolean bGps =  GpsWork.getInstance().isGpsEnable(context);
		if (!bGps) {
			openGpsDialog(context, true);
			return false;
		} 
		boolean bPermiss = Phone.selfPermissionGranted(context);
		if(!bPermiss){
			openGpsDialog(context, false);
			return false;
		}
		return true;
		
	}
	
	private void openGpsDialog(final Context context, boolean gps) {
		// The permission dialog is created once and reused. The GPS dialog is rebuilt when the type
		// changes, so its message follows the current type.
		if(mGpsCheckDialog == null || mGpsDialogType != mType){
			mGpsDialogType = mType;
			mGpsCheckDialog = new DialogView(context, new DialogView.MiddleListener(){
				@Override
				public void onConfirm() {
					Phone.openGps(context);
				}
				
			}, getToastMsg());
			mGpsCheckDialog.setCanceledOnTouchOutside(false);
		}
		if(mPermissionDiaog == null){
			mPermissionDiaog = new DialogView(context, new DialogView.MiddleListener(){
				@Override
				public void onConfirm() {
					Phone.openPermission(context);
				}
			}, "请设置获取位置权限");
			mPermissionDiaog.setCanceledOnTouchOutside(false);
		}
		if(gps){
			// The button text is set after show because DialogView creates its buttons in
			// onCreate, which first runs on show.
			mGpsCheckDialog.show();
			mGpsCheckDialog.setMiddleBtnText("去设置");
		}else{
			mPermissionDiaog.show();
			mPermissionDiaog.setMiddleBtnText("去设置");
		}
	}
	
	private int mType = 0;
	private String getToastMsg(){
		String str = "当前GPS不可用，是否立即打开GPS？";
		// Types outside 0 to 4 keep the default message, which is the same text as case 0.
		switch (mType) {
		case 0:
			str = "当前GPS不可用，是否立即打开GPS？";
			break;
		case 1://1：拜访开始 
			str = "拜访门店,请先打开手机GPS功能";
			break;
		case 2://业代自评 
			str = "业代自评,请先打开手机GPS功能";
			break;
		case 3: // 查访开始 
			str = "查访门店,请先打开手机GPS功能";
			break;
		case 4: // 协访开始 
			str = "协访门店,请先打开手机GPS功能";
			break;
		}
		return str;
	}
}
