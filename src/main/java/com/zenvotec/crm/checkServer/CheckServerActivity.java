/*
 * Screen that starts and stops the background CheckServerService and shows its counters. The
 * running flag is saved in PrefsSys, read while the buttons are set up, and flipped by the bottom
 * start button. controlCheckService acts on that flag on every resume and every click. While the
 * check runs, a two-second Timer calls refreshCheckState, which reads the service's static
 * counters, and then re-arms itself. onDestroy stops the timer, and the right button opens
 * CheckSettingActivity.
 */
package com.zenvotec.crm.checkServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

import java.io.File;

/**
 * 判断服务器是否正常连接
 */
public class CheckServerActivity extends Activity {
	/**
	 * 两秒钟定时
	 */
	private static final int TIMEOUT_PERIOD = 1000 * 2;
	
	/**
	 * The timer is re-armed from timerListener after each period and set to null in onDestroy.
	 */
	private Timer mTimer;
	
	private TextView mStatusTv;
	
	/**
	 * Holds the same value as PrefsSys.isCheckRun(). It is loaded in initTitleAndButton and
	 * flipped on each start-button click.
	 */
	private boolean isRunning = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_server_activity);

		initTitleAndButton();
		
		mStatusTv = (TextView) findViewById(R.id.text_check_status);
		
		// The timer starts here even when the check is stopped. The following onResume calls
		// controlCheckService, which stops it in that case.
		mTimer = new Timer(timerListener);
		mTimer.start(TIMEOUT_PERIOD);
		
		return;
	} 

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, including the return from CheckSettingActivity, so the
		// service is matched to the saved flag each time.
		controlCheckService();
		
		File path = new File(Constant.CHECK_IMAGE_DIR);
		// A missing directory gives no warning. The check counts every entry in the directory,
		// whatever its suffix, and warns when there are fewer than 10.
		if (path.exists()) {
			File[] files = path.listFiles();
			int num = files.length;
			
			if (num < 10) {
				ShowWarningDialog sd = new ShowWarningDialog();
				sd.openAlertWin(this, "请在SD卡的 crm\\image 目录下添加10张后缀名为jpg的图片文件!", false);
			}
		}
		
		return;
	} 

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
		return;
	} 

	
	private View.OnClickListener startCheckListener = new  ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			
			// The flag is saved before the service is started or stopped, so the next onResume
			// applies the same state.
			isRunning = !isRunning;
			
			PrefsSys.setCheckRun(isRunning);
			
			refreshCheckState();
			
			if (v instanceof TextView) {
				if (isRunning) {
					((TextView)v).setText("停止");
				}else {
					((TextView)v).setText("开始");
				}
			}
			
			controlCheckService();
		}
	};

	
	private void initTitleAndButton(){
		
		//左侧的Button
		Button leftButton = (Button)findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());       
		leftButton.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				CheckServerActivity.this.finish();	//返回上一Activity
			}
		});
		
		//标题
		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("服务器巡检");
		
		//右侧的Button
		Button rightButton = (Button)findViewById(R.id.common_btn_right);
		rightButton.setText("设置");	
		rightButton.setWidth(Global.G.getTwoWidth());		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				Intent intent = new Intent ();
				intent.setClass(CheckServerActivity.this, CheckSettingActivity.class);
				startActivity(intent);
			}
		});
		Button startBtn = (Button)findViewById(R.id.bottom_btn1);
		startBtn.setOnClickListener(startCheckListener);
		
		isRunning = PrefsSys.isCheckRun();
		if (isRunning) {
			startBtn.setText("停止");
		}else {
			startBtn.setText("开始");
		}

		Button btn4 = (Button)findViewById(R.id.bottom_btn4);
		btn4.setVisibility(View.GONE);
	}
	
	
	/**
	 * 开始或是停止服务
	 */
	private void controlCheckService() {
		// The application context is used, so the service is started and stopped independently of
		// this activity instance.
		Context context = CrmApplication.getAppContext();
		
		Intent intent = new Intent ();
		intent.setClass(context, CheckServerService.class);
		
		if (isRunning) {
			context.startService(intent);
			// Starting the check also schedules the periodic refresh. Stopping it halts the
			// refresh, so the status text stays at the stopped message.
			mTimer.start(TIMEOUT_PERIOD);
		}else {
			context.stopService(intent);
			mTimer.stop();
		}
		
		return;
	}
	
	
	/**
	 * 刷新当前的工作状态
	 */
	private void refreshCheckState() {
		
		// While running, the text shows four counters read from CheckServerService. While stopped,
		// it shows only the state line.
		if (isRunning) {
			String str = "当前工作状态: 进行中\n\n";
			str += String.format("发送巡检请求次数: %d \n\n登录服务器错误次数: %d \n\n", 
					CheckServerService.getTotalCount(),
					CheckServerService.getLoginErrorCount());
			
			str += String.format("业务网站错误次数: %d \n\n图片服务器错误次数: %d", 
					 CheckServerService.getLinkErrorCount(),
					 CheckServerService.getPhotoErrorCount());
			
			mStatusTv.setText(str);
			
		}else {
			mStatusTv.setText("当前工作状态: 停止");
		}
		
		return;
	}
	
	
	private TimerListener timerListener = new TimerListener() {
		
		@Override
		public void onPeriod(Object userData) {
			refreshCheckState();
			
			// The null check covers a period that fires after onDestroy has cleared mTimer, so a
			// destroyed screen is not re-armed.
			if (mTimer != null) {
				mTimer.start(TIMEOUT_PERIOD);
			}
			
			return;
		}
	};
	
}
