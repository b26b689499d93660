// Stand-in for TLog's message sender (com.taobao.android.tlog.message): no message channel here.
package com.taobao.android.tlog.message;

public class TLogMessage {
}
