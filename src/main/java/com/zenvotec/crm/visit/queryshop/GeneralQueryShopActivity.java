/*
 * An Activity subclass with no members of its own, so it keeps Activity's default behaviour.
 */
package com.zenvotec.crm.visit.queryshop;

import android.app.Activity;

public class GeneralQueryShopActivity extends Activity {}
