// Stand-in for TLog's log uploader (com.taobao.android.tlog.uploader): no upload server here.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
