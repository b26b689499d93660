/*
 * Holds the routing configuration for links, built through a mutable nested Builder. The Builder's
 * build() copies its fields one for one into a new settings object, and the Builder(settings)
 * constructor copies them back, so an existing configuration can be edited and rebuilt. Every
 * getter, setter, build() and toString() first checks the class's static ISurgeon flag through
 * InstrumentAPI.support. When that check reports support for the method's string key, the method
 * returns the result of surgeon$dispatch instead of running its own body. The router map and
 * scheme white list are passed by reference, so a settings object and the builders around it can
 * share the same collections.
 */
package com.r2.diablo.base.links;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.components.Preconditions;

import java.util.HashMap;
import java.util.List;

/**
 * Configuration items for starting links
 */
public final class DiablobaseLinksSettings {
    /**
     * Static hook checked by every method of the outer class, while the Builder keeps its own
     * separate flag. Each method reads it once into a local, so the support check and the dispatch
     * use the same reference.
     */
    private static transient ISurgeon $surgeonFlag;

    // 入口app标志 Scheme://Host/path中的Host字符串
    String host;

    // 入口app标志 Scheme://Host/path 中的Scheme字符串
    String schema;
    // 入口路由信息 Scheme://Host/path
    String path;
    // 是否开启路由日志
    boolean openLog;
    // 是否使用Debug模式
    boolean debug;

    /**
     * Navigation adapter passed through unchanged from the builder; unlike the string fields it is
     * not part of toString().
     */
    Navigation.NavigationAdapter linksCallback;

    /**
     * Interceptor supplied by setLinksInterceptor; it stays null when the builder never set it,
     * and nothing here substitutes a default.
     */
    Navigation.Interceptor linksInterceptor;

    /**
     * Route table mapping a string key to a PageType. This is the very map given to
     * Builder.setRouter, not a copy, so later puts on that map are visible through getRouters().
     */
    HashMap<String, Navigation.PageType> routers;

    /**
     * Scheme white list held by reference like the route map; a list that was never set stays
     * null, with no empty-list default.
     */
    List<String> schemeWhiteList;

    // 打开页面类型别名
    String pageAlias;

    /**
     * 完成构造参数的配置
     *
     * @param builder
     */
    private DiablobaseLinksSettings(Builder builder) {
        // Fields are package-private and read directly, so construction skips the builder's
        // getters and any dispatch they would do. A builder with nothing set yields null strings,
        // null collections and false flags.
        this.host = builder.host;
        this.schema = builder.schema;
        this.path = builder.path;
        this.openLog = builder.openLog;
        this.debug = builder.debug;
        this.linksCallback = builder.linksCallback;
        this.linksInterceptor = builder.linksInterceptor;
        // Reference copy: the settings and the builder now share one HashMap, and the same holds
        // for the white list on the next line.
        this.routers = builder.routers;
        this.schemeWhiteList = builder.schemeWhiteList;
        this.pageAlias = builder.pageAlias;
    }

    /**
     * 获取入口app标志信息
     *
     * @return
     */
    public String getHost() {
        // Every method opens this way: if InstrumentAPI reports support for this method's string
        // key, surgeon$dispatch gets the receiver as its only argument. Its result, cast to the
        // declared return type, is returned in place of the field.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1183627748")) {
            return (String) surgeon.surgeon$dispatch("1183627748", new Object[]{this});
        }

