// Stand-in for Taobao misc SDK pieces: the diagnose SDK's message channel over ACCS
// (com.taobao.android.diagnose.message). No ACCS connection exists here; it is the channel the app
// hands the diagnose manager.
package com.taobao.android.diagnose.message;

public class DiagnoseAccsMessenger {
}
