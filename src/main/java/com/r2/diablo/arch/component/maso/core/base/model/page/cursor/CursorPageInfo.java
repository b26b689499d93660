/*
 * Tracks cursor-based paging state between requests and responses for IPageInfo. init and refresh
 * set the starting cursor from or into the request's CursorPageRequest. update reads page flags
 * from each response's CursorPageResponse list. nextPage copies the saved next flag into the
 * request's maxPageFlag, so the following request continues after the last loaded item. hasNext
 * reports whether a next flag exists, and every method first lets the surgeon hook handle the
 * call.
 */
package com.r2.diablo.arch.component.maso.core.base.model.page.cursor;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

import java.util.List;

public class CursorPageInfo implements IPageInfo {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 当前页的pageFlag标识。
     */
    public String currentPageFlag;
    /**
     * 目前已加载到的数据中的最后的pageFlag，下次请求从该pageFlag开始加载。
     */
    public String nextPageFlag;
    /**
     * 上一次的当前页pageFlag标识。
     */
    public String prePageFlag;

    @Override
    public boolean init(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-571993696")) {
            return (Boolean) surgeon.surgeon$dispatch("-571993696", new Object[]{this, request});
        }
        // Returns false for a null request or a null payload. Otherwise it records the request's
        // starting maxPageFlag as the current page flag.
        if (request == null) {
            return false;
        }
        // The cast assumes request.data is a CursorPageRequest; any other payload type throws
        // ClassCastException.
        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        currentPageFlag = pageRequest.maxPageFlag;
        return true;
    }

    @Override
    public boolean nextPage(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1962733518")) {
            return (Boolean) surgeon.surgeon$dispatch("-1962733518", new Object[]{this, request});
        }
        // With no next flag, as before any update that saw items, there is nothing to continue
        // from. The request is left unchanged and false is returned.
        if (request == null || TextUtils.isEmpty(nextPageFlag)) {
            return false;
        }

        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        //设置这次加载的最后的一个pageFlag
        pageRequest.maxPageFlag = nextPageFlag;
        return true;
    }

    @Override
    public boolean prePage(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "658496880")) {
            return (Boolean) surgeon.surgeon$dispatch("658496880", new Object[]{this, request});
        }
        // Changes no state and no request field, and always reports success.
        return true;
    }

    @Override
    public boolean refresh(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "345909369")) {
            return (Boolean) surgeon.surgeon$dispatch("345909369", new Object[]{this, request});
        }
        if (request == null) {
            return false;
        }
        // currentPageFlag is cleared even when the payload check below fails. nextPageFlag and
        // prePageFlag keep their old values.
        currentPageFlag = "";
        CursorPageRequest pageRequest = (CursorPageRequest) request.data;
        if (pageRequest == null) {
            return false;
        }
        //清空pageFlag
        pageRequest.maxPageFlag = "";
        return true;
    }

    @Override
    public boolean update(ResponseHolder holder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1059451312")) {
            return (Boolean) surgeon.surgeon$dispatch("-1059451312", new Object[]{this, holder});
        }
        // The response must be an NGResponse whose data is a CursorPageResponseBase. A null
        // response or a missing list returns false and leaves every flag as it was.
        if (holder == null || holder.getResponse() == null) {
            return false;
        }
        NGResponse repBase = (NGResponse) holder.getResponse();
        CursorPageResponseBase cursorPageResponseBase = (CursorPageResponseBase) repBase.data;
        if (cursorPageResponseBase == null || cursorPageResponseBase.data == null || cursorPageResponseBase.data.list == null) {
            return false;
        }
        List<CursorPageResponse> list = cursorPageResponseBase.data.list;
        int size = list.size();
        // An empty list leaves every flag unchanged but still returns true. prePageFlag takes the
        // old current flag only when that flag is non-empty, so after a refresh has cleared it,
        // the earlier prePageFlag is kept.
        if (size > 0) {
            if (!TextUtils.isEmpty(currentPageFlag)) {
                prePageFlag = currentPageFlag;
            }
            currentPageFlag = list.get(0).pageFlag;
        }

        // nextPageFlag moves to the last item's flag whenever any item arrives.
        // Example: flags a, b, c give current a and next c.
        if (size > 0) {
            nextPageFlag = list.get(size - 1).pageFlag;
        }

        return true;
    }

    @Override
    public boolean hasNext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "276476437")) {
            return (Boolean) surgeon.surgeon$dispatch("276476437", new Object[]{this});
        }
        // True while nextPageFlag is non-empty. update replaces it only from non-empty lists, so
        // an empty page alone does not turn this false.
        return !TextUtils.isEmpty(nextPageFlag);
    }
}
