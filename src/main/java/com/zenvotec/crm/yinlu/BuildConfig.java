package com.zenvotec.crm.yinlu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
