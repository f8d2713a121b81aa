/*
 * Shows a tools menu as a list and routes each tapped row by its label text: some rows open other
 * activities, and others start background work. That work is a base-info refresh, a server reset
 * or app-upgrade login check, or a system upgrade, and its results come back through Handler
 * subclasses or an Informer callback. The shared mRunning flag stops a second refresh or login
 * check from starting while one is pending, and the handler field holds the Handler the latest
 * task reports to. The static isUpdate flag tells the shared login-check handler which of its two
 * callers started the check. System upgrade is a chain: a type 1 request asks for a new version,
 * then repeated type 2 requests fetch the file until the ack marks it complete, and the zip is
 * then copied into place.
 */
package com.zenvotec.crm.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.QueryAckAsyncTask;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.login.HanlerLoginAsyncTask;
import com.zenvotec.crm.login.LoginCheckInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.update.DnUpdateProtocol;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.update.UpdateDialog;
import com.zenvotec.crm.update.UpdateProtocol;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsActivity extends Activity {
	/**
	 * Static, so it is shared across instances; set true before an upgrade check and false before
	 * a server reset, then read by loginCheckHandler to pick its messages and whether to open
	 * UpdateActivity.
	 */
	private static boolean isUpdate = false;
	/**
	 * Server base passed with every system-upgrade request, both the version check and each
	 * file-chunk request.
	 */
	private static final String mSysUpdateUrl = "http://203.0.113.10:10001";
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Row map keys; SimpleAdapter binds them in order to mViewIds, so both arrays must keep the
	 * same length and order.
	 */
	private String[] mColumnNames = new String[]{"image", "text", "flag"};
	private List<Map<String, String>> mItems = null;
	private final int[] mViewIds = {R.id.image, R.id.text, R.id.flag};
	/**
	 * Row labels; onItemClick compares the tapped text against these entries by index, so
	 * reordering them changes which action a row runs, and images must stay aligned by index.
	 */
	private String[] strs = new String[]{"卫星状态", "基础信息更新", "上传队列查看", "重置服务器地址", "修改密码", "升级程序", "拜访记录查看", "版本信息", "流量查询"};
	private SimpleAdapter mAdapter;
	private LoginCheckInfo mCheckInfo = null;
	/**
	 * Icons read as images[i] for each strs entry in resetAdapter, so there must be at least as
	 * many icons as labels.
	 */
	private final Integer[] images = {R.drawable.tools_satellite_bg, R.drawable.tools_baseinfo_bg, R.drawable.tools_uploadlist_bg,
			R.drawable.tools_reset_bg, R.drawable.tools_modify_bg, R.drawable.tools_update_bg,
			R.drawable.tools_visitrecord_bg, R.drawable.tools_vermsg_bg, R.drawable.tools_update_bg};
	private final Integer arrowImage = R.drawable.arrows_bg;
	private BaseInfo baseInfo;
	/**
	 * Set when a base-info refresh or login check starts; cleared by the handler reply or by
	 * cancelling the progress dialog, so further taps are ignored meanwhile.
	 */
	private boolean mRunning = false;
	private ListView listView;
	private HanlerLoginAsyncTask checkTask;
	private Dialog upAppDialog;
	private Handler handler;
	/**
	 * Only saved to and restored from instance state in this class.
	 */
	private int seq, offset;
	private ProgressBar mProgressBar;
	private TextView mTxtTotal, mTxtFinished;
	private UpdateDialog mSysUpdateDialog;
	/**
	 * Base-info progress dialog; BaseInfoHandler dismisses it on every final outcome but leaves it
	 * up while more chunks are still being requested.
	 */
	private AlertDialog progressDialog;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_listview1);
		crmApplication = (CrmApplication)getApplication();
		initTitleBar();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		listView = (ListView)findViewById(R.id.listview);
		mItems = new ArrayList<Map<String,String>>();
		// listView and mItems must already exist, since resetAdapter appends rows to mItems and
		// attaches the adapter to listView.
		resetAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> praent, View view, int pos,
					long arg3) {
				// Dispatch goes by label rather than by position, so the optional WIFI and camera
				// rows can shift without breaking the routing.
				TextView tv = (TextView)view.findViewById(R.id.text);
				String itemStr = tv.getText().toString();
				Intent intent = new Intent();
				if(itemStr.equals(strs[0])){
	    			intent = new Intent(ToolsActivity.this, SatelliteStatus.class);
	    			startActivity(intent);
	    		}
	    		else if(itemStr.equals(strs[1])){
	    			// A refresh is refused while checkNotSubmitShop reports shop queue data still
	    			// waiting to upload.
	    			if(BaseInfoReferUtil.checkNotSubmitShop(sqLiteDatabase)){
	    				Toast.makeText(ToolsActivity.this, "有待上传的门店队列数据，请稍后手动更新基础信息", Toast.LENGTH_LONG).show();
	    				return;
	    			}else{
	    				String mMsgHint = "更新过程可能需要几分钟，中途不能中断哦，确认开始更新？";
	    				if(!Global.G.getIsWebLogin()){
	    					ShowWarningDialog showWarningDialog = new ShowWarningDialog();
	    					showWarningDialog.openAlertWin(ToolsActivity.this, "当前为离线登录状态，无法进行基础信息更新", false);
	    					return;
	    				}
	    				DialogView dialog = new DialogView(ToolsActivity.this, new DialogView.ConfirmListener() {		    					
	    					@Override
	    					public void onConfirm() {
	    			    		// A second confirmation while a refresh is already running is
	    			    		// ignored.
	    			    		if(!mRunning){
	    			    			mRunning = true;
	    			    			progressDialog = new ProgressDialog(ToolsActivity.this);
	    			    			progressDialog.setTitle("请等待");
	    			    			progressDialog.setMessage("正在更新数据...");
	    			    			progressDialog.setCancelable(false);
	    			    			progressDialog.show();
	    			    			// Version stamps are reset and tables cleared before the first
	    			    			// request, so the download refills the base info from scratch.
	    			    			BaseInfoReferUtil.resetTimeVersion(sqLiteDatabase, false);
	    		    	 			BaseInfoReferUtil.clearBaseInfoTable(sqLiteDatabase, false);
	    		    	 			BaseInfo.initBaseInfo(sqLiteDatabase);
	    		    	 			// Assigned before the task starts because BaseInfoHandler
	    		    	 			// reuses this field for each follow-up request.
	    		    	 			handler = new BaseInfoHandler();
	    		    		 		QueryAckAsyncTask task = new QueryAckAsyncTask(ToolsActivity.this, 
	    		    		 				handler, sqLiteDatabase);
	    		    		 		task.execute(Global.G.getJsonUrl());	            			
	    			    		}
	    					}
	    				}, mMsgHint);
	    				dialog.show();
	    			}
	    		}
	    		else if(itemStr.equals(strs[2])){
	    			intent = new Intent(ToolsActivity.this, UploadListActivity.class);
	    			startActivity(intent);
	    		}
	    		else if(itemStr.equals(strs[3])){
	    			if(!Global.G.getIsWebLogin()){
	    				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
	    				showWarningDialog.openAlertWin(ToolsActivity.this, "当前为离线登录状态，无法重置服务器", false);
	    				return;
	    			}
	    			// Tells the shared loginCheckHandler to report the outcome as a server reset.
	    			isUpdate = false;		
					if(!mRunning){
						mRunning = true;
						handler = new loginCheckHandler();
	    				upAppDialog = ProgressDialog.show(ToolsActivity.this, "请等待", "正在重置服务器地址...");
	    				// Cancelling clears mRunning and cancels the task, so the user can back
	    				// out and start again.
	    				upAppDialog.setCancelable(true);
	    				upAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if(upAppDialog != null && checkTask != null)
									checkTask.cancel(true);
							}
	    				});
	    				checkTask = new HanlerLoginAsyncTask(ToolsActivity.this, 
	    						handler);
	    				// Reset and upgrade check send the same login request with the same
	    				// arguments; only isUpdate distinguishes how the reply is handled.
	    				checkTask.execute(Global.G.getLoginUrl(), Global.G.getIMEI());
					}		 				
	    		}
	    		else if(itemStr.equals(strs[4])){
	    			if(!Global.G.getIsWebLogin()){
	    				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
	    				showWarningDialog.openAlertWin(ToolsActivity.this, "当前为离线登录状态，无法修改密码", false);
	    				return;
	    			}
	    			intent = new Intent(ToolsActivity.this, ModifyPwdActivity.class);
	    			startActivity(intent);
	    		}
	    		else if(itemStr.equals(strs[5])){
	    			if(!Global.G.getIsWebLogin()){
	    				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
	    				showWarningDialog.openAlertWin(ToolsActivity.this, "当前为离线登录状态，无法进行升级程序", false);
	    				return;
	    			}else if(!HardWare.isSDCardAvailable()){
	    				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
	    				showWarningDialog.openAlertWin(ToolsActivity.this, "当前无SD卡，无法升级", false);
	    				return;
	    			}
	    			isUpdate = true;
					if(!mRunning){
						mRunning = true;
						handler = new loginCheckHandler();
	    				upAppDialog = ProgressDialog.show(ToolsActivity.this, "请等待", "正在检索是否有新版本...");
	    				upAppDialog.setCancelable(true);
	    				upAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if(upAppDialog != null && checkTask != null)
									checkTask.cancel(true);
							}
	    				});
	    				checkTask = new HanlerLoginAsyncTask(ToolsActivity.this, 
	    						handler);
	    				checkTask.execute(Global.G.getLoginUrl(), Global.G.getIMEI());
					}		  				
	    		}else if(itemStr.equals(strs[6])){
	    			intent = new Intent(ToolsActivity.this, VisitRecordListActivity.class);
	    			startActivity(intent);
	    		}else if(itemStr.equals(strs[7])){
	    			intent = new Intent(ToolsActivity.this, VerMsgActivity.class);
	    			startActivity(intent);
	    		}else if(itemStr.equals(strs[8])){
	    			intent = new Intent(ToolsActivity.this, FlowCountActivity.class);
	    			startActivity(intent);
	    		}
	    		else if(itemStr.equals("示例相机")){
	    			// The nine strs rows come first, and the WIFI row adds one more on that
	    			// hardware, so the camera row sits at index 9 or 10.
	    			int index = 9;
	    			if(HardWare.isZenvotecMobie()){
	    				index = 10;
	    			}
	    			setCamera(index);
	    		}
	    		else if(itemStr.equals("WIFI设置")){
	    			intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
	    			startActivity(intent);
	    		}
				else if(itemStr.equals("系统升级")){
					// Requires 20 * 1024 * 1024 = 20,971,520 bytes free before checking for a
					// system upgrade.
					if(!HardWare.isSDCardEnoughSpace(20 * 1024 * 1024)){
						Toast.makeText(ToolsActivity.this, "升级空间不足", Toast.LENGTH_LONG).show();
						return;
					}
					// 检测当前版本与最新版本信息
					upAppDialog = ProgressDialog.show(ToolsActivity.this, "请等待", "正在检索是否有新版本...");
					upAppDialog.setCancelable(true);
					upAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							UpdateProtocol.getInstance().stopUpdate();
						}
    				});
					String sysVersion = Version.getSystemVersion();
					// Request type 1 only asks whether a newer system version exists;
					// SysUpdateInformer handles the reply.
					UpdateProtocol.getInstance().startUpdate((byte) 1,
							sysVersion, mSysUpdateUrl, new SysUpdateInformer());
				}
			}
		});
	}

	/**
	 * Handles each QueryAckAsyncTask result: a null result means the download failed, code 1 means
	 * a server error, code 2 means more data remains and another request is sent, and any other
	 * code means success.
	 */
	private class BaseInfoHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.v("ToolsActivity", "suc baseinfo");
			mRunning = false;
			baseInfo = (BaseInfo)msg.obj;
			if(baseInfo == null){
				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
				showWarningDialog.openAlertWin(ToolsActivity.this, "下载失败", false);
				progressDialog.dismiss();
				return;					
			}else if(baseInfo.getCode() == 1){
				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
				showWarningDialog.openAlertWin(ToolsActivity.this, "服务器异常", false);
				progressDialog.dismiss();
				return;						
			}
			else if(baseInfo.getCode() == 2){
				// 还有数据未下载完，继续请求
				QueryAckAsyncTask task = new QueryAckAsyncTask(ToolsActivity.this, 
		 				handler, sqLiteDatabase);
		 		// Passes the same handler again, so the next chunk's result also lands here while
		 		// the progress dialog stays up.
		 		task.execute(Global.G.getJsonUrl());
			}else{
				Toast.makeText(ToolsActivity.this, "基础信息更新成功", Toast.LENGTH_SHORT).show();	
				progressDialog.dismiss();
			}			
		}
	}

	//	登录检测
	private class loginCheckHandler extends Handler{
		/**
		 * Handles the single reply from HanlerLoginAsyncTask for both callers, closing the wait
		 * dialog first whatever the outcome.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			upAppDialog.dismiss();
			mCheckInfo = (LoginCheckInfo)msg.obj;
			// A null reply or an ack type other than 1 counts as failure for both reset and
			// upgrade.
			if(mCheckInfo == null || mCheckInfo.getAcktype() != 1){
				if(isUpdate){
					Toast.makeText(ToolsActivity.this, "检索失败", Toast.LENGTH_SHORT).show();	
				}else{
					Toast.makeText(ToolsActivity.this, "重置服务器失败", Toast.LENGTH_SHORT).show();				
				}
			}										
			else{
				if(isUpdate){
					if(mCheckInfo.getNewversionNum() > 0){
						Intent i = new Intent(ToolsActivity.this, UpdateActivity.class);
						i.putExtra("checkInfo", mCheckInfo);
						i.putExtra("UpgradeUrl", "http://" + mCheckInfo.getIp() + ":" + mCheckInfo.getPort());
						i.putExtra("AppVer", mCheckInfo.getProVer());
						startActivity(i);
						return;
					}else{
						ShowWarningDialog showWarningDialog = new ShowWarningDialog();
						showWarningDialog.openAlertWin(ToolsActivity.this, "当前程序已经是最新版本", true);
					}						
				}else{
					Toast.makeText(ToolsActivity.this, "重置服务器成功", Toast.LENGTH_SHORT).show();
				}				
			}	
		}
	}
	
	/**
	 * Builds the nine fixed rows, then a WIFI row (reusing images[3]) on that hardware only, then
	 * the camera row, whose flag column shows the switch state stored in PrefsSys. Drawable ids
	 * are stored as strings, which SimpleAdapter parses back into resource ids for image views.
	 */
	private void resetAdapter(){
		for(int i = 0; i < strs.length; i++){
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], images[i].toString());
			item.put(mColumnNames[1], strs[i]);
			item.put(mColumnNames[2], arrowImage.toString());
			mItems.add(item);
		}
		if(HardWare.isZenvotecMobie()){
			Map<String, String> item = new HashMap<String, String>();
			item = new HashMap<String, String>();
			item.put(mColumnNames[0], images[3].toString());
			item.put(mColumnNames[1], "WIFI设置");
			item.put(mColumnNames[2], arrowImage.toString());
			mItems.add(item);		
		}
		Map<String, String> itemCamera = new HashMap<String, String>();
		itemCamera.put(mColumnNames[0], String.valueOf(R.drawable.take_pic));
		itemCamera.put(mColumnNames[1], "示例相机");
		Integer id;
		if(PrefsSys.getIsZenvotecCamera() == false){
			id = R.drawable.switch_off;
		}else{
			id = R.drawable.switch_on;
		}
		itemCamera.put(mColumnNames[2], id.toString());
		mItems.add(itemCamera);
		mAdapter = new SimpleAdapter(this, mItems, R.layout.tools_listview_item, 
 				mColumnNames, mViewIds);
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * Flips the stored camera preference and replaces the row at pos with a new map showing the
	 * matching switch image; pos must be the camera row's index as computed in onItemClick.
	 */
	private void setCamera(int pos){
		Integer id;
		PrefsSys.getZenvotecCamera();
		if(PrefsSys.getIsZenvotecCamera() == true){
			id = R.drawable.switch_off;
			PrefsSys.setIsZenvotecCamera(false);
		}else{
			id = R.drawable.switch_on;
			PrefsSys.setIsZenvotecCamera(true);
		}
		Map<String, String> item = new HashMap<String, String>();
		item.put(mColumnNames[0], String.valueOf(R.drawable.take_pic));
		item.put(mColumnNames[1], "示例相机");
		item.put(mColumnNames[2], id.toString());
		mItems.set(pos, item);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();	
		}
	}
	
	/**
	 * The left button closes the screen; the right button is made INVISIBLE, so it still takes up
	 * its layout space.
	 */
	private void initTitleBar(){
		Button btnFinish = (Button)findViewById(R.id.common_btn_left);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				ToolsActivity.this.finish();
			}
		});		
		TextView commontitle = (TextView)findViewById(R.id.commontitle_textview);
		commontitle.setText("更多");
		Button btnPhoto = (Button)findViewById(R.id.common_btn_right);
		btnPhoto.setVisibility(View.INVISIBLE);	
	}
	
	/**
	 * Saves the label and column arrays along with seq and offset.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putStringArray("mColumnNames", mColumnNames);
		 outState.putStringArray("strs", strs);
		 outState.putInt("seq", seq);
		 outState.putInt("offset", offset);
	}
	 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
		mColumnNames = savedInstanceState.getStringArray("mColumnNames");	
		strs = savedInstanceState.getStringArray("strs");
		seq = savedInstanceState.getInt("seq");
		offset = savedInstanceState.getInt("offset");
	}
	
	/**
	 * Dismisses any open dialogs and cancels the login-check task, so no dialog outlives the
	 * activity window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(upAppDialog != null && upAppDialog.isShowing()){
			upAppDialog.dismiss();
		}
		if(checkTask != null){
			checkTask.cancel(true);
			checkTask = null;
		}
		if(handler != null){
			handler = null;
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops "/x/upd" from matching "/x/upd2/f", and the directory itself never counts as inside.
	 */
	private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
		String base = new File(dirPath).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Creates the download dialog and caches its progress bar and two text views, which
	 * SysUpdateInformer writes on each chunk reply; it must run before the first type 2 reply
	 * arrives.
	 */
	private void openProgressDialog(){
		mSysUpdateDialog = new UpdateDialog(this, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(mSysUpdateDialog != null){
					mSysUpdateDialog.cancel();
				}
				UpdateProtocol.getInstance().stopUpdate();
			}
		});
		mSysUpdateDialog.setCancelable(true);
		mProgressBar = (ProgressBar)mSysUpdateDialog.findViewById(R.id.progressbar);
		mTxtFinished = (TextView)mSysUpdateDialog.findViewById(R.id.text_finished);
		mTxtTotal = (TextView)mSysUpdateDialog.findViewById(R.id.text_total);
	}

	/**
	 * A new instance goes with each request; the reply's reqType and ackType pair chooses the
	 * branch.
	 */
	private  class SysUpdateInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException{
			DnUpdateProtocol updateResult = (DnUpdateProtocol)obj;
			int reqType  = updateResult.getReqType();
			byte ackType = updateResult.getAckType();
			// A type 1 reply whose ack is not 1 means there is no newer system version.
			if ((reqType == 1) && (ackType != 1)) {
				if (upAppDialog != null) {
					upAppDialog.dismiss();
				}
				Toast.makeText(ToolsActivity.this, "当前系统平台已经是最新版本", 
						Toast.LENGTH_LONG).show();
			}			
			else{
				// The index kept by UpdateProtocol selects the entry in the update list; its size
				// is read up front because both chunk branches need it.
				byte index = UpdateProtocol.getInstance().getIndex();
				int updateFileSize = updateResult.getUpdateList().get(index).getFileSize();
				if(reqType == 1 && ackType == 1){
					if(upAppDialog != null){
						upAppDialog.dismiss();
					}
					String hint = "检测到新的系统版本,是否升级?";
					// Confirming opens the progress dialog and sends the first type 2 request;
					// cancelling closes the wait dialog.
					DialogView dialog = new DialogView(ToolsActivity.this, 
							new DialogView.ConfirmListener() {		    					
						@Override
						public void onConfirm() {
							// 显示进度条
							openProgressDialog();
							String sysVersion = Version.getSystemVersion();
							UpdateProtocol.getInstance().startUpdate((byte) 2,
									sysVersion, mSysUpdateUrl, new SysUpdateInformer());
							mTxtTotal.setText("0");
						}
					}, new DialogView.CancelListener(){
						@Override
						public void onConfirm() {
							if(upAppDialog != null){
								upAppDialog.cancel();
							}
						}
					}, hint, false);
					dialog.show();
				}
				else if(reqType == 2 && ackType == 4){
					// Ack 4 on a type 2 request means more data is pending. For example, 5,242,880
					// of 20,971,520 bytes received shows 5120 of 20480 KB and 25 percent, and the
					// next chunk is then requested.
					mTxtFinished.setText(updateResult.getRecvLen() / 1024 + "");
					mTxtTotal.setText(updateFileSize / 1024 + "");	
					// The byte count is multiplied by 100 before dividing, so a partial fraction
					// is not truncated to zero by integer division.
					mProgressBar.setProgress(updateResult.getRecvLen() * 100 / updateFileSize);					
					String sysVersion = Version.getSystemVersion();
					UpdateProtocol.getInstance().startUpdate((byte) 2,
							sysVersion, mSysUpdateUrl, new SysUpdateInformer());
				} 
				else if (((reqType == 2) && (ackType == 1))) {
					// Ack 1 on a type 2 request means the whole file has been received.
					mTxtFinished.setText(updateResult.getRecvLen() / 1024 + "");
					mTxtTotal.setText(updateFileSize / 1024 + "");	
					mProgressBar.setProgress(updateResult.getRecvLen() * 100 / updateFileSize);
					if (upAppDialog != null) {
						upAppDialog.cancel();						
					}
					String updateFileName = updateResult.getUpdateList().get(index).getFileName();
					String srcFileName = Constant.FILE_UPDATE_DIR + updateFileName;
					// The file is accepted only if its name ends in .zip and its resolved path
					// stays inside the update directory; any old update.zip is then replaced, the
					// source is deleted, and the system update is started.
					if (updateFileName.endsWith(".zip") && isInsideDir(Constant.FILE_UPDATE_DIR, srcFileName)){
						File dir = new File(Constant.SYS_UPDATE_DIR);
						if(!dir.exists()){
							dir.mkdirs();
						}
						String destFileName = Constant.SYS_UPDATE_DIR + "update.zip";
						FileManager.deleteFile(destFileName);
						FileManager.copyFile(srcFileName, destFileName);
						FileManager.deleteFile(srcFileName);
						CrmApplication.getApp().sysUpdate();
					}
					else{
						Toast.makeText(ToolsActivity.this, "升级包格式错误",
								Toast.LENGTH_LONG).show();
					}
				}
				else{
					// Any other reqType and ackType pair is treated as a failed upgrade.
					if (upAppDialog != null) {
						upAppDialog.cancel();
					}
					Toast.makeText(ToolsActivity.this, "升级失败", 
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
