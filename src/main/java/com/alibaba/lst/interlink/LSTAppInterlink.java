/*
 * Singleton entry point that opens a page in another app by building a SchemaInterlink with a
 * fixed scheme, host and fallback address. init must run first: it stores the application context
 * and the backUrl that every open call adds as a query parameter. The overloads without a Context
 * use the stored application context. All overloads end in the four-argument open, which adds
 * appName, url, backUrl and page before passing on the caller's params.
 */
package com.alibaba.lst.interlink;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * 应用间的互链接工具
 * 1.首先通过{@link #init(Context, String)}初始化相关数据
 * 2.在需要使用该功能的地方，直接调用{@link #open(String)}或调用{@link #open(String, Map)}方法，参数为需要跳转的pageName和其他的一些参数
 * 数据，除非特别指定需要打开的Activity，否则一般不需要传入Context
 */
public class LSTAppInterlink {
    /***
     * 协议
     */
    private static final String SCHEMA = "lstlxb1688";

    /**
     * 目标的主机名称
     */
    private static final String HOST = "nav";

    /**
     * 降级的URL
     */
    private static final String DOWNGRADE = "https://download.example/app_download.html";

    /**
     * 地址
     */
    private static final String URL = "sfa-proxy://pages";

    public static LSTAppInterlink INSTANCE = new LSTAppInterlink();

    private Context appContext;
    private String backUrl;

    private LSTAppInterlink() {
        // 单例模式
    }

    public void init(Context context, String backUrl) {
        if (context == null) {
            throw new NullPointerException("Context can not be null, please make sure set a valid context");
        }

        if (TextUtils.isEmpty(backUrl)) {
            throw new NullPointerException("backUrl can not be null, please make sure set a valid backUrl");
        }

        // The application context is kept because the singleton holds it for later open calls,
        // beyond the life of any single activity.
        this.appContext = context.getApplicationContext();
        this.backUrl = backUrl;
    }


    /**
     * 打开页面
     *
     * @param page  对应接口的pageName
     */
    public void open(String page) {
        open(page, null);
    }

    public void open(Context activity, String page) {
        open(activity, page, null);
    }

    /**
     * 打开页面
     *
     * @param page   对应接口的pageName
     * @param params 传输参数
     */
    public void open(String page, Map<String, String> params) {
        // Requires init first, since appContext stays null until then and open reads its package
        // name.
        open(appContext, page, params);
    }

    /**
     * 打开页面
     *
     * @param activity 上下文实例
     * @param params   传输参数
     */
    public void open(Context activity, String page, Map<String, String> params) {
        // Caller params are merged after these entries, so a caller key such as page replaces the
        // fixed value.
        new SchemaInterlink(activity)
                .logger(Logger.Factory.create())
                .schema(SCHEMA)
                .host(HOST)
                .downgrade(DOWNGRADE)
                .put("appName", activity.getPackageName())
                .put("url", URL)
                .put("backUrl", backUrl)
                .put("page", page)
                .open(params);
    }
}
