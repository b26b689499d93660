/*
 * Bundles a request's key and JSON parameters with optional paging state, which is either a cursor
 * (Cursor2) or a page number and size (PageSpec). The constructor is private, so instances can
 * only be created inside this class. The with* methods mutate this object and return it for
 * chaining. hashCode and toString are both built from key followed by the params JSON text, and
 * neither includes cursor or pageSpec. The two factory methods hand out enum singletons that build
 * the paging objects.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.util.internal.Fun;

import org.json.JSONObject;

/**
 * 网络查询参数封装
 *
 */
public class TaskParams {

    // Hotfix dispatch hook, set at runtime by Surgeon
    private static transient ISurgeon $surgeonFlag;

    private String key;

    /**
     * hashCode and toString lock on this object while turning it into text.
     */
    private JSONObject params;

    private Cursor2 cursor;

    private PageSpec pageSpec;

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1030697979")) {
            return (Integer) surgeon.surgeon$dispatch("1030697979", new Object[]{this});
        }
        // When params is null, p stays null and the concatenation appends the text "null". For
        // example, the key "feed" gives "feednull". A null key likewise contributes "null".
        String p = null;
        if (params != null) {
            synchronized (params) {
                p = params.toString();
            }
        }
        return (key + p).hashCode();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1022909079")) {
            return (String) surgeon.surgeon$dispatch("-1022909079", new Object[]{this});
        }
        String p = null;
        if (params != null) {
            synchronized (params) {
                p = params.toString();
            }
        }
        return "" + (key + p);
    }

    private TaskParams() {
    }

    /**
     * The two-argument apply ignores type and wraps only the cursor string. The one-argument
     * overload just fills in "CursorPage" as the type.
     */
    private enum CursorPageImpl implements Fun<String, String, Cursor2> {
        INSTANCE;

        @Override
        public Cursor2 apply(String type, String cursor) {
            return new Cursor2(cursor);
        }

        public Cursor2 apply(String cursor) {
            return apply("CursorPage", cursor);
        }

        @Override
        public String toString() {
            return "CursorPage";
        }
    }

    /**
     * The Integer arguments are unboxed into PageSpec's int constructor, so a null page or size
     * throws NullPointerException.
     */
    private enum ParamsPageImpl implements Fun<Integer, Integer, PageSpec> {
        INSTANCE;

        @Override
        public PageSpec apply(Integer page, Integer size) {
            return new PageSpec(page, size);
        }

        @Override
        public String toString() {
            return "ParamsPage";
        }
    }

    /**
     * 游标分页参数工厂方法
     */
    public static Fun<String, String, Cursor2> cursorFactory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2139012811")) {
            return (Fun<String, String, Cursor2>) surgeon.surgeon$dispatch("-2139012811", new Object[0]);
        }
        // Returns the same enum singleton on every call.
        return CursorPageImpl.INSTANCE;
    }

    /**
     * 页码分页参数工厂方法
     */
    public static Fun<Integer, Integer, PageSpec> pageFactory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1532776931")) {
            return (Fun<Integer, Integer, PageSpec>) surgeon.surgeon$dispatch("-1532776931", new Object[0]);
        }
        return ParamsPageImpl.INSTANCE;
    }

    /**
     * Replaces any earlier cursor and returns this same instance rather than a copy.
     */
    public TaskParams withCursor(Cursor2 cursor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1018857963")) {
            return (TaskParams) surgeon.surgeon$dispatch("-1018857963", new Object[]{this, cursor});
        }
        setCursor(cursor);
        return this;
    }

    /**
     * Replaces any earlier page spec and returns this same instance, which lets PageIndexPaging
     * chain it.
     */
    public TaskParams withPageSpec(PageSpec pageSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-913801195")) {
            return (TaskParams) surgeon.surgeon$dispatch("-913801195", new Object[]{this, pageSpec});
        }
        setPageSpec(pageSpec);
        return this;
    }

    public void setCursor(Cursor2 cursor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1739994166")) {
            surgeon.surgeon$dispatch("1739994166", new Object[]{this, cursor});
            return;
        }
        this.cursor = cursor;
    }

    public void setPageSpec(PageSpec pageSpec) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27617846")) {
            surgeon.surgeon$dispatch("27617846", new Object[]{this, pageSpec});
            return;
        }
        this.pageSpec = pageSpec;
    }

    /**
     * Holds a page number and a page size; the no-argument constructor leaves both at 0.
     */
    public static class PageSpec {

        private static transient ISurgeon $surgeonFlag;

        private int page;
        private int size;

        public PageSpec() {
        }

        public PageSpec(int page, int size) {
            this.page = page;
            this.size = size;
        }
    }

    /**
     * Holds an opaque cursor string; the no-argument constructor leaves it null.
     */
    public static class Cursor2 {
        private static transient ISurgeon $surgeonFlag;

        private String  cursor;

        public Cursor2() {
        }

        public Cursor2(String cursor) {
            this.cursor = cursor;
        }
    }
}
