/*
 * Turns a URL's encoded params query into the page configuration JSON that a page container reads.
 * parseRequestInfo decodes the params value and reads pp_request_info (title, flags,
 * dataSource.mtopConfig and userTrackParams) together with pp_request_params. It feeds those
 * values into a Builder, attaches the request parameters with setExtraParams and returns toJson().
 * toJson rebuilds a nested object in its own key layout, so the output shape differs from the
 * input. Only extraParams has a setter; every other field is fixed by the Builder at construction.
 */
package com.r2.diablo.arch.oblevio.commonpage.page;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;

import constants.PageConstants;
import logging.AppLog;

/**
 * spm : 埋点spm
 * pageName : 埋点pageName
 * pageTitle : 容器标题
 * bizName ： 业务名称
 * dataSource ： 数据源配置
 * dataSourceType： 数据源类型
 * mockUrl： mock 数据地址，非 http 开头时为本地资源
 * apiMethod : 接口方法名
 * apiVersion： 版本号
 * isPost： 请求方式是否为post方式。默认为用post
 * pullRefresh：是否支持下拉刷新
 * showActionBar：是否显示actionBar
 */
public class ObleVioConfig {
    /**
     * Same hook pattern as in Builder: a supported id reroutes parseRequestInfo, toJson or
     * setExtraParams before their bodies run.
     */
    private static transient ISurgeon $surgeonFlag;

    private String bizName;
    private String pageTitle;
    private String dataSourceType;

    private String mockUrl;

    private String apiMethod;
    private String apiVersion;
    private boolean isPost = true;

    private boolean pullRefresh = false;
    private boolean showActionBar = false;

    private String pageName;
    private String spm;

    private String extraTag;
    private String extraLabel;

    private JSONObject extraParams;

    /**
     * Expects a URL whose params query holds JSON with a pp_request_info object containing
     * dataSource.mtopConfig and userTrackParams, plus an optional pp_request_params object. Logs
     * and returns null when params is missing or empty.
     */
    public static JSONObject parseRequestInfo(@NonNull String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-254231980")) {
            return (JSONObject) surgeon.surgeon$dispatch("-254231980", new Object[]{url});
        }
        Uri uri = Uri.parse(url);
        String paramsStr = uri.getQueryParameter("params");
        if (TextUtils.isEmpty(paramsStr)) {
            AppLog.error("pp_request_info query not found...");
            return null;
        }

        // getQueryParameter has already percent-decoded the value, and this decodes it once more,
        // so a value encoded twice in the URL arrives here as plain JSON text.
        paramsStr = Uri.decode(paramsStr);
        JSONObject jo = JSON.parseObject(paramsStr);

        JSONObject diablo_request_info = jo.getJSONObject("pp_request_info");

        String diablo_biz_name = diablo_request_info.getString("bizName");
        String diablo_page_title = diablo_request_info.getString("pageTitle");
        // fastjson's getBooleanValue yields false for a missing key, so an absent showActionBar or
        // pullRefresh ends up false, which matches the Builder defaults.
        boolean diablo_show_action_bar = diablo_request_info.getBooleanValue("showActionBar");
        boolean diablo_pull_refresh = diablo_request_info.getBooleanValue("pullRefresh");

        JSONObject dataSource = diablo_request_info.getJSONObject("dataSource");
        // mtop 配置
        JSONObject mtopConfig = dataSource.getJSONObject("mtopConfig");
        String apiMethod = mtopConfig.getString("apiMethod");
        String apiVersion = mtopConfig.getString("apiVersion");
        // A missing isPost also reads as false here, and that replaces the Builder's default of
        // true.
        boolean isPost = mtopConfig.getBooleanValue("isPost");
        // mockUrl may be absent; toJson then takes its non-mock branch.
        String mockUrl = mtopConfig.getString("mockUrl");

        //userTrackParams
        JSONObject userTrack = diablo_request_info.getJSONObject("userTrackParams");
        String pageName = userTrack.getString("pageName");
        String spm = userTrack.getString("spm");

        // When the URL supplies no pp_request_params, a new object holding only pageCode, set to
        // the tracking pageName, is used instead. A supplied object is used as it is and gets no
        // pageCode.
        JSONObject requestParams = jo.getJSONObject("pp_request_params");
        if (requestParams == null) {
            requestParams = new JSONObject();
            requestParams.put("pageCode", pageName);
        }

