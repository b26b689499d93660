package cn.gardero.netadapter.protocal.model;

import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageInfo;

import java.util.List;

/**
 * One page of a paged IM biz server answer: its items and the page it is (the next page to ask
 * for in page.nextPage). Parsed from the answer's "list" and "page" fields.
 */
public class PageResult<T> {

    private List<T> list;

    private PageInfo page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
