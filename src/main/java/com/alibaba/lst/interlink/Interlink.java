package com.alibaba.lst.interlink;

import java.util.Map;

/**
 * 规定应用间互链接规范
 */
public interface Interlink {
    /**
     * 无参数跳转
     */
    void open();

    /**
     * 带参数跳转
     *
     * @param params 跳转参数
     */
    void open(Map<String, String> params);
}
