package com.r2.diablo.arch.oblevio.commonpage.page.provider;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import result.ErrorInfo;
import result.QueryResult;

/**
 * Where a common page gets its data from (mtop, the ADAT gateway, the app gateway, a client
 * engine) and how it renders it into the page's views through its UltronInstance.
 */
public interface IUltronCommonDataProvider {
    void initialize(@NonNull Context context, String bizId, String pageName, @NonNull JSONObject configData);

    void initView(@Nullable LinearLayout headerLayout, @NonNull RecyclerView recyclerView,
                  @Nullable FrameLayout headerContainer, @Nullable LinearLayout footerLayout);

    void setEventListener(IUltronCommonDataProviderEventListener listener);

    void query(@NonNull Context context, @Nullable JSONObject queryArgs, @Nullable JSONObject nextQueryParams,
               @NonNull IDataProviderListener listener);

    /** Runs protocol events ({type, fields}) on the page, such as the action bar button's. */
    void triggerEvent(JSONArray eventList);

    @Nullable
    JSONObject getGlobalData();

    boolean hasRender();

    void loadMore();

    UltronInstance getInstance();

    interface IDataProviderListener {
        void onSuccess(@NonNull QueryResult queryResult);

        void onError(@NonNull String code, @NonNull String message, @Nullable ErrorInfo error);
    }
}
