/*
 * Base provider logic: initialize builds one UltronInstance and attaches the subclass's layout
 * extension, and the later calls (initView, triggerEvent, getGlobalData, hasRender, getInstance)
 * all work through that instance. Subclasses supply only query and provideLayoutExtend. initialize
 * must run before initView, which uses the instance without a null check. While the instance is
 * absent, getGlobalData and getInstance return null, hasRender returns false and triggerEvent does
 * nothing. The event listener is only stored here, for subclasses to call.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProviderEventListener;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMEvent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstanceConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;

import java.util.ArrayList;
import java.util.List;

/**
 * What every provider shares: the UltronInstance made in initialize (its business name is the
 * biz id, "oblevio" without one), the views it renders into, the page's global data and events.
 */
public abstract class AbsUltronCommonBaseDataProvider implements IUltronCommonDataProvider {
    protected UltronInstance mUltronInstance;
    protected String mPageName;
    protected IUltronCommonDataProviderEventListener mEventListener;

    @Override
    public void initialize(@NonNull Context context, String bizId, String pageName, @NonNull JSONObject configData) {
        this.mPageName = pageName;
        // A repeated initialize keeps the first instance and only updates the page name, so the
        // biz id of the first call wins.
        if (mUltronInstance == null) {
            UltronInstanceConfig config = new UltronInstanceConfig()
                    .setBizName(TextUtils.isEmpty(bizId) ? "oblevio" : bizId);
            mUltronInstance = UltronInstance.createUltronInstance(config, context);
            // Called only while the first instance is being built; a null return skips
            // setILayoutExtend.
            ILayoutExtend layoutExtend = provideLayoutExtend();
            if (layoutExtend != null) {
                mUltronInstance.setILayoutExtend(layoutExtend);
            }
        }
    }

    @Nullable
    protected abstract ILayoutExtend provideLayoutExtend();

    @Override
    public void initView(@Nullable LinearLayout headerLayout, @NonNull RecyclerView recyclerView,
                         @Nullable FrameLayout headerContainer, @Nullable LinearLayout footerLayout) {
        // With a header container the four-view form is used; without one the three-view form is
        // used, so headerContainer is never passed on as null.
        if (headerContainer != null) {
            mUltronInstance.initView(headerLayout, recyclerView, headerContainer, footerLayout);
        } else {
            mUltronInstance.initView(headerLayout, recyclerView, footerLayout);
        }
    }

    @Override
    public void setEventListener(IUltronCommonDataProviderEventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void triggerEvent(JSONArray eventList) {
        if (eventList == null || mUltronInstance == null) {
            return;
        }
        // Null entries are skipped. Each other entry becomes a DMEvent of its "type" and "fields"
        // with an empty component list. For example, [{type:"a"}, null] yields one event with null
        // fields.
        List<IDMEvent> events = new ArrayList<>();
        for (int i = 0; i < eventList.size(); i++) {
            JSONObject event = eventList.getJSONObject(i);
            if (event != null) {
                events.add(new DMEvent(event.getString("type"), event.getJSONObject("fields"),
                        new ArrayList<IDMComponent>()));
            }
        }
        // All built events go to the handler in one call, even when every entry was skipped and
        // the list is empty.
        mUltronInstance.getEventHandler().onTriggleEvent(events);
    }

    @Nullable
    @Override
    public JSONObject getGlobalData() {
        return mUltronInstance == null ? null : mUltronInstance.getDataContext().getGlobal();
    }

    @Override
    public boolean hasRender() {
        // True only when at least one component has been rendered; a data source with no
        // components counts as not rendered.
        return mUltronInstance != null && mUltronInstance.getDataSource() != null
                && !mUltronInstance.getDataSource().getComponents().isEmpty();
    }

    /** One answer holds the whole page here; providers with pages override this. */
    @Override
    public void loadMore() {
    }

    @Override
    public UltronInstance getInstance() {
        return mUltronInstance;
    }
}
