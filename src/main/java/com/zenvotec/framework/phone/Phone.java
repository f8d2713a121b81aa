/*
 * Static helpers that query the telephony service for SIM state, network type, call state and the
 * current cell, and that map the SIM operator code plus network type to a small integer
 * base-station type. They also open system settings screens for location and app permissions. Each
 * query fetches TelephonyManager from the given context on every call and keeps no state;
 * isCalling instead uses the application object from CrmApplication. The singleton holds no data,
 * so all work goes through the static methods. Airplane mode changes only on devices HardWare
 * recognises and below API 17, by writing the system setting and then broadcasting the change.
 */
package com.zenvotec.framework.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.hardware.HardWare;

public class Phone 
{
    /**
     * Created on the first getInstance call; the class holds no other state.
     */
    private static Phone instance;

    /**
     * Private so instances come only from getInstance; the context argument is not stored.
     */
    private Phone(Context ctx) 
    {
    }

    public static Phone getInstance(Context ctx) 
    {
        if(instance == null) 
        {
            instance = new Phone(ctx);
        }
        return instance;
    }
    
    /**
     * True for any SIM state other than absent, so unknown, locked or not-ready cards also count;
     * use isSimCardReady to require a usable card.
     */
    public static boolean isSimCardOK(Context ctx)
    {
    	boolean bRet = false;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	bRet = (telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT);
    	
    	return bRet;
    }
    
    public static boolean isSimCardReady(Context ctx)
    {
    	boolean bRet = false;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	bRet = (telManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    	
    	return bRet;
    }
    
    /**
     * Compares the network type constants numerically, so every type whose constant is at least
     * UMTS's value counts, including later ones such as HSDPA; an unknown network (0) gives false.
     */
    public static boolean isUmts(Context ctx)
    {
    	boolean bRet = false;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	bRet = (telManager.getNetworkType() >= TelephonyManager.NETWORK_TYPE_UMTS);
    	
    	return bRet;
    }
    
    /**
     * Only an exact EDGE match counts; GPRS or faster types give false.
     */
    public static boolean isEdge(Context ctx)
    {
    	boolean bRet = false;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	bRet = (telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE);
    	
    	return bRet;
    }
    
    /**
     * 基站类型: 0 未知, 1 移动GSM, 2 联通GSM, 4 电信CDMA, 5 移动TD, 6 联通WCDMA
     */
    public static int getMobBaseStationType(Context ctx)
    {
    	int nRet = 0;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	String strSimOper = telManager.getSimOperator();
    	int    nNetType   = telManager.getNetworkType();
    	
    	// The do/while(false) lets the null check break straight to the return, leaving the
    	// default 0.
    	do
    	{
    		if(strSimOper == null)
    		{
    			break;
    		}
    		
    		// Three operator codes share type 1, and the network type then chooses between 1 and
    		// 5. For example, code 46002 gives 5 on HSPA and 1 on GPRS, and it stays 1 on any
    		// unlisted type such as LTE.
    		if(strSimOper.equals("46000") || strSimOper.equals("46002") || strSimOper.equals("46007")) 
    		{
    		    nRet = 1;
    		    // This branch only reassigns the value already set just above.
    		    if(nNetType == TelephonyManager.NETWORK_TYPE_GPRS || nNetType == TelephonyManager.NETWORK_TYPE_EDGE)
    		    {
    		    	nRet = 1;
    		    }
    		    else if(nNetType == TelephonyManager.NETWORK_TYPE_UMTS 
    		    	 || nNetType == TelephonyManager.NETWORK_TYPE_HSDPA
    		    	 || nNetType == TelephonyManager.NETWORK_TYPE_HSPA
    		    	 || nNetType == TelephonyManager.NETWORK_TYPE_HSUPA)
    		    {
    		    	nRet = 5;
    		    }
    		}
    		else if (strSimOper.equals("46001"))
    		{
    		    nRet = 2;
    		    if(nNetType == TelephonyManager.NETWORK_TYPE_GPRS || nNetType == TelephonyManager.NETWORK_TYPE_EDGE)
        		{
        			nRet = 2;
        		}
    		    else if(nNetType == TelephonyManager.NETWORK_TYPE_UMTS 
        		     || nNetType == TelephonyManager.NETWORK_TYPE_HSDPA 
        		     || nNetType == TelephonyManager.NETWORK_TYPE_HSPA
        		     || nNetType == TelephonyManager.NETWORK_TYPE_HSUPA)
        		{
        		    nRet = 6;
        		}
    		}
    		else if (strSimOper.equals("46003"))
    		{
    		    nRet = 4;
    		}
    		
    	} while (false);
    	
    	return nRet;
    }
    
    /**
     * Uses the application-wide context rather than a passed one. Offhook (dialing or in a call)
     * and ringing both count as calling; idle and any other value do not.
     */
    public static boolean isCalling()
    {
    	boolean bRet = false;
    	
    	TelephonyManager telephonymanager = (TelephonyManager)CrmApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE);
	    switch(telephonymanager.getCallState()) 
	    {
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        case TelephonyManager.CALL_STATE_RINGING:
	        	bRet = true;
	    		break;
	    	
	        case TelephonyManager.CALL_STATE_IDLE:
	        default:
	        	bRet = false;
	    		break;
	    }
	    
	    return bRet;
    }
    
