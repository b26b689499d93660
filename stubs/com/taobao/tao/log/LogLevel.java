// Stand-in for TLog (com.taobao.tao.log): log levels, lowest first.
package com.taobao.tao.log;

public enum LogLevel { V, D, I, W, E }
