/*
 * Keeps page-number paging state for a request and keeps the request's page field in step with it.
 * init takes the size and page number from the request's IndexPageRequest. update overwrites size,
 * current page and total page from the IndexPageResponse in a response. nextPage, prePage and
 * refresh move the current page and write it back into the request, so update should run after
 * each response before paging forward.
 */
package com.r2.diablo.arch.component.maso.core.base.model.page.index;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

public class IndexPageInfo implements IPageInfo {
    /**
     * Hook read at the start of every method; when InstrumentAPI.support accepts it for that
     * method's key, the method returns the hook's dispatched result instead of running its own
     * body.
     */
    private static transient ISurgeon $surgeonFlag;
    private int size;
    private int currentPage;
    /**
     * Total page count from the last successful update; it stays 0 until then, so hasNext and
     * nextPage report no further page before a response has been applied.
     */
    private int totalPage;

    @Override
    public boolean init(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-99545496")) {
            return (Boolean) surgeon.surgeon$dispatch("-99545496", new Object[]{this, request});
        }
        if (request == null) {
            return false;
        }
        // The cast throws ClassCastException if the request carries another data type; missing
        // data or page objects just yield false and leave the fields unchanged.
        IndexPageRequest requestData = (IndexPageRequest) request.data;
        if (requestData != null && requestData.page != null) {
            size = requestData.page.size;
            currentPage = requestData.page.page;
            return true;
        }
        return false;
    }

    @Override
    public boolean nextPage(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1028679930")) {
            return (Boolean) surgeon.surgeon$dispatch("1028679930", new Object[]{this, request});
        }
        // Example: with currentPage 2 and totalPage 3 the page moves to 3 and 3 is written into
        // the request; a further call finds 3 < 3 false and returns false.
        if (request != null && currentPage < totalPage) {
            // 更新自有的分页信息
            currentPage += 1;
            // 更新请求数据分页信息
            IndexPageRequest indexPageRequest = (IndexPageRequest) request.data;
            if (indexPageRequest != null && indexPageRequest.page != null) {
                indexPageRequest.page.page = currentPage;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean prePage(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "754994088")) {
            return (Boolean) surgeon.surgeon$dispatch("754994088", new Object[]{this, request});
        }
        // Pages are numbered from 1, so on page 1 nothing changes and false is returned.
        if (request != null && currentPage > 1) {
            // 更新自有的分页信息
            currentPage -= 1;
            // 更新请求数据的分页信息
            IndexPageRequest indexPageRequest = (IndexPageRequest) request.data;
            if (indexPageRequest != null && indexPageRequest.page != null) {
                indexPageRequest.page.page = currentPage;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean refresh(NGRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "442406577")) {
            return (Boolean) surgeon.surgeon$dispatch("442406577", new Object[]{this, request});
        }
        if (request == null) {
            return false;
        }
        // 更新自有的分页信息
        currentPage = 1;
        // 更新请求数据的分页信息
        IndexPageRequest indexRequest = (IndexPageRequest) request.data;
        // Only the current page is reset; totalPage keeps its last value, so hasNext still
        // reflects the previous response until update runs again.
        if (indexRequest != null && indexRequest.page != null) {
            indexRequest.page.page = 1;
            return true;
        }
        return false;
    }

    @Override
    public boolean update(ResponseHolder response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1598400376")) {
            return (Boolean) surgeon.surgeon$dispatch("-1598400376", new Object[]{this, response});
        }
        if (response == null || response.get() == null) {
            return false;
        }
        // Assumes the holder wraps an NGResponse whose data is an IndexPageResponse; other types
        // make the casts throw.
        IndexPageResponse data = (IndexPageResponse) ((NGResponse) response.get()).data;
        if (data != null && data.page != null) {
            this.size = data.page.size;
            // The response's currPage replaces any local change made by nextPage or prePage.
            this.currentPage = data.page.currPage;
            this.totalPage = data.page.totalPage;
            return true;
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "242170077")) {
            return (Boolean) surgeon.surgeon$dispatch("242170077", new Object[]{this});
        }
        return currentPage < totalPage;
    }
}
