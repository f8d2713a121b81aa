/*
 * Downloads an upgrade APK in chunks and hands it to the system installer. onCreate reads the
 * upgrade URL, the version and a must-upgrade flag from the intent and shows a prompt.
 * startUpgrade opens a progress dialog and runs UpdateAsyncTask to request the file list.
 * UpdateHandler handles each result: it checks the file name, resumes any partial file, appends
 * each chunk and starts the next task. mRunning, updateInfo, checkSum and pathName are shared
 * between these steps. Every failure goes through openAlertWin, which tears the download down and
 * finishes the activity once the user confirms.
 */
package com.zenvotec.crm.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateActivity extends Activity {

    private String mUpgradeUrl = "";// 升级的http地址
    private String mAppVer = "";// 升级的版本
    private Handler updateHandler;// 升级消息handle
    private ProgressBar progressBar;// 升级下载文件进度条
    private TextView txtFinished;
    private TextView txtTotal;
    private AlertDialog dialog;// 升级下载进度对话框
    private UpdateAsyncTask updateAsyncTask = null;// 升级异步任务
    private UpdateInfo updateInfo;// 升级信息

    private final int UPDATELIST = 1;// 请求升级列表
    private final int UPDATEFILE = 2;// 请求升级文件

    /**
     * Stops startUpgrade from launching a second download. The handler clears it on every message,
     * and the cancel paths clear it too.
     */
    private boolean mRunning = false;
    /**
     * Running sum of the checksums of every byte written to pathName. It is compared with the
     * server's checksum once the whole file has arrived.
     */
    private int checkSum = 0;
    private String pathName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUpgradeUrl = getIntent().getStringExtra("UpgradeUrl");
        this.mAppVer = getIntent().getStringExtra("AppVer");
        // Only the value 1 makes the upgrade mandatory; a missing extra counts as 0.
        int isMustUpgrade = getIntent().getIntExtra("IsMust", 0);
        if (this.mUpgradeUrl != null && this.mAppVer != null) {
            if (isMustUpgrade == 1) {
                openMustUpdate();
            } else {
                openQueryStartUpdate();
            }
        } else {
            // Without both a URL and a version there is nothing to download, so the activity shows
            // a toast and closes.
            WarningView mWarningView = new WarningView();
            mWarningView.toast(this, "升级信息有误, 请重新启动掌务通!");
            this.finish();
        }

    }

    private void openQueryStartUpdate() {
        String mMsgHint = "当前有可升级的程序,版本号为" + this.mAppVer + ",是否立即升级?";
        new DialogView(this, new DialogView.ConfirmListener() {

            @Override
            public void onConfirm() {
                startUpgrade();
            }
        }, new DialogView.CancelListener() {

            // Declining closes any progress dialog and task that may exist, then ends the activity
            // without upgrading.
            @Override
            public void onConfirm() {
                if (UpdateActivity.this.dialog != null) {
                    UpdateActivity.this.dialog.cancel();
                }
                if (updateAsyncTask != null) {
                    UpdateActivity.this.updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }
                mRunning = false;
                finish();
            }
        }, mMsgHint, false).show();
    }

    private void openMustUpdate() {
        String mMsgHint = "当前版本过低, 检测到新版本: " + this.mAppVer + ", 请进行升级";
        // The only listener given is a CancelListener that starts the upgrade. Its button is
        // relabelled below, so the one action offered here leads to startUpgrade.
        DialogView dialog = new DialogView(this, new DialogView.CancelListener() {

            @Override
            public void onConfirm() {
                startUpgrade();
            }
        }, mMsgHint);
        dialog.show();
        dialog.setTitleName("检测到新版本");
        dialog.setCancelBtnText("升级");
        dialog.showPromptImage(false);
    }

    private void startUpgrade() {
        if (!HardWare.isSDCardAvailable()) {
            openAlertWin("当前无SD卡,无法升级");
        } else if (!HardWare.isSDCardEnoughSpace(10 * 1024 * 1024)) {
            openAlertWin("SD卡空间不足,无法升级");
        } else {
            // mRunning stops a second tap from starting another task while one is in progress.
            if ((!mRunning)) {
                mRunning = true;
                openProgressDialog();
                updateHandler = new UpdateHandler();
                updateInfo = new UpdateInfo();
                // The first request asks for the file list. Once the list reply arrives, the
                // handler switches this same updateInfo object to UPDATEFILE.
                updateInfo.setType(UPDATELIST);
                updateAsyncTask = new UpdateAsyncTask(UpdateActivity.this,
                        updateHandler);
                updateAsyncTask.execute(this.mUpgradeUrl, updateInfo,
                        this.mAppVer);
                txtTotal.setText(updateInfo.getTotallen() / 1024 + "");
            }

        }
    }

    // 声明一个文件下载进度条对话框
    private void openProgressDialog() {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.progress_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // Not cancelable, so Back cannot dismiss it. The Cancel button below is the only way out,
        // and it stops the task and finishes the activity.
        dialog.setCancelable(false);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        mWindow.setAttributes(lp);

        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressbar);
        txtFinished = (TextView) dialogView.findViewById(R.id.finished);
        txtTotal = (TextView) dialogView.findViewById(R.id.total);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.progressbar));
        Button btnCancel = (Button) dialogView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                mRunning = false;
                if (UpdateActivity.this.dialog != null) {
                    UpdateActivity.this.dialog.cancel();
                }
                if (updateAsyncTask != null) {
                    UpdateActivity.this.updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }
                finish();
            }
        });
        dialog.setTitle("下载");
        dialog.show();
    }

    // 弹出对话框，显示提示信息
    private void openAlertWin(String msgHing) {
        // Closing the progress dialog, cancelling the task and clearing mRunning first leave
        // nothing running behind the alert. Confirming the alert finishes the activity.
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        if (updateAsyncTask != null) {
            this.updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        mRunning = false;
        new DialogView(this, new DialogView.CancelListener() {

            @Override
            public void onConfirm() {
                finish();
            }
        }, msgHing).show();
    }

    // 安装程序
    private void installApk(String fullName) {

        // 下载升级包后修改fullName文件夹夹读写权限,方便安装
        File file = new File(fullName);
        // Passes mode "777" to FileManager.changeMod for the grandparent directory, then the
        // parent directory, then the file itself; each directory is handled only if it is one.
        if (file.getParentFile().isDirectory()) {
            if (file.getParentFile().getParentFile().isDirectory()) {
                String grandDir = file.getParentFile().getParentFile().getPath();
                FileManager.changeMod("777", grandDir);
            }
            String parentName = file.getParentFile().getPath();
            FileManager.changeMod("777", parentName);
        }
        FileManager.changeMod("777", fullName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Marks the intent with the boolean extra whose key the application provides.
        intent.putExtra(CrmApplication.getApp().getInstallApkStr(), true);
        File file1 = new File(fullName);
        if (file1.exists()) {
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                apkUri = FileProvider.getUriForFile(this, "com.zenvotec.crm.yinlu.fileprovider", file1);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                intent.setDataAndType(Uri.fromFile(file1), "application/vnd.android.package-archive");
            }
            // If the file is missing, nothing is launched and the activity is not finished here.
            this.startActivity(intent);
            finish();
        }
    }

    // 判断升级文件名是否位于升级目录之下
    private static boolean isInUpdateDir(String fileName) {
        try {
            // Both paths are made canonical, so .. segments and symbolic links are resolved before
            // they are compared.
            String base = new File(Constant.FILE_UPDATE_DIR).getCanonicalPath();
            String target = new File(Constant.FILE_UPDATE_DIR + fileName)
                    .getCanonicalPath();
            // Requiring the base plus a separator means neither the directory itself nor a sibling
            // whose name starts with the same text passes. A name whose canonical form climbs out
            // through .. returns false, as does any IOException.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // 升级消息处理器
    private class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Cleared on every reply, so a later startUpgrade is not blocked after a failure.
            mRunning = false;
            super.handleMessage(msg);
            UpdateInfo resultInfo = (UpdateInfo) msg.obj;
            // A null result, or any ack other than 1, counts as failure for both request types.
            if ((resultInfo == null) || (resultInfo.getAck() != 1)) {
                UpdateActivity.this.openAlertWin("升级文件下载失败，请重试");
            } else if (resultInfo.getType() == UPDATELIST) {
                UpdateActivity.this.updateInfo.setFilename(resultInfo
                        .getFilename());
                // The server-supplied name must end in .apk and resolve inside FILE_UPDATE_DIR,
                // because it is appended to that directory to build pathName.
                if (!UpdateActivity.this.updateInfo.getFilename().endsWith(
                        ".apk")
                        || !isInUpdateDir(UpdateActivity.this.updateInfo
                                .getFilename())) {
                    UpdateActivity.this.openAlertWin("升级文件格式不对");
                } else {
                    UpdateActivity.this.updateInfo.setType(UPDATEFILE);
                    UpdateActivity.this.updateInfo.setTotallen(resultInfo
                            .getTotallen());
                    UpdateActivity.this.updateInfo.setChecksum(resultInfo
                            .getChecksum());
                    // Checks free space against the real total reported by the server.
                    if (!HardWare.isSDCardEnoughSpace(resultInfo.getTotallen())) {
                        UpdateActivity.this.openAlertWin("SD卡空间不足,无法升级");
                    } else {
                        UpdateActivity.this.txtTotal.setText(updateInfo
                                .getTotallen() / 1024 + "");
                        UpdateActivity.this.pathName = Constant.FILE_UPDATE_DIR
                                + UpdateActivity.this.updateInfo.getFilename();
                        File updateDir = new File(Constant.FILE_UPDATE_DIR);
                        if (!updateDir.exists()) {
                            updateDir.mkdirs();
                        } else {
                            // Deletes every other file in the update directory, and a same-named
                            // file longer than the new total, which cannot be part of it. A
                            // same-named file no longer than the total is kept so the download can
                            // resume from it.
                            File[] fileList = updateDir.listFiles();
                            File file = null;
                            for (int i = 0; i < fileList.length; i++) {
                                file = fileList[i];
                                if (!file.getName().equals(
                                        UpdateActivity.this.updateInfo
                                                .getFilename())
                                        || file.length() > resultInfo
                                                .getTotallen()) {
                                    file.delete();
                                }
                            }
                        }
                        // For a fresh download pathName is created empty; otherwise its bytes are
                        // read again to find the resume point.
                        File file = new File(UpdateActivity.this.pathName);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 已有部分下载的文件时, 计算已下载字节数与校验和以便续传
                            int byteCount = 0;
                            byte[] buffer = new byte[128 * 1024];
                            int CheckSum = 0;
                            int length;
                            try {
                                FileInputStream fis = new FileInputStream(
                                        UpdateActivity.this.pathName);
                                if (fis != null) {
                                    // available() gives the byte total. The file is summed 128 KB
                                    // at a time with the same CalCheckSum used on new chunks, so
                                    // the resumed checksum matches that of a continuous download.
                                    int numOfBytes = fis.available();
                                    while (byteCount < numOfBytes) {
                                        length = fis.read(buffer);
                                        byteCount = byteCount + length;
                                        CheckSum = CheckSum
                                                + GpsUtils.CalCheckSum(buffer,
                                                        length);
                                    }
                                    fis.close();
                                }
                                // The resume takes effect only if every byte was read. In that
                                // case recvbytes and checkSum are set from the file, and 1,500,000
                                // of 3,000,000 bytes shows as 50. Otherwise the file is deleted.
                                if (byteCount == file.length()) {
                                    updateInfo.setRecvbytes(byteCount);
                                    checkSum = CheckSum;
                                    txtFinished.setText(byteCount / 1024 + "");
                                    // The long cast keeps 100 * bytes from overflowing int: 100 *
                                    // 30,000,000 is 3,000,000,000, above the int maximum of
                                    // 2,147,483,647.
                                    progressBar.setProgress((int) (100 * (long) byteCount / resultInfo
                                            .getTotallen()));
                                } else {
                                    file.delete();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        // Any previous task is cancelled and a new one starts with updateInfo now
                        // of type UPDATEFILE, carrying the name, total, checksum and resume point.
                        if (updateAsyncTask != null) {
                            updateAsyncTask.cancel(true);
                            updateAsyncTask = null;
                        }
                        updateAsyncTask = new UpdateAsyncTask(
                                UpdateActivity.this, updateHandler);
                        updateAsyncTask.execute(mUpgradeUrl, updateInfo,
                                mAppVer);
                    }
                }
            } else if (resultInfo.getType() == UPDATEFILE) {
                // The task for this chunk has already delivered its result. Dropping it lets a
                // fresh task be created for the next chunk, since an AsyncTask can run only once.
                if (updateAsyncTask != null) {
                    updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }

                // The counters and chunk bytes come from the activity's updateInfo, the object
                // handed to execute, not from resultInfo.
                txtFinished.setText(updateInfo.getRecvbytes() / 1024 + "");
                progressBar.setProgress((int) (100 * (long) updateInfo
                        .getRecvbytes() / updateInfo.getTotallen()));
                checkSum = checkSum
                        + GpsUtils.CalCheckSum(updateInfo.getData(),
                                updateInfo.getData().length);
                try {
                    // Opened in append mode, so each chunk lands after the bytes already on disk,
                    // including any resumed part.
                    FileOutputStream fos = new FileOutputStream(
                            UpdateActivity.this.pathName, true);
                    if (fos != null) {
                        fos.write(updateInfo.getData());
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();

                    // A failed write leaves the file in an unknown state, so it is deleted before
                    // the alert is shown.
                    File file = new File(UpdateActivity.this.pathName);
                    if (file.exists()) {
                        file.delete();
                    }
                    UpdateActivity.this.openAlertWin("文件写入失败,请重新下载!");
                    return;
                }

                // Until the received bytes reach the total, each reply triggers one more request;
                // only then is the summed checksum compared.
                if (updateInfo.getRecvbytes() < updateInfo.getTotallen()) {
                    updateAsyncTask = new UpdateAsyncTask(UpdateActivity.this,
                            updateHandler);
                    updateAsyncTask.execute(mUpgradeUrl, updateInfo, mAppVer);
                    txtTotal.setText(updateInfo.getTotallen() / 1024 + "");
                } else if (checkSum != updateInfo.getChecksum()) {
                    // A mismatch deletes the whole file, so the next attempt does not resume from
                    // bad data.
                    File file = new File(UpdateActivity.this.pathName);
                    if (file.exists()) {
                        file.delete();
                    }
                    UpdateActivity.this.openAlertWin("升级文件校验和不对,请重新下载!");
                } else if (updateInfo.getFilename().endsWith(".apk")) {
                    // installApk finishes the activity itself only when the file exists; here the
                    // dialog is closed and finish is called either way.
                    installApk(UpdateActivity.this.pathName);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    UpdateActivity.this.finish();
                } else {
                    UpdateActivity.this.openAlertWin("安装包格式不对,请重试");
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        if (updateHandler != null) {
            updateHandler = null;
        }
        // Cancelling the task here stops further chunk requests once the activity is gone.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }

        super.onDestroy();
    }
}
