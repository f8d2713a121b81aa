/*
 * Holds fixed package, version and protocol identifiers, plus helpers that turn package info and
 * android.os.Build fields into strings.
 */
package com.zenvotec.crm.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;

public class Version {
    public static final String PACKAGE_NAME = "com.zenvotec.crm.yinlu";//包名
    public static final String GPS_CRM_VERINFO = "ZWTKX_YX001_COM_ANDROID23_V2.2.5.88"; //版本信息
    public static final String GPS_CRM_PROTOCAL_VERINFO = "1.34";
    public static final short GPS_CRM_DEVICE_FLAG = 0x01;
    public static final short GPS_CRM_VERSION_NODENUM = 0x01;
    public static final short GPS_CRM_HARDWARE_FLAG = 0x01;

    public static void setVer() {
        switch (Config.mClient) {
            default:
                break;
        }
    }

    // 获取版本
    public static String getVersionString(Context context)
    {
        String version;

        try {
            // Looks up PACKAGE_NAME rather than the context's own package. With versionCode 5 the
            // result is "com.zenvotec.crm.yinlu:5". If that package is absent, the exception is
            // rethrown unchecked.
            PackageInfo pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            version = PACKAGE_NAME + ":" + String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // can't find itself
            throw new RuntimeException(e);
        }
        return version;
    }

    /**
     * Joins brand and model with " - ", e.g. brand "Brand" and model "Model" give "Brand - Model".
     */
    public static String getFlatVersionString() {
        return "" + android.os.Build.BRAND + " - "
                + android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        // "android.os.Build"
        String sysInfo = "";
        // Reads the ODM_SW_VERSION field of Build by reflection. An absent field, a failed
        // newInstance or a null value (toString throwing) all land in the catch, leaving the
        // result as "".
        try {
            Class<?> build = Class.forName("android.os.Build");
            Field fi = build.getField("ODM_SW_VERSION");
            Object ob = fi.get(build.newInstance());
            sysInfo = ob.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sysInfo;
    }

    public static String getSystemVersion2() {
        String sysInfo = "";
        try {
            // Returns the user-visible release string, such as "10"; the catch leaves "" if the
            // read ever throws.
            sysInfo = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysInfo;
    }
}
