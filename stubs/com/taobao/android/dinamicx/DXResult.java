/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

/** What a create or render call gives back: the view, and the error when the call failed. */
public class DXResult<T> {
    public T result;
    private DXError dxError;

    public DXResult(T result) {
        this.result = result;
    }

    public DXResult(T result, DXError error) {
        this.result = result;
        this.dxError = error;
    }

    public boolean hasError() {
        return dxError != null && !dxError.dxErrorInfoList.isEmpty();
    }

    public DXError getDxError() {
        return dxError;
    }
}
