package com.zenvotec.crm.views;

/**
 * Same rule as ZenvotecOnClickListener: a second tap that follows too soon is dropped, and the
 * work goes in onNewClick.
 */
public abstract class YXOnClickListener extends ZenvotecOnClickListener {
}
