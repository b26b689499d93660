package com.r2.diablo.base.links;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.component.navigation.NavigationActionCallback;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.monitor.DiablobaseMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import logging.Logger3;

import org.json.JSONObject;

public class DiablobaseLinks {
    private static transient ISurgeon $surgeonFlag;

    public static final Navigation.PageType LINKS_INTEG_TESTING_TOOLSCAPTURE = new Navigation.PageType("integ_testing_tools_capture",
            "二维码扫描工具", "com.r2.diablo.framework.integ.testing.ToolsCaptureActivity");
    public static final Navigation.PageType LINKS_INTEG_TESTING_WINDVANE = new Navigation.PageType("integ_testing_windvane_welcome",
            "WindvaneDemo", "com.taobao.windvane.Welcome");


    /**
     * 路由映射关系
     */
    private DiablobaseLinksMapping mRouterMapping = new DiablobaseLinksMapping();

    private EventBus mEventBus;

    /**
     * Scheme白名单
     */
    private List<String> mSchemeWhiteList = new ArrayList<>();

    public DiablobaseLinks(EventBus eventBus) {
        this.mEventBus = eventBus;
    }


    @NonNull
    public static DiablobaseLinks getInstance() {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1833317449")) {
            return (com.r2.diablo.base.links.DiablobaseLinks) surgeon$.surgeon$dispatch("1833317449",new Object[0]);
        }
        // ------------------------------------------------------------------
        DiablobaseLinks diablobaseLinks = DiablobaseApp.getInstance().get(DiablobaseLinks.class);
        return Objects.requireNonNull(diablobaseLinks, "DiablobaseLinks component is not present.");
    }

    public DiablobasePostCard build(Uri url) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-1946014538")) {
            return (com.r2.diablo.base.links.DiablobasePostCard) surgeon$.surgeon$dispatch("-1946014538",new Object[]{this,url});
        }
        // ------------------------------------------------------------------
        return new DiablobasePostCard(url);
    }

    public void initialize(@NonNull DiablobaseLinksSettings settings) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1334520319")) {
            surgeon$.surgeon$dispatch("1334520319",new Object[]{this,settings});
            return;
        }
        // ------------------------------------------------------------------
        long beginTime = System.currentTimeMillis();

        try {
            // 首先设置页面类型的别名
            if (!TextUtils.isEmpty(settings.pageAlias)) {
                Navigation.setKeyPageType(settings.pageAlias);
            }

            Navigation.init(DiablobaseApp.getInstance().getApplication());
            Navigation.setNavigationAdapter(settings.linksCallback);
            Navigation.addInterceptor(settings.linksInterceptor);

            mRouterMapping.init(mEventBus, settings.routers);


            // 初始化 schemeWhiteList
            List<String> schemeWhiteList = settings.schemeWhiteList;
            if (null != schemeWhiteList && schemeWhiteList.size() > 0 ) {
                mSchemeWhiteList.addAll(settings.getSchemeWhiteList());
            }

            if (null != DiablobaseMonitor.getInstance().getPerformanceMonitor()) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("RouterInit",
                        true, beginTime, System.currentTimeMillis());
            }
        } catch (Exception ex) {
            if (null != DiablobaseMonitor.getInstance().getPerformanceMonitor()) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("RouterInit",
                        false, beginTime, System.currentTimeMillis());
            }
            if (null != DiablobaseMonitor.getInstance().getErrorMonitor()) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError("RouterInit",
                        "-1",
                        ex.getLocalizedMessage());
            }
        }
    }

    /**
     * 检测 url 是否存在于白名单中
     * @param url
     * @return 如果存在则返回 true, 否则返回 false
     */
    public boolean matchSchemeWhiteList(String url) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1781322564")) {
            return (Boolean) surgeon$.surgeon$dispatch("1781322564",new Object[]{this,url});
        }
        // ------------------------------------------------------------------
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        for (String scheme : mSchemeWhiteList) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 按 url 跳转，命中 ab 分流时跳转到分流后的页面类型
     */
    public boolean navigation(String url, Bundle extras) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-1777238161")) {
            return (Boolean) surgeon$.surgeon$dispatch("-1777238161",new Object[]{this,url,extras});
        }
        // ------------------------------------------------------------------
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (mRouterMapping.hasFilterPageType(url, extras)) {
            String destPageType = mRouterMapping.filterPageType(url);
            extras = mRouterMapping.appendAbBundle(url, destPageType, extras);
            return Navigation.jumpTo(Navigation.Action.parse(destPageType, extras));
        } else {
            return Navigation.jumpTo(Navigation.Action.parse(url,extras));
        }
    }

    public void registerAbRouter(final String abSign, final String fingerSign, final String abPageType, final String fingerPageType) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"792318798")) {
            surgeon$.surgeon$dispatch("792318798",new Object[]{this,abSign,fingerSign,abPageType,fingerPageType});
            return;
        }
        // ------------------------------------------------------------------
        mRouterMapping.registerAbPageTypeFilter(abSign, fingerSign, abPageType, fingerPageType);
    }

    // 路由的 Build 逻辑
    public DiablobasePostCard build(String url) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-2143034965")) {
            return (com.r2.diablo.base.links.DiablobasePostCard) surgeon$.surgeon$dispatch("-2143034965",new Object[]{this,url});
        }
        // ------------------------------------------------------------------
        return new DiablobasePostCard(url);
    }

    /**
     * 注册 ab 分流规则
     *
     * @param abSign
     * @param fingerSign
     * @param abPageType
     * @param fingerPageType
     * @param abConditionStr ab 条件 匹配的 JSONObject
     * @param abParamMapStr  跳转参数 Map, 格式为 { "key" : "value"}
     */
    public void registerAbRouter(final String abSign, final String fingerSign, final String abPageType, final String fingerPageType, String abConditionStr, String abParamMapStr) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1737619810")) {
            surgeon$.surgeon$dispatch("1737619810",new Object[]{this,abSign,fingerSign,abPageType,fingerPageType,abConditionStr,abParamMapStr});
            return;
        }
        // ------------------------------------------------------------------
        AbPageTypeFilter abPageTypeFilter = new AbPageTypeFilter();
        abPageTypeFilter.setPageTypeA(abSign);
        abPageTypeFilter.setPageTypeB(fingerSign);
        try {
            abPageTypeFilter.setCondition(new JSONObject(abConditionStr));
        } catch (Exception e) {
            Logger3.error(e);
        }
        try {
            abPageTypeFilter.setParamMap(new JSONObject(abParamMapStr));
        } catch (Exception e) {
            Logger3.error(e);
        }
        mRouterMapping.registerAbPageTypeFilter(abSign, fingerSign, abPageType, fingerPageType, abPageTypeFilter);
    }

    public DiablobasePostCard build(Class targetClass) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1576490412")) {
            return (com.r2.diablo.base.links.DiablobasePostCard) surgeon$.surgeon$dispatch("1576490412",new Object[]{this,targetClass});
        }
        // ------------------------------------------------------------------
        return new DiablobasePostCard(targetClass);
    }

    public DiablobasePostCard build(Navigation.PageType pageType) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"605376588")) {
            return (com.r2.diablo.base.links.DiablobasePostCard) surgeon$.surgeon$dispatch("605376588",new Object[]{this,pageType});
        }
        // ------------------------------------------------------------------
        return new DiablobasePostCard(pageType);
    }

    public boolean navigation(Uri uri, Bundle extras) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"1783680880")) {
            return (Boolean) surgeon$.surgeon$dispatch("1783680880",new Object[]{this,uri,extras});
        }
        // ------------------------------------------------------------------
        if (null == uri) return false;
        String originPageType = uri.getQueryParameter("pageType");
        // 命中页面类型的 ab 分流
        if (mRouterMapping.hitPageType(originPageType)) {
            String uriStr = uri.toString();
            String destPageType = mRouterMapping.filterPageType(originPageType);
            uriStr = uriStr.replace("pageType=" + originPageType, "pageType=" + destPageType);

            Uri destUri = Uri.parse(uriStr);
            Bundle appendedBundle = mRouterMapping.appendAbBundle(originPageType, destPageType, extras);
            return Navigation.jumpTo(Navigation.Action.parse(destUri, appendedBundle));
        } else {
            return Navigation.jumpTo(Navigation.Action.parse(uri, extras));
        }
    }

    public boolean navigation(Class targetClass, Bundle bundle) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"230387130")) {
            return (Boolean) surgeon$.surgeon$dispatch("230387130",new Object[]{this,targetClass,bundle});
        }
        // ------------------------------------------------------------------
        if (null == targetClass || TextUtils.isEmpty(targetClass.getName())) {
            return false;
        }

        if (mRouterMapping.hasFilterTargetClass(targetClass.getName())) {
            String name = mRouterMapping.filterTargetClass(targetClass.getName());
            Bundle appendedBundle = mRouterMapping.appendAbBundle(targetClass, name, bundle);
            return Navigation.Action.newAction(name).setParams(appendedBundle).jumpTo();
        } else {
            return Navigation.Action.newAction(targetClass.getName()).setParams(bundle).jumpTo();
        }
    }

    public boolean navigation(Navigation.PageType pageType) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"2074542594")) {
            return (Boolean) surgeon$.surgeon$dispatch("2074542594",new Object[]{this,pageType});
        }
        // ------------------------------------------------------------------
        if (mRouterMapping.hitPageType(pageType.pageType)) {
            Navigation.PageType destPageType = mRouterMapping.filterTargetPageType(pageType);
            Bundle destExtras = mRouterMapping.appendAbBundle(pageType.pageType, destPageType.pageType, new Bundle());
            return destPageType.jumpTo(destExtras);
        } else {
            return pageType.jumpTo();
        }
    }

    public boolean navigation(Navigation.PageType pageType, Bundle bundle) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-1853524454")) {
            return (Boolean) surgeon$.surgeon$dispatch("-1853524454",new Object[]{this,pageType,bundle});
        }
        // ------------------------------------------------------------------
        String originPageType = pageType.pageType;
        if (mRouterMapping.hasFilterPageType(originPageType, bundle)) {
            Navigation.PageType destPageType = mRouterMapping.filterTargetPageType(pageType);
            Bundle destExtras = mRouterMapping.appendAbBundle(originPageType, destPageType.pageType, bundle);
            return mRouterMapping.filterTargetPageType(pageType).jumpTo(destExtras);
        } else {
            return pageType.jumpTo(bundle);
        }
    }

    public boolean navigation(Navigation.Action action) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"229334741")) {
            return (Boolean) surgeon$.surgeon$dispatch("229334741",new Object[]{this,action});
        }
        // ------------------------------------------------------------------
        if (null == action || TextUtils.isEmpty(action.targetClassName)) {
            return false;
        }

        String originClassName = action.targetClassName;
        if (mRouterMapping.hasFilterTargetClass(originClassName)) {
            String targetClassName = mRouterMapping.filterTargetClass(originClassName);
            Bundle appendedBundle = mRouterMapping.appendAbBundle(action.targetClassName, targetClassName, action.params);
            action.targetClassName = targetClassName;
            action.params = appendedBundle;
        }
        return Navigation.jumpTo(action);
    }

    public boolean navigation(Navigation.Action action, NavigationActionCallback callback) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-1886041952")) {
            return (Boolean) surgeon$.surgeon$dispatch("-1886041952",new Object[]{this,action,callback});
        }
        // ------------------------------------------------------------------
        if (null == action || TextUtils.isEmpty(action.targetClassName)) {
            return false;
        }
        if(mRouterMapping.hasFilterTargetClass(action.targetClassName)){
            String targetClassName = mRouterMapping.filterTargetClass(action.targetClassName);
            Bundle appendedBundle = mRouterMapping.appendAbBundle(action.targetClassName, targetClassName, action.params);
            action.targetClassName = targetClassName;
            action.params = appendedBundle;
        }
        return Navigation.jumpTo(action, callback);
    }


    public List<String> getAllRouterPath(){
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-783828307")) {
            return (List<String>) surgeon$.surgeon$dispatch("-783828307",new Object[]{this});
        }
        // ------------------------------------------------------------------
        return mRouterMapping.getAllRouterPath();
    }

    public void registerRouter() {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-2117541113")) {
            surgeon$.surgeon$dispatch("-2117541113",new Object[]{this});
            return;
        }
        // ------------------------------------------------------------------
        mRouterMapping.registerRouterMapping();
    }


}