        // These two keys are added in both cases and overwrite any keys of the same name that came
        // from the URL.
        requestParams.put("sdkVersion", "1.1.0.4");
        requestParams.put("appVersion", DiablobaseApp.getInstance().getOptions().getAppVersion());

        // dataSourceType is never set here, so the result carries the default assigned in the
        // Builder constructor.
        ObleVioConfig pageConfig = new Builder()
            .mockUrl(mockUrl)
            .apiMethod(apiMethod)
            .apiVersion(apiVersion)
            .bizName(diablo_biz_name)
            .pageName(pageName)
            .pageTitle(diablo_page_title)
            .spm(spm)
            .isPost(isPost)
            .showActionBar(diablo_show_action_bar)
            .pullRefresh(diablo_pull_refresh)
            .build();

        pageConfig.setExtraParams(requestParams);
        // The caller receives the toJson layout, in which the request parameters appear as a
        // string under PageConstants.REQUEST_PARAMS_KEY.
        return pageConfig.toJson();
    }

    /**
     * Builds a fresh JSONObject from the current fields on each call. When mockUrl is null or
     * empty, mtopConfig holds apiMethod, apiVersion and isPost; when mockUrl is set, it also holds
     * mockUrl and a local flag.
     */
    public JSONObject toJson() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "352820017")) {
            return (JSONObject) surgeon.surgeon$dispatch("352820017", new Object[]{this});
        }
        JSONObject jo = new JSONObject();
        jo.put("bizName", bizName);
        jo.put("pageTitle", pageTitle);
        // The output key is needPullRefresh, not the pullRefresh key that parseRequestInfo reads.
        jo.put("needPullRefresh", pullRefresh);
        jo.put("showActionBar", showActionBar);

        JSONObject userTrack = new JSONObject();
        userTrack.put("pageName", pageName);
        userTrack.put("spm", spm);

        jo.put("userTrackParams", userTrack);

        JSONObject dataSource = new JSONObject();
        if (TextUtils.isEmpty(mockUrl)) {
            dataSource.put("dataSourceType", dataSourceType);
            JSONObject mtop = new JSONObject();
            mtop.put("apiMethod", apiMethod);
            mtop.put("apiVersion", apiVersion);
            mtop.put("isPost", isPost);
            dataSource.put("mtopConfig", mtop);
        } else {
            dataSource.put("dataSourceType", dataSourceType);
            JSONObject localMock = new JSONObject();
            localMock.put("apiMethod", apiMethod);
            localMock.put("apiVersion", apiVersion);
            localMock.put("isPost", isPost);
            localMock.put("mockUrl", mockUrl);
            // local is true for any mockUrl that does not start with http. For example,
            // mock/page.json gives true, while any value beginning with http, https included,
            // gives false. The check is case-sensitive, so an upper-case HTTP prefix counts as
            // local.
            localMock.put("local", !mockUrl.startsWith("http"));
            dataSource.put("mtopConfig", localMock);
        }
        jo.put("dataSource", dataSource);

        if (extraParams != null) {
            // When extra params are present, the value is their JSON text, a String, so readers of
            // this key must parse it.
            jo.put(PageConstants.REQUEST_PARAMS_KEY, extraParams.toJSONString());
        } else {
            // Without extra params, the value is an empty JSONObject rather than a string.
            jo.put(PageConstants.REQUEST_PARAMS_KEY, new JSONObject());
        }

        return jo;
    }

    /**
     * Copies every Builder field; extraParams is not held by the Builder, so it stays null until
     * setExtraParams is called.
     */
    private ObleVioConfig(Builder builder) {
        bizName = builder.bizName;
        pageTitle = builder.pageTitle;
        apiMethod = builder.apiMethod;
        apiVersion = builder.apiVersion;
        pullRefresh = builder.pullRefresh;
        pageName = builder.pageName;
        spm = builder.spm;
        mockUrl = builder.mockUrl;
        isPost = builder.isPost;
        showActionBar = builder.showActionBar;
        extraTag = builder.extraTag;
        extraLabel = builder.extraLabel;
        dataSourceType = builder.dataSourceType;
    }

    /**
     * Keeps the reference itself, so changes made later to the passed object show up in the next
     * toJson call.
     */
    public void setExtraParams(JSONObject extraParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1116149175")) {
            surgeon.surgeon$dispatch("-1116149175", new Object[]{this, extraParams});
            return;
        }
        this.extraParams = extraParams;
    }

    public static final class Builder {
        /**
         * A static field separate from the outer class's hook. Each builder method checks it first
         * and, if it supports that method's id, returns whatever the hook returns instead of this
         * builder.
         */
        private static transient ISurgeon $surgeonFlag;

        private String bizName;
        private String pageTitle;
        private String dataSourceType;

        private String mockUrl;

        private String pageName;
        private String spm;

        private String apiMethod;
        private String apiVersion;
        private String extraTag;
        private String extraLabel;

        private boolean showActionBar = false;
        private boolean pullRefresh = false;
        private boolean isPost = true;

        /**
         * dataSourceType starts as mtop, so toJson writes a non-null dataSourceType unless
         * dataSourceType(null) is called.
         */
        public Builder() {
            dataSourceType = "mtop";
        }
        public Builder dataSourceType(String dataSourceType) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2073677473")) {
                return (Builder) surgeon.surgeon$dispatch("-2073677473", new Object[]{this, dataSourceType});
            }
            this.dataSourceType = dataSourceType;
            return this;
        }

        public Builder bizName(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-629758688")) {
                return (Builder) surgeon.surgeon$dispatch("-629758688", new Object[]{this, val});
            }
            bizName = val;
            return this;
        }

        public Builder pageTitle(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "650307381")) {
                return (Builder) surgeon.surgeon$dispatch("650307381", new Object[]{this, val});
            }
            pageTitle = val;
            return this;
        }

        public Builder showActionBar(boolean val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1053999938")) {
                return (Builder) surgeon.surgeon$dispatch("-1053999938", new Object[]{this, val});
            }
            showActionBar = val;
            return this;
        }

        public Builder pullRefresh(boolean val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "986214302")) {
                return (Builder) surgeon.surgeon$dispatch("986214302", new Object[]{this, val});
            }
            pullRefresh = val;
            return this;
        }

        public Builder pageName(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-569859132")) {
                return (Builder) surgeon.surgeon$dispatch("-569859132", new Object[]{this, val});
            }
            pageName = val;
            return this;
        }

        public Builder spm(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2067461358")) {
                return (Builder) surgeon.surgeon$dispatch("2067461358", new Object[]{this, val});
            }
            spm = val;
            return this;
        }

        public Builder apiMethod(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-35816477")) {
                return (Builder) surgeon.surgeon$dispatch("-35816477", new Object[]{this, val});
            }
            apiMethod = val;
            return this;
        }

        public Builder apiVersion(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "597427872")) {
                return (Builder) surgeon.surgeon$dispatch("597427872", new Object[]{this, val});
            }
            apiVersion = val;
            return this;
        }

        public Builder mockUrl(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "416306447")) {
                return (Builder) surgeon.surgeon$dispatch("416306447", new Object[]{this, val});
            }
            mockUrl = val;
            return this;
        }

        public Builder isPost(boolean val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-726908610")) {
                return (Builder) surgeon.surgeon$dispatch("-726908610", new Object[]{this, val});
            }
            isPost = val;
            return this;
        }

        public Builder extraTag(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1492046242")) {
                return (Builder) surgeon.surgeon$dispatch("1492046242", new Object[]{this, val});
            }
            extraTag = val;
            return this;
        }

        public Builder extraLabel(String val) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "681706242")) {
                return (Builder) surgeon.surgeon$dispatch("681706242", new Object[]{this, val});
            }
            extraLabel = val;
            return this;
        }

        /**
         * Each call creates a new ObleVioConfig from the builder's current values, so one builder
         * can produce several configs; extraParams is null on each result until setExtraParams is
         * called.
         */
        @NonNull
        public ObleVioConfig build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-583987009")) {
                return (ObleVioConfig) surgeon.surgeon$dispatch("-583987009", new Object[]{this});
            }
            return new ObleVioConfig(this);
        }
    }
}
