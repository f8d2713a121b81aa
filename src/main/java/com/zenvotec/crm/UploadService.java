/*
 * Holds the shared state for background uploads: a database handle, a sending flag, a failure
 * counter, a queue of ids, the current async task and two timers. When the timeout timer fires, it
 * clears the sending flag, cancels the current task and stops itself. The five-minute heartbeat
 * timer is created only if mTimeListener is already non-null when onCreate runs. onDestroy stops
 * both timers and cancels any running task.
 */
package com.zenvotec.crm;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

import java.util.LinkedList;

public class UploadService extends Service
{
	/**
	 * Periods in milliseconds: 300,000 for the heartbeat, 90,000 for photo timeouts and 30,000 for
	 * other timeouts.
	 */
	protected final int HEARTBEAT_PERIOD = 5 * 60 * 1000;
	
	public final int PHOTO_TIMEOUT_PERIOD = 90 * 1000;
	
	public final int TIMEOUT_PERIOD = 30 * 1000;
	
	public SQLiteDatabase mSQLiteDatabase;

	public int mFailTimes;	//发送失败次数
	
	public boolean mIsSending;//标示是否发送中
	
	public LinkedList<Integer> mUploadList;

	public AsyncTask<?, ?, ?> mAsyncTask;

	private Timer mTimer;
	
	public Timer mTimeoutTimer;//超时定时器
	
	private TimerListener mTimeoutListener;
	
	public TimerListener mTimeListener;

	public CrmApplication mCrmApplication;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is used only through start
		// commands.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		initTimoutTimer();
		initTimer();
	}
	
	private void initTimer() 
	{
		if (mTimeListener != null && mTimer == null)
		{
			mTimer = new Timer(mTimeListener);
			mTimer.start(HEARTBEAT_PERIOD);
		}
	}

	protected void initTimoutTimer()
	{
		mTimeoutListener = new TimerListener()
		{
			public void onPeriod(Object obj)
			{
				mIsSending = false;
				if (mAsyncTask != null)
				{
					mAsyncTask.cancel(true);
					mAsyncTask = null;
				}
				mTimeoutTimer.stop();
			}
		};
		// The timeout timer is created here but not started; whoever begins a send has to start it
		// with a period.
		if (null == mTimeoutTimer)
		{
			mTimeoutTimer = new Timer(mTimeoutListener);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// Re-reads the database handle on every start command.
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override 
	public void onDestroy()
	{
		super.onDestroy();
		if (mTimer != null)
		{
			if (mTimer.isRunning())
			{
				mTimer.stop();
			}
			mTimer = null;
		}
		if (mTimeoutTimer != null)
		{
			if (mTimeoutTimer.isRunning())
			{
				mTimeoutTimer.stop();
			}
			mTimeoutTimer = null;
		}
		mIsSending = false;
		if (mAsyncTask != null)
		{
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
	}
}
