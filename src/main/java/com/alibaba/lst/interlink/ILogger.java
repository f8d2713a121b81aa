/*
 * Contract for the sink that SchemaInterlink sends its chosen target address to.
 */
package com.alibaba.lst.interlink;

/**
 * 日志输出
 */
public interface ILogger {
    void log(String msg);
}
