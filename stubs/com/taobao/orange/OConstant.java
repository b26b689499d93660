// Stand-in for the Orange remote-config SDK (com.taobao.orange): environment, server and update-mode constants.
package com.taobao.orange;

public class OConstant {
    public enum ENV { ONLINE, PREPARE, TEST }

    public enum SERVER { TAOBAO, YOUKU }

    public enum UPDMODE { O_XMD, O_ALL, O_EVENT }
}