        return host;
    }

    /**
     * 获取路由回调
     *
     * @return
     */
    public Navigation.NavigationAdapter getLinksCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1973601789")) {
            return (Navigation.NavigationAdapter) surgeon.surgeon$dispatch("1973601789", new Object[]{this});
        }

        return linksCallback;
    }

    /**
     * 获取路由拦截器
     *
     * @return
     */
    public Navigation.Interceptor getLinksInterceptor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-812156861")) {
            return (Navigation.Interceptor) surgeon.surgeon$dispatch("-812156861", new Object[]{this});
        }

        return linksInterceptor;
    }

    /**
     * 获取路由目标别名
     *
     * @return
     */
    public String getPageAlias() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-332311429")) {
            return (String) surgeon.surgeon$dispatch("-332311429", new Object[]{this});
        }

        return pageAlias;
    }

    /**
     * 获取入口path路由信息
     *
     * @return
     */
    public String getPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121440225")) {
            return (String) surgeon.surgeon$dispatch("121440225", new Object[]{this});
        }

        return path;
    }

    /**
     * 获取路由映射表
     *
     * @return
     */
    public HashMap<String, Navigation.PageType> getRouters() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "861344639")) {
            // Unchecked cast: the generic types are not verified at runtime, so a dispatched map
            // with other element types fails only when its entries are read.
            return (HashMap<String, Navigation.PageType>) surgeon.surgeon$dispatch("861344639", new Object[]{this});
        }

        return routers;
    }

    /**
     * 获取入口Schema标志信息
     *
     * @return
     */
    public String getSchema() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1338141469")) {
            return (String) surgeon.surgeon$dispatch("1338141469", new Object[]{this});
        }

        return schema;
    }

    /**
     * 获取schema白名单
     *
     * @return
     */
    public List<String> getSchemeWhiteList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1703595357")) {
            return (List<String>) surgeon.surgeon$dispatch("-1703595357", new Object[]{this});
        }

        return schemeWhiteList;
    }

    /**
     * 是否是Debug模式
     *
     * @return
     */
    public boolean isDebug() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "114688309")) {
            // The cast to Boolean is unboxed to the primitive return type, so a null result from
            // dispatch raises NullPointerException here; the same holds in isOpenLog() and in the
            // Builder's boolean getters.
            return (Boolean) surgeon.surgeon$dispatch("114688309", new Object[]{this});
        }

        return debug;
    }

    /**
     * 是否开启路由日志
     *
     * @return
     */
    public boolean isOpenLog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "582759886")) {
            return (Boolean) surgeon.surgeon$dispatch("582759886", new Object[]{this});
        }

        return openLog;
    }

    /**
     * 创建路由配置参数的Builder
     */
    public static final class Builder {
        /**
         * Kept apart from the outer class's flag, so builder methods are dispatched independently
         * of the settings methods.
         */
        private static transient ISurgeon $surgeonFlag;

        // 入口app标志 Scheme://Host/path中的Host字符串
        String host;

        // 入口app标志 Scheme://Host/path 中的Scheme字符串
        String schema;
        // 入口路由信息 Scheme://Host/path
        String path;
        // 是否开启路由日志
        boolean openLog;
        // 是否使用Debug模式
        boolean debug;

        /**
         * These callback and collection fields mirror the settings fields of the same names and
         * hold whatever reference the setter received.
         */
        Navigation.NavigationAdapter linksCallback;

        Navigation.Interceptor linksInterceptor;

        List<String> schemeWhiteList;

        HashMap<String, Navigation.PageType> routers;

        // 打开页面类型别名
        String pageAlias;

        /**
         * Starts with every field at its Java default: null references, and false for openLog and
         * debug.
         */
        public Builder() {

        }

        /**
         * new Builder(DiablobaseLinksSettings instance)
         *
         * @param settings
         */
        public Builder(@NonNull DiablobaseLinksSettings settings) {
            // The check runs before any field is read, so a null argument meets this message
            // rather than failing first on settings.host.
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            this.host = settings.host;
            this.schema = settings.schema;
            this.path = settings.path;
            this.openLog = settings.openLog;
            this.debug = settings.debug;
            this.pageAlias = settings.pageAlias;
            this.linksCallback = settings.linksCallback;
            this.linksInterceptor = settings.linksInterceptor;
            // Routers and the white list are copied by reference, so the new builder and the
            // source settings share them. Mutating those collections affects both, while replacing
            // them through setRouter or setSchemeWhiteList ends the sharing for this builder only.
            this.routers = settings.routers;
            this.schemeWhiteList = settings.schemeWhiteList;
        }

        /**
         * Builder build DiablobaseLinksSettings
         *
         * @return
         */
        @NonNull
        public DiablobaseLinksSettings build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1355533167")) {
                return (DiablobaseLinksSettings) surgeon.surgeon$dispatch("1355533167", new Object[]{this});
            }

            // Each call makes a new settings object, so calling build() twice gives two distinct
            // objects with equal field values. Later setter calls do not touch objects already
            // built, apart from the shared collections.
            return new DiablobaseLinksSettings(this);
        }

        /**
         * 获取入口app标志信息
         *
         * @return
         */
        public String getHost() {
            // Builder getters return the values gathered so far, before any build, so they reflect
            // every setter called up to now.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "860994157")) {
                return (String) surgeon.surgeon$dispatch("860994157", new Object[]{this});
            }

            return host;
        }

        /**
         * 获取路由回调
         *
         * @return
         */
        public Navigation.NavigationAdapter getLinksCallback() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1147634196")) {
                return (Navigation.NavigationAdapter) surgeon.surgeon$dispatch("1147634196", new Object[]{this});
            }

            return linksCallback;
        }

        /**
         * 获取路由拦截器
         *
         * @return
         */
        public Navigation.Interceptor getLinksInterceptor() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1030163340")) {
                return (Navigation.Interceptor) surgeon.surgeon$dispatch("1030163340", new Object[]{this});
            }

            return linksInterceptor;
        }

        /**
         * 获取路由目标别名
         *
         * @return
         */
        public String getPageAlias() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "475283858")) {
                return (String) surgeon.surgeon$dispatch("475283858", new Object[]{this});
            }

            return pageAlias;
        }

        /**
         * 获取入口path路由信息
         *
         * @return
         */
        public String getPath() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-201193366")) {
                return (String) surgeon.surgeon$dispatch("-201193366", new Object[]{this});
            }

            return path;
        }

        /**
         * 获取路由映射表
         *
         * @return
         */
        public HashMap<String, Navigation.PageType> getRouters() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1025943432")) {
                return (HashMap<String, Navigation.PageType>) surgeon.surgeon$dispatch("1025943432", new Object[]{this});
            }

            return routers;
        }

        /**
         * 获取入口Schema标志信息
         *
         * @return
         */
        public String getSchema() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "524905830")) {
                return (String) surgeon.surgeon$dispatch("524905830", new Object[]{this});
            }

            return schema;
        }

        /**
         * 获取schema白名单
         *
         * @return
         */
        public List<String> getSchemeWhiteList() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-157434822")) {
                return (List<String>) surgeon.surgeon$dispatch("-157434822", new Object[]{this});
            }

            return schemeWhiteList;
        }

        /**
         * 是否使用Debug模式
         *
         * @return
         */
        public boolean isDebug() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1737480588")) {
                return (Boolean) surgeon.surgeon$dispatch("1737480588", new Object[]{this});
            }

            return debug;
        }

        /**
         * 是否开启路由日志
         *
         * @return
         */
        public boolean isOpenLog() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1013011557")) {
                return (Boolean) surgeon.surgeon$dispatch("1013011557", new Object[]{this});
            }

            return openLog;
        }

        /**
         * 设置是否使用Debug模式
         *
         * @param debug
         * @return
         */
        public Builder setDebug(boolean debug) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1162607439")) {
                // On the dispatch path the argument is boxed into the Object array after the
                // receiver, and whatever dispatch returns goes back to the caller. Otherwise the
                // field is set and this builder is returned for chaining.
                return (Builder) surgeon.surgeon$dispatch("1162607439", new Object[]{this, debug});
            }

            this.debug = debug;
            return this;
        }

        /**
         * 设置入口app标志Host信息
         *
         * @param host
         * @return
         */
        public Builder setHost(String host) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1494669418")) {
                return (Builder) surgeon.surgeon$dispatch("1494669418", new Object[]{this, host});
            }

            // No validation is done: null or empty strings are stored as given and reach build()
            // unchanged; the other setters behave the same way.
            this.host = host;
            return this;
        }

        /**
         * 设置路由回调
         *
         * @param linksCallback
         * @return
         */
        public Builder setLinksCallback(Navigation.NavigationAdapter linksCallback) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-391380081")) {
                return (Builder) surgeon.surgeon$dispatch("-391380081", new Object[]{this, linksCallback});
            }

            // The adapter is only stored; nothing in the builder or the settings calls it.
            this.linksCallback = linksCallback;
            return this;
        }

        /**
         * 设置路由拦截器
         *
         * @param linksInterceptor
         * @return
         */
        public Builder setLinksInterceptor(Navigation.Interceptor linksInterceptor) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1826523571")) {
                return (Builder) surgeon.surgeon$dispatch("1826523571", new Object[]{this, linksInterceptor});
            }

            this.linksInterceptor = linksInterceptor;
            return this;
        }

        /**
         * 是否开启路由日志
         *
         * @param openLog
         * @return
         */
        public Builder setOpenLog(boolean openLog) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2099107048")) {
                return (Builder) surgeon.surgeon$dispatch("2099107048", new Object[]{this, openLog});
            }

            this.openLog = openLog;
            return this;
        }

        /**
         * 设置路由别名
         *
         * @param pageAlias
         * @return
         */
        public Builder setPageAlias(String pageAlias) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-452044105")) {
                return (Builder) surgeon.surgeon$dispatch("-452044105", new Object[]{this, pageAlias});
            }

            this.pageAlias = pageAlias;
            return this;
        }

        /**
         * 设置入口path路由信息
         *
         * @param path
         * @return
         */
        public Builder setPath(String path) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "268976167")) {
                return (Builder) surgeon.surgeon$dispatch("268976167", new Object[]{this, path});
            }

            this.path = path;
            return this;
        }

        /**
         * 路由映射表
         *
         * @param routers
         * @return
         */
        public Builder setRouter(HashMap<String, Navigation.PageType> routers) {
            // Despite the singular name, this replaces the whole route table reference, and
            // passing null clears it.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-489816498")) {
                return (Builder) surgeon.surgeon$dispatch("-489816498", new Object[]{this, routers});
            }

            this.routers = routers;
            return this;
        }

        /**
         * 设置入口Schema标志信息
         *
         * @param schema
         * @return
         */
        public Builder setSchema(String schema) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1254088483")) {
                return (Builder) surgeon.surgeon$dispatch("1254088483", new Object[]{this, schema});
            }

            this.schema = schema;
            return this;
        }

        /**
         * 设置schema白名单
         *
         * @param schemeWhiteList
         * @return
         */
        public Builder setSchemeWhiteList(List<String> schemeWhiteList) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "47328561")) {
                return (Builder) surgeon.surgeon$dispatch("47328561", new Object[]{this, schemeWhiteList});
            }

            // The list is stored by reference, so entries added to it after this call still show
            // up in settings built from this builder.
            this.schemeWhiteList = schemeWhiteList;
            return this;
        }
    }

    @Override
    @NonNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-464187236")) {
            return (String) surgeon.surgeon$dispatch("-464187236", new Object[]{this});
        }

        // Only the five scalar fields are printed; callbacks, interceptor, routers, white list and
        // pageAlias are left out. String concatenation prints null as null, so host "app" and
        // schema "demo" with nothing else set give DiablobaseLinksSettings{host=app, schema=demo,
        // path=null, openLog=false, debug=false}.
        return "DiablobaseLinksSettings{"
                +
                "host=" + host +
                ", schema=" + schema +
                ", path=" + path +
                ", openLog=" + openLog +
                ", debug=" + debug +
                '}';
    }
}
