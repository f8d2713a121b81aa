/*
 * Gathers device facts and helpers as static methods: screen metrics from the default display,
 * IMEI, IMSI, MAC and SIM state from system services, free space on external and system storage
 * through StatFs, RAM figures and low-memory process killing through ActivityManager, mounted card
 * paths parsed from the mount command, and Handler message senders that accept a null handler.
 * Screen size and density live in static fields that each getter refreshes before reading, and the
 * IMEI is cached in a static field after the first non-null lookup. The instance from getInstance
 * is needed only to create the inner DeviceInfo, whose getters read android.os.Build.
 */
package com.zenvotec.framework.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.preferences.PrefsGlobal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HardWare {
	/** 屏幕宽度 */
	private static int mScreenWidth = 0;
	/** 屏幕高度 */
	private static int mScreenHeight = 0;
	/** 屏幕密度 */
	private static int mScreenDensity = 0;
	
	/** 设备的IMEI */
	private static String mImei = null;
	
	/** DeviceInfo */
	private static DeviceInfo deviceInfo = null;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static HardWare instance;
	
	/***
	 * 获取硬件实例
	 * @param context 
	 */
	public static HardWare getInstance(Context context) {
		if (instance == null) {
			instance = new HardWare();	
		}
		return instance;
	}
	
	/***
	 * 判断是否为特定型号手机
	 * @return Boolean
	 */
	public static boolean isZenvotecMobie() {
		// Some model strings match anywhere in Build.MODEL and others only as a prefix; a true
		// result makes getPhoneIMEI try the dual-SIM lookup first.
		return Build.MODEL.contains("W9778")
			|| Build.MODEL.contains("C9781")
			|| Build.MODEL.contains("Y9883SPDJB")
			|| Build.MODEL.startsWith("EQ863")
			|| Build.MODEL.startsWith("C29")
			|| Build.MODEL.startsWith("CG29")
		;
	}
	
	/***
	 * 获取设备的MAC地址
	 * @param context 
	 */
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAdress = null;
		if (wm != null) {
			WifiInfo wif = wm.getConnectionInfo();
			macAdress = (wif != null)? wif.getMacAddress(): null;
		}
		return macAdress;
	}
	
	/***
	 * 获取设备的IMSI
	 * @param context
	 * @return String
	 */
	public static String getPhoneIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * 获取第一个卡槽位置的IMEI
	 * 双卡设备使用MSimTelephonyManager
	 */
	private static String getDeviceID(Context context) {
		String imei1 = null;
		String imei2 = null;
		try {
			// Reflection lets this run where the dual-SIM class is absent; Class.forName then
			// throws, the catch logs it and null is returned.
			Class<?> mSimTelephonyManager = 
					Class.forName("android.telephony.MSimTelephonyManager");
			Object object = context.getSystemService("phone_msim");
			if (object == null) {
				return null;
			}
			Method mGetId = mSimTelephonyManager.getMethod("getDeviceId", int.class);
			imei1 = (String) mGetId.invoke(object, 0);
			// Slot 0 is preferred, and slot 1 is used only when slot 0 returns null.
			imei2 = (String) mGetId.invoke(object, 1);
			imei1 = (imei1 != null)?imei1:imei2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei1;
	}
	
	/***
	 * 获取设备的IMEI，针对特定型号手机使用此方法实现
	 * @param context
	 * @return String
	 */
	public static String getPhoneIMEI(Context context) {
		// Looks up only while nothing is cached, so a null result is retried on the next call and
		// a non-null one is kept for the process.
		if (mImei == null && context != null) {
			if (isZenvotecMobie()) {
    			mImei = getDeviceID(context);
			}
			if (mImei == null) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    		mImei = tm.getDeviceId();
			}
		}
		return mImei;
	}
	
	
	/**
	 * 获取IMEI接口
	 * */
	public static String getPhoneIMEI() {
		// Overwrites the cache with the stored preference value, so later getPhoneIMEI(context)
		// calls return it without a lookup when it is non-null.
		mImei = PrefsGlobal.getIMEI();		
		return mImei;
	}
	
	/***
	 * 初始化屏幕属性
	 * @param context
	 */
	public static void initScreen(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// The three static fields are overwritten together from dm on each call.
		wm.getDefaultDisplay().getMetrics(dm);
		
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mScreenDensity = dm.densityDpi;
	}
	
	/***
	 * 获取操作系统信息
	 */
	public class DeviceInfo {
		//主板
		public String getBoard() {
			return android.os.Build.BOARD;
		}
		//Android 系统定制商
		public String getBrand() {
			return android.os.Build.BRAND;
		}
		//设备名
		public String getDevice() {
			return android.os.Build.DEVICE;
		}
		//硬件厂商
		public String getManufacture() {
			return android.os.Build.MANUFACTURER;
		}
		//硬件型号
		public String getModel() {
			return android.os.Build.MODEL;
		}
		//构建指纹
		public String getFingerPrint() {
			return android.os.Build.FINGERPRINT;
		}
		//产品名
		public String getProduct() {
			return android.os.Build.PRODUCT;
		}
		//本次构建的版本号
		public String getID() {
			return android.os.Build.ID;
		}
		//版本类型
		public String getType() {
			return android.os.Build.TYPE;
		}
	}
	
	/*********************************
	 * 屏幕相关属性
	 *********************************/	
	/***
	 * 获取屏幕的高
	 * @return int
	 */
	public static int getScreenHeight() {
		// Re-reads the display through the application context on every call, so the value follows
		// the current display state.
		initScreen(CrmApplication.getAppContext());
		return mScreenHeight;
	}
	
	/***
	 * 获取屏幕的宽
	 * @return int
	 */
	public static int getScreenWidth() {
		initScreen(CrmApplication.getAppContext());
		return mScreenWidth;
	}
	
	/**
	 * 获取屏幕密度
	 */
	public static int getScreenDensity() {
		initScreen(CrmApplication.getAppContext());
		return mScreenDensity;
	}
	
	/*********************************
	 * 存储相关属性
	 *********************************/	
	/**
	 * 判断是否存在外存
	 * @return true/false
	 */
	public static boolean isSDCardAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Only a writable mount counts; a read-only mount and every other state return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 我们知道可以写和读
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // 我们只知道至少可以读
			mExternalStorageAvailable = false;
		} else {
			// 其他一些问题
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}
	
	/**
	 * 判断外存是否有足够的空间存放文件，保留10M空间
	 * @param fileSize int
	 * @return true/false
	 */
	public static boolean isSDCardEnoughSpace(int fileSize) {
 		boolean enough = false;
 		if (isSDCardAvailable()) {
      		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
      		long blockSize = statfs.getBlockSize();
      		long availableBlocks = statfs.getAvailableBlocks();
      		// Free bytes must cover the file plus a 10 MiB reserve: a 5 MiB file needs 5242880 +
      		// 10485760 = 15728640 bytes free.
      		if ((blockSize * availableBlocks) >= fileSize + 1024*1024*10) {
      			enough = true;
      		}
 		}
 		return enough;
    }
	
	/**
	 * SD卡容量足够10M
	 * @return true/false
	 */
	public static boolean isSDSizeEnough() {
		boolean isEnough = false;
		String storageState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			// Free bytes are converted to MiB as a float; this test takes no file size and asks
			// only for 10 MiB.
			float availableSize = (float) (blockSize * availableBlocks) * 1.0f / (1024 * 1024);
			if (availableSize >= 10.0f) {
				isEnough = true;
			}
		}
		return isEnough;
	}
	
	
	/*********************************
	 * 内存相关属性
	 *********************************/	
	/**
	 * 获得系统内存属性
	 * @return
	 */
	public static String getMemInfo() {
		StringBuffer sb = new StringBuffer();
		ActivityManager am = (ActivityManager) CrmApplication.getApp().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outMemInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outMemInfo);
		// availMem >> 20 divides by 1048576, so 524288000 bytes prints as 500.
		sb.append("可用内存 :").append(outMemInfo.availMem >> 20).append("M");// 输出可用内存
		sb.append("\n是否内存不足:").append(outMemInfo.lowMemory);
		return sb.toString();
	}
	
	/**
	 * 获得系统剩余内存容量
	 * @return
	 */
	public static long getAvailableMem() {
		ActivityManager am = (ActivityManager) CrmApplication.getApp().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		// Integer division truncates to whole MiB, so 6.9 MiB reports as 6.
		return memInfo.availMem/(1024*1024);
	}
	
	/**
	 * 系统RAM是否足够
	 * @return
	 */
	public static boolean isRAMEnough() {
		boolean isEnough = false;
		ActivityManager am = (ActivityManager) CrmApplication.getApp().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		long availableByte = memInfo.availMem/(1024*1024);
		// At least 6 whole MiB of available RAM counts as enough.
		if (availableByte >= 6) {
			isEnough = true;
		}
		return isEnough;
	}
	
	/**
	 * 剩余系统容量
	 * @return int
	 */
	public static int getSystemMemSize() {
		int availSize = 0;
		StatFs sf = new StatFs(Environment.getRootDirectory().getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getAvailableBlocks();
		// Free space on the system root partition in MiB, truncated and narrowed to int.
		availSize = (int)(blockSize * blockCount/(1024 * 1024)); //MB 
		return availSize;
	}
	
	public static void clearMem(Context context) {
		long availMem = getAvailableMem();
		// Nothing is killed unless available RAM is 20 MiB or less.
		if (availMem > 20) { //当内存大于20M，忽略
			return;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
		if (appProcessInfoList == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
			// 不杀系统进程
			if ("system".equals(appProcessInfo.processName) 
				|| "android.process.media".equals(appProcessInfo.processName) 
				|| "android.process.acore".equals(appProcessInfo.processName) 
				|| "com.android.phone".equals(appProcessInfo.processName) 
				|| appProcessInfo.processName.startsWith("com.android.inputmethod") 
				|| appProcessInfo.processName.startsWith("com.zenvotec.crm.yinlu")) {
				continue;
			}
			// 1.判断进程状态，只处理不可见的进程
			int importance = appProcessInfo.importance;
			// Importance values rise as processes matter less, so this kills only those ranked
			// below visible and leaves foreground and visible ones.
			if (importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {	//过滤掉前台及可见进程
				if (appProcessInfo.processName != null) {
					am.killBackgroundProcesses(appProcessInfo.processName);
				}
			}
            // Memory is rechecked after each candidate, and the loop stops once more than 30 MiB
            // is free, so fewer processes may be killed than qualify.
            if (getAvailableMem() > 30) { //当内存大于30M，返回
            	return;
            }
		}
	}
	
	/**
	 * SIM 卡是否可用 
	 */
	public static boolean isSIMCardAvailable(Context context) {
		boolean ret = true;	//定义为有卡插入
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only an absent SIM gives false; unknown, locked or not-ready states count as a card
		// being present.
		if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			ret = false;	// 无卡
		}
		return ret;
	}
	
	/***
	 * 获取外存
	 * @return String
	 */
	public static String getExtSDCardPath() {
		ArrayList<String> pathList = getSDCardsPath();
		String internalPath = Environment.getExternalStorageDirectory().getPath();
		// An empty mount list falls back to the primary external storage path.
		if (pathList.size() < 1) {
			return internalPath;
		}
		
		// 没有其他外存时返回内置存储路径
		String extpath = internalPath;
		// The first listed path that differs from the primary path wins; if every entry equals it,
		// the primary path is returned.
		for (String path : pathList) {
			if(!path.equals(internalPath)) {
				extpath = path;
				break;
			}
		}
		return extpath;
	}
	
	/**
	 * 获得外围存储卡路径path
	 * @return
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	
	/***
	 * 获取外存列表
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getSDCardsPath() {
		ArrayList<String> mount = new ArrayList<String>();	
		Process proc = null;
		BufferedReader br = null;
		try {
			// Each line of the mount command's output describes one mount; a failure is logged and
			// returns whatever was collected so far.
			proc = Runtime.getRuntime().exec("mount");
			InputStream is = proc.getInputStream();//获取输出内容
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				// Lines mentioning secure or asec are dropped before the filesystem checks.
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))  //过滤虚拟存储卡
					continue;
				if (line.contains("fat")) {	// 提取相关记录
					// Splitting on single spaces takes the mount point from the second field: for
					// "/dev/block/vold/179:1 /mnt/sdcard vfat rw" that is /mnt/sdcard, and vfat
					// matches fat.
					String columns[] = line.split(" ");	//空格分格
					if (columns != null && columns.length > 1) {
						mount.add(columns[1]);	// columns[1]为挂载路径
					}
				} else if (line.contains("fuse")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						mount.add(columns[1]);
					}
				}
			}
			is.close();
			isr.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the reader and destroying the process happen in finally, so they run even
			// after an exception.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}
		return mount;
	}
	
	
	public static void sendMessage(Handler handle, int what,
			Object object) {
		// Each sendMessage variant drops the message when the handler is null; Message.obtain
		// takes a pooled Message already targeted at that handler.
		if (handle != null)
			Message.obtain(handle, what, object).sendToTarget();
	}
	               
	public static void sendMessage(Handler handle, int what) {
		if (handle != null)
			Message.obtain(handle, what).sendToTarget();
	}
	
 
	public static void sendMessage(Handler handle, int what, int arg1,
			int arg2) {
		if (handle != null)
			Message.obtain(handle, what, arg1, arg2).sendToTarget();
	}
	
 
	public static void sendMessage(Handler handle, int what, int arg1,
			int arg2, Object object) {
		if (handle != null)
			Message.obtain(handle, what, arg1, arg2, object).sendToTarget();
	}

	public static void sendMessageDelayed(Handler handle, int what,
			int timeout) {
		if (handle != null)
			handle.sendMessageDelayed(Message.obtain(handle, what), timeout);
	}
	
	public DeviceInfo getDeviceInfo() {
		// Cached in a static field, so every HardWare instance returns the same DeviceInfo.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();	
		}
		return deviceInfo;
	}
	
}
