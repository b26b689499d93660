// Stand-in for the Orange remote-config SDK (com.taobao.orange): environment, server and update-mode constants.
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE, PREPARE, TEST;

        /** The env mode number the SDK is set up with: 0 online, 1 prepare, 2 test. */
        public int getEnvMode() {
            return ordinal();
        }
    }

    public enum SERVER { TAOBAO, YOUKU }

    public enum UPDMODE { O_XMD, O_ALL, O_EVENT }
}
