package com.zenvotec.framework.common;

/**
 * Marker for every object that a protocol parser hands back to an Informer.
 */
public interface AppType {
}
