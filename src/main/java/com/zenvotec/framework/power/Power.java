/*
 * Static helpers that read and write screen brightness and the screen-off timeout in system
 * settings, report whether the screen is on, and record the battery level into PrefsSys. Settings
 * reads fall back to defaults on failure (255 for brightness, 0 for the timeout), and writes print
 * any exception and return normally. The battery receiver is held in a static field, so
 * registration happens at most once while the class is loaded. The singleton itself holds no
 * state.
 */
package com.zenvotec.framework.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.zenvotec.crm.preferences.PrefsSys;

public class Power 
{
    private static Power instance;
    /**
     * Non-null once getBatteryLevel has registered, and it doubles as the already-registered flag.
     */
    private static BroadcastReceiver batteryChangedReceiver;

    private Power(Context ctx)
    {
    }

    public static Power getInstance(Context ctx) 
    {
        if(instance == null)
        {
            instance = new Power(ctx);
        }
        return instance;
    }
    
    
    /**
     * Empty, so calling it has no effect.
     */
    public static void setScreenLightAlwaysOn(Context ctx)
    {
    }

    public static int getScreenBrightness(Context ctx)
    {
    	// Returned when the setting cannot be read; it is the top of the brightness setting's
    	// 0–255 range.
    	int nBright = 255;
    	try 
    	{
    		nBright = Settings.System.getInt(ctx.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
    		Log.v("Power", "brightness" + nBright);
    	} catch (Exception e) 
    	{
    		
    	}
    	
    	return nBright;
    }
    
    public static void setScreenBrightness(Context ctx, int bright)
    {
        try
        {
            Settings.System.putInt(ctx.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, bright);
        }
        catch (Exception e) 
        {
            // Writing system settings can fail, for example without WRITE_SETTINGS permission; the
            // failure is only printed and callers get no signal.
            e.printStackTrace();
        }
    }

    public static int getScreenOffTimeOut(Context ctx)
    {
    	// Stays 0 when the setting is missing; the value is in milliseconds.
    	int nMillSecond = 0;
    	try
    	{
    		nMillSecond = Settings.System.getInt(ctx.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);
    		Log.v("Power", "screen" + nMillSecond);
    	}
    	catch (Settings.SettingNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	
    	return nMillSecond;
    }
    
    public static void setScreenOffTimeOut(Context ctx, int millSecond)
    {
        try 
        {
            Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,millSecond);
        }
        catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The first call registers one receiver on the application context; later calls do nothing. Battery-changed is a sticky broadcast, so one arrives
     * at once with the current state.
     */
    public static void getBatteryLevel(Context context)
    {
        if (batteryChangedReceiver != null)
        {
            return;
        }
        batteryChangedReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                // Stores the raw level extra without dividing by the scale extra, so the value is
                // a percentage only on devices whose scale is 100.
                int rawLevel = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                PrefsSys.setBattery(rawLevel);
            }          
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering on the application context ties the receiver to the app rather than to a
        // short-lived activity.
        context.getApplicationContext().registerReceiver(batteryChangedReceiver, batteryLevelFilter);
    }
    
    /*
     * 判断屏幕是否处于点亮状态
     */
    public static boolean isScreenOn(Context context) 
    {
        PowerManager pm =(PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null power service gives false rather than throwing.
        return pm != null && pm.isScreenOn();
    }
}
