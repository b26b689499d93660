/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import java.util.ArrayList;
import java.util.List;

/** The failures of one create or render call, each with a code and a reason. */
public class DXError {
    public final String biz;
    public final List<DXErrorInfo> dxErrorInfoList = new ArrayList<>();

    public DXError(String biz) {
        this.biz = biz;
    }

    public static class DXErrorInfo {
        public final int code;
        public final String reason;

        public DXErrorInfo(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return code + ":" + reason;
        }
    }

    @Override
    public String toString() {
        return biz + dxErrorInfoList;
    }
}
