/*
 * Shows a one-button error dialog chosen by the integer "errorType" extra of the launching intent
 * and logs the message through WorklogManage. On confirm it either just closes itself or also
 * exits the whole app. For the forced-logout case it first resets login state and stops
 * LinkService.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.login.LinkService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.worklog.WorklogManage;

/**
 * 职责: <br>
 * 1. 显示错误提示对话框 <br>
 * <p>
 */
public class ShowErrorDialogActivity extends Activity {
    private CrmApplication crmApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which matches no message: mMsgHint stays null, is passed as
        // null to the worklog and the dialog, and confirming exits the app.
        int errortype = getIntent().getIntExtra("errorType", 0);
        this.openAlertWin(this, errortype);
        // Assigned after openAlertWin has already built the dialog; the field is read only inside
        // the onConfirm callback.
        crmApplication = (CrmApplication) getApplication();
    }

    private void openAlertWin(Context context, final int errortype) {
        String mMsgHint = null;
        if(errortype == 1) {
            mMsgHint = "服务器异常";
        }
        else if(errortype == 2) {
            mMsgHint = "程序版本不匹配";
        }
        else if(errortype == 3) {
            mMsgHint = "对不起,您的帐号在别的地方登录,您被迫退出";
            // Type 3 clears the login flags, sets both ugene prefs to 0 and stops LinkService
            // before the dialog is shown. The logged-out state therefore holds even if the user
            // never taps confirm.
            Global.G.setIsWebLogin(false);
            Global.G.setIsLogin(false);
            PrefsSys.setLoginUgene(0);
            PrefsSys.setLoginCheckUgene(0);
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(this, LinkService.class);
            stopService(serviceIntent);
        }
        WorklogManage.saveWorklog(0, errortype, mMsgHint, 2);
        DialogView alert = new DialogView(context, new DialogView.CancelListener() {
            @Override
            public void onConfirm() {
                // Only type 1 leaves the app running; 2, 3 and every other value finish this
                // activity and then call exitApp.
                if(errortype != 1) {
                    ShowErrorDialogActivity.this.finish();
                    crmApplication.exitApp();
                }
                else
                {
                    ShowErrorDialogActivity.this.finish();
                }
            }}, mMsgHint);
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