    /**
     * Returns the current cell only when it is a GSM location. A missing telephony service, a null
     * location, a CDMA location, or any exception from getCellLocation (such as a
     * SecurityException without location permission) all yield null.
     */
    public static GsmCellLocation GSMCellLocation(Context ctx)
    {
    	GsmCellLocation gsmCellLocation = null;
    	CellLocation cellLocation = null;
    	
    	try 
    	{   
            TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if(telManager == null)
            {
            	gsmCellLocation = null;
            } 
            else
            {
            	cellLocation = telManager.getCellLocation();
            	if(cellLocation == null)
            	{
            		cellLocation = null;
            	}
            	
            	if(cellLocation instanceof GsmCellLocation && cellLocation != null) 
            	{
                    gsmCellLocation = (GsmCellLocation)cellLocation;
            	}
            	else
            	{
            		gsmCellLocation = null;
            	}
            }
            
        } catch (Exception e) 
        {
            gsmCellLocation = null;
        }
        
        return gsmCellLocation;
    }
    
    /**
     * Works like the GSM variant but for CDMA cells; there is no try/catch here, so an exception
     * from getCellLocation reaches the caller.
     */
    public static CdmaCellLocation CDMACellLocation(Context ctx)
    {
    	CdmaCellLocation cdmaCellLocation = null;
    	CellLocation cellLocation = null;
    	
    	TelephonyManager telManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager == null)
        {
        	cdmaCellLocation = null; 
        }
        else
        {
        	cellLocation = telManager.getCellLocation();
        	if(cellLocation == null)
        	{
        		cellLocation = null;
        	}
        	
        	if(cellLocation instanceof CdmaCellLocation && cellLocation != null) 
        	{
        		cdmaCellLocation = (CdmaCellLocation)cellLocation;
        	}
        	else
        	{
        		cdmaCellLocation = null;
        	}
        }
    	
    	return cdmaCellLocation;
    }
    
    
    
    /**  
     * 设置飞行模式  
     *   
     * @param context  
     *            Context 上下文对象  
     * @param enabling  
     *            是否打开飞行模式
     */  
    public static void setAirplaneMode(Context context, boolean enabling) 
    {
    	/** 仅限专用机型才能使用,4.2之后的系统不再允许使用 */
    	if (HardWare.isZenvotecMobie() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
    	{
    		// The setting stores 1 for on and 0 for off; the default 0 in the read below treats a
    		// missing setting as off.
    		int nSetMode = enabling ? 1 : 0;
    		
        	int inAirplaneMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
            // Writes and broadcasts only when the stored value differs, so repeated calls with the
            // same flag do nothing.
            if (inAirplaneMode != nSetMode)
            {
            	Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                        nSetMode);
            	Intent mAirplaneIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            	// The "state" extra carries the new mode so receivers learn the direction of the
            	// change.
            	mAirplaneIntent.putExtra("state", enabling);
            	context.sendBroadcast(mAirplaneIntent);
            }
    	}
    }
    
    
    /**
     * 开启GPS设置界面
     * @param context
     */
    public static void openGps(Context context)
    {
        try
        {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);           
            // NEW_TASK is required because the context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Toast.makeText(context, "请开启GPS", Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {
            // Any failure to start the settings screen, such as no activity handling the action,
            // is shown through WarningView instead of propagating.
            new WarningView().toast(context, "获取系统设置权限失败");
        }
    }
    
    /**  
        * 位置权限的检测  
        *  
        * @param context  
        *            Context 上下文  
        */  
      public static boolean selfPermissionGranted(Context context)
      {
    	  boolean result = false;  
    	  	
    	  // PermissionChecker also consults app-op state, so a manifest permission that is granted
    	  // but denied through app ops reads as not granted.
    	  result = PermissionChecker.checkSelfPermission(context,  
    			  Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;  
    	  	
    	  return result;  
      }  
    
      /**
       * Opens this app's details page in system settings, where the user can grant permissions.
       */
      public static void openPermission(Context context)
      {
    	  Intent intent = new Intent(); 
    	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	  // From API 9 the public app-details action is used with a package URI. At API 8 and
    	  // below, the settings app's details activity is addressed by class name, with the
    	  // package name passed as an extra. The two ranges cover every level, so the intent
    	  // always gets a target.
    	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    	  { 
    		  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
    		  intent.setData(Uri.fromParts("package", context.getPackageName(), null)); 
    	  } 
    	  else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) 
    	  {  
    		  intent.setAction(Intent.ACTION_VIEW);
    		  intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails"); 
    		  intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());  
    	  } 
    	  context.startActivity(intent); 
      } 
    
}
