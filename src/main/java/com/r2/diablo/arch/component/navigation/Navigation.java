/*
 * Resolves navigation requests into Action objects and carries them out by showing a Dialog
 * subclass, starting an Activity, or handing the target to an adapter. Requests can be given as a
 * URI, a URL string, a page-type name, a class, a PageType or a ready Action. Static maps and
 * filter lists hold the routing tables, which are filled as PageType objects are constructed. A
 * jump first passes through NavigationInterceptor's execute, then through jumpTo(Action, boolean),
 * which applies the adapter's final transform, the fallback and the JumpFilter list before
 * jumpImpl runs. Class lookups use the context given to init; before init they fail and are
 * treated as not found. URLs can also be signed and checked with a hash over their sorted query
 * string.
 */
package com.r2.diablo.arch.component.navigation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import AppLog.Logger3;

/**
 * 导航API
 */
public class Navigation {
    /**
     * Supplies the URI prefix, URI validation, unknown-URI and unknown-target handling, final
     * transform, fallback action, signing key and hash; wherever it is null the hook is skipped
     * and a default is used.
     */
    private static NavigationAdapter sNavigationAdapter;
    /**
     * Maps a page-type name to a bare class name; pageTypeToAction only consults it when no
     * PageType is registered under that name.
     */
    private static final Map<String, String> sPageTypeClassNameMap = new HashMap<>();
    /**
     * Filled by every PageType constructor via addPageType; registering the same name again
     * replaces the earlier entry.
     */
    private static final Map<String, PageType> sPageTypeMap = new HashMap<>();
    /**
     * PageTypes that carry a URI filter, tried in registration order; a type lands here even if
     * its name is empty and addPageType rejects it.
     */
    private static final List<PageType> sPageTypeFilter = new CopyOnWriteArrayList<>();
    /**
     * Application context set once by init; used for class loading and as the start context when
     * no activity is available.
     */
    private static Context mContext;
    /**
     * Makes init take effect only on its first call.
     */
    private static boolean mHasInit;
    /**
     * When true, addPageTypeClassName throws on names it refuses instead of silently dropping
     * them.
     */
    private static boolean mDebug;
    /**
     * Consulted in registration order just before jumpImpl; the first filter returning true takes
     * over the jump.
     */
    private static final List<JumpFilter> sJumpFilter = new CopyOnWriteArrayList<>();
    /**
     * These keys are public and mutable through their setters; changing one changes it for every
     * later parse, URI build or signature check.
     */
    public static String KEY_PAGE_TYPE = "pageType";
    public static String KEY_LAUNCH_MODE = "launchMode";
    public static String KEY_SIGN = "_sign";

    /**
     * 拦截器接口
     */
    public interface Interceptor {
        boolean intercept(Chain chain, @Nullable NavigationActionCallback navigationActionCallback);

        interface Chain {
            Action action();

            /**
             * 继续跳转
             *
             * @param action   跳转Action
             * @param callback 跳转回调
             * @return 是否被拦截
             */
            boolean proceed(Action action, @Nullable NavigationActionCallback callback);
        }
    }

    public interface JumpFilter {
        /**
         * jumpAction is a Runnable that calls jumpImpl on the already transformed action, so a
         * filter that returns true can run it later or drop it.
         */
        boolean intercept(Action action, Runnable jumpAction);
    }

    /**
     * Records a bundle key and the required flag passed to PageType.makeBundleParamsKey.
     */
    public static class BundleParamType {
        private String key;
        private boolean validation;

        public BundleParamType(String key, boolean validation) {
            this.key = key;
            this.validation = validation;
        }
    }

    /**
     * 跳转信息
     */
    public static class Action {

        /**
         * Sentinel compared by identity in jumpTo(Action, boolean), which returns true at once for
         * it without transforming or jumping.
         */
        public static final Action HANDLED = new Action(null, null);
        public String targetClassName;
        public Bundle params;
        /**
         * Passed as the third constructor argument to Dialog targets and to the adapter's
         * unknownTarget, but never put into an Intent, so Activity targets do not receive it.
         */
        public Object resultListener; // 这个不能序列化, 只能同一个进程

        public Action setTargetClassName(String targetClassName) {
            this.targetClassName = targetClassName;
            return this;
        }

        public Action setParams(Bundle params) {
            this.params = params;
            return this;
        }

        /**
         * Merges otherParams over the current params, so keys in otherParams win; a null argument
         * changes nothing. The shared Bundle.EMPTY constant is replaced by a fresh Bundle before
         * writing, while any other existing bundle is written into directly.
         */
        public Action putParams(Bundle otherParams) {
            if (otherParams == null) {
                return this;
            }
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();
            }
            this.params.putAll(otherParams);
            return this;
        }

        /**
         * Like the other add*Param methods, swaps null or Bundle.EMPTY for a new Bundle before
         * writing, then overwrites any earlier value under the same key.
         */
        public Action addStringParam(String key, String param) {
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();
            }
            this.params.putString(key, param);
            return this;
        }

        public Action addBooleanParam(String key, boolean param) {
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();
            }
            this.params.putBoolean(key, param);
            return this;
        }

        public Action addIntParam(String key, int param) {
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();
            }
            this.params.putInt(key, param);
            return this;
        }

        public Action addLongParam(String key, long param) {
            if (this.params == null || this.params == Bundle.EMPTY) {
                this.params = new Bundle();
            }
            this.params.putLong(key, param);
            return this;
        }

        public Action setResultListener(Object listener) {
            this.resultListener = listener;
            return this;
        }

        /**
         * The new Action gets its own Bundle holding the same entries, so add* calls on the copy
         * leave the original's bundle untouched; null or Bundle.EMPTY params become null, and
         * resultListener is shared.
         */
        public Action copy() {
            Bundle params = null;
            if (this.params != null && this.params != Bundle.EMPTY) {
                params = new Bundle();
                params.putAll(this.params);
            }
            return newAction(this.targetClassName).setParams(params).setResultListener(this.resultListener);
        }

        public static Action newAction(String targetClassName) {
            return new Action(targetClassName);
        }

        public Action(String targetClassName) {
            this(targetClassName, null);
        }

        /**
         * Starts from the PageType's target class and the bundle returned by getFixedParamsCopy.
         */
        public Action(PageType pageType) {
            this(pageType.targetClassName, pageType.getFixedParamsCopy());
        }

        public Action(String targetClassName, Bundle params) {
            super();
            this.targetClassName = targetClassName;
            this.params = params;
        }

        /**
         * Returns an Action from the first filtered PageType, in registration order, whose
         * filterUrl accepts the full URI string. The filter receives an extras bundle it can add
         * to: the caller's bundle when it has content, otherwise a new one. If extras is still
         * empty after the match, null is passed to toAction, so the action carries only the fixed
         * params.
         */
        private static Action paresUriToPageTypeFilter(Uri uri, Bundle bundle) {
            if (sPageTypeFilter == null || sPageTypeFilter.size() == 0) {
                return null;
            }
            Bundle extras = bundle;
            if (extras == null || extras == Bundle.EMPTY) {
                extras = new Bundle();
            }
            String url = uri.toString();
            for (PageType pageType : sPageTypeFilter) {
                if (pageType.filter != null && pageType.filter.filterUrl(url, extras)) {
                    return pageType.toAction(extras.isEmpty() ? null : extras);
                }
            }
            return null;
        }

        /**
         * Registered URI filters are tried before the adapter's transformUnknownUri; null means
         * neither recognized the URI.
         */
        private static Action parseNoHandleUrlAction(Uri uri, Bundle bundle) {
            Action action = paresUriToPageTypeFilter(uri, bundle);
            if (action != null) {
                return action;
            }
            if (sNavigationAdapter != null) {
                action = sNavigationAdapter.transformUnknownUri(uri, bundle);
                if (action != null) {
                    return action;
                }
            }
            return null;
        }

        /**
         * Without an adapter every URI counts as valid.
         */
        private static boolean validUri(Uri uri, Bundle bundle) {
            if (sNavigationAdapter != null) {
                return sNavigationAdapter.validUri(uri, bundle);
            }
            return true;
        }

        /**
         * A valid URI is first looked up by its pageType query value; an invalid URI skips that
         * lookup and goes straight to the filters and adapter. Remaining query values are then
         * added without replacing keys already in the caller's bundle or on the action. For
         * example, pageType=home&tab=2&id= with home fixing tab=1 adds nothing: tab is fixed and
         * id is empty. The caller's values are merged last and override the action's.
         */
        public static Action parse(Uri uri, Bundle params) {
            if (uri == null) {
                return null;
            }
            Action action = null;
            if (validUri(uri, params)) {
                String pageType = uri.getQueryParameter(KEY_PAGE_TYPE);
                action = pageTypeToAction(pageType);
                if (action == null) {
                    action = parseNoHandleUrlAction(uri, params);
                }
            } else {
                action = parseNoHandleUrlAction(uri, params);
            }
            if (action != null) {
                //把URL里的其他参数设置进去
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null) {
                    for (String key : keys) {
                        // 没有key，直接跳过
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        // pageType, 直接跳过
                        if (KEY_PAGE_TYPE.equals(key)) {
                            continue;
                        }

                        String value = uri.getQueryParameter(key);
                        // 没有值， 跳过
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }

                        // 参数是否被设置过了
                        if (params != null && params != Bundle.EMPTY) {
                            if (params.containsKey(key)) {
                                continue;
                            }
                        } else {
                            // The caller passed no usable bundle, so a new one collects the query
                            // values; later iterations reuse it because params is no longer null.
                            params = new Bundle();
                        }

                        // PageType里是否有固定值
                        if (action != null && action.params != null && action.params.containsKey(key)) {
                            continue;
                        }

                        // 设置getQueryParameterNames里的参数
                        params.putString(key, value);

                    }
                }
                // Query values were written into the caller's bundle when one was given, so that
                // bundle is changed by this call.
                action.putParams(params);
            }
            return action;
        }

        /**
         * A string containing "://" or starting with "/" is parsed as a URI. A string without any
         * dot is treated as a page-type name, with the caller's params merged on top. A dotted
         * string is first tried as a class name loadable by the app's class loader, and gets the
         * caller's bundle as its params when it loads. Otherwise it is parsed as a URI. Parse
         * failures are swallowed and give null.
         */
        public static Action parse(String url, Bundle params) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            if (url.contains("://") || url.startsWith("/")) {
                try {
                    return parse(Uri.parse(url), params);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                if (!url.contains(".")) {
                    Action action = pageTypeToAction(url);
                    if (action == null) {
                        return null;
                    }
                    return action.putParams(params);
                } else {
                    // 尝试直接当做类名处理
                    Class clazz = null;
                    try {
                        clazz = mContext.getClassLoader().loadClass(url);
                    } catch (Exception e) {
                        // ignore
                    }
                    if (clazz != null) {
                        return newAction(url).setParams(params);
                    }
                    try {
                        return parse(Uri.parse(url), params);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            return null;
        }

        /**
         * Goes through the interceptor chain, not straight to jumpImpl.
         */
        public boolean jumpTo() {
            return Navigation.jumpTo(this);
        }

        @Override
        public String toString() {
            return "Action{" +
                    ", targetClassName='" + targetClassName + '\'' +
                    ", params=" + params +
                    ", resultListener=" + resultListener +
                    '}';
        }
    }

    /**
     * 预定义的页面类型
     */
    public static class PageType {
        public final String pageType;
        public final String alias;
        public final String targetClassName;
        public final List<BundleParamType> bundleParamTypeList;
        private final Bundle fixedParams;
        public final IUriToPageTypeFilter filter;

        /**
         * Constructing a PageType registers it globally as a side effect: it is added to the
         * filter list each time it is built with a filter, and put into the page-type map under
         * its name.
         */
        public PageType(String pageType, String alias, String targetClassName, Bundle fixedParams, IUriToPageTypeFilter filter) {
            this.pageType = pageType;
            this.alias = alias;
            this.targetClassName = targetClassName;
            this.fixedParams = fixedParams;
            this.filter = filter;
            bundleParamTypeList = new ArrayList<>();
            if (filter != null) {
                sPageTypeFilter.add(this);
            }
            Navigation.addPageType(this);
        }

        public boolean jumpTo() {
            return jumpTo(null);
        }

        public boolean jumpTo(Bundle params) {
            Action action = toAction(params);
            return action.jumpTo();
        }

        public Action toAction() {
            return toAction(null);
        }

        /**
         * Starts from the fixed params and merges the caller's bundle over them, so a caller value
         * replaces a fixed value with the same key.
         */
        public Action toAction(Bundle params) {
            Action action = new Action(this);
            action.putParams(params);
            return action;
        }

        public Uri toUri() {
            return toUri(null);
        }

        /**
         * Builds prefix + KEY_PAGE_TYPE=pageType, then appends &key=value for every non-empty key
         * and value, with fixed params first overridden by caller params. Only values are
         * URL-encoded as UTF-8; keys and the page type are appended as they are. Without an
         * adapter the prefix is empty, so type home with id=5 gives "pageType=home&id=5".
         * Parameter order follows the bundle's key set.
         */
        public Uri toUri(Bundle params) {
            String prefix = "";
            if (sNavigationAdapter != null) {
                prefix = sNavigationAdapter.getUriPrefix();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(KEY_PAGE_TYPE + "=" + pageType);
            Bundle allParams = new Bundle();
            if (fixedParams != null) {
                allParams.putAll(fixedParams);
            }
            if (params != null) {
                allParams.putAll(params);
            }
            if (allParams.size() > 0) {
                Set<String> keys = allParams.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        Object value = allParams.get(key);
                        if (value != null) {
                            String valueStr = value.toString();
                            if (!TextUtils.isEmpty(valueStr)) {
                                try {
                                    sb.append("&" + key + "=" + URLEncoder.encode(valueStr, "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    // ignore
                                }
                            }
                        }
                    }
                }
            }
            return Uri.parse(sb.toString());
        }

        public PageType(String pageType, String alias, String targetClassName) {
            this(pageType, alias, targetClassName, null, null);
        }

        public PageType(String pageType, String alias, String targetClassName, Bundle fixedParams) {
            this(pageType, alias, targetClassName, fixedParams, null);
        }

        /**
         * The launch mode is stored under the KEY_LAUNCH_MODE value current at construction, so a
         * later setKeyLaunchMode does not rename it.
         */
        public PageType(String pageType, String alias, String targetClassName, int launchMode) {
            this(pageType, alias, targetClassName, new BundleBuilder().putInt(KEY_LAUNCH_MODE, launchMode).create());
        }

        public PageType(String pageType, String alias, String targetClassName, IUriToPageTypeFilter filter) {
            this(pageType, alias, targetClassName, (Bundle) null, filter);
        }

        public PageType(String pageType, String alias, String targetClassName, int launchMode, IUriToPageTypeFilter filter) {
            this(pageType, alias, targetClassName, new BundleBuilder().putInt(KEY_LAUNCH_MODE, launchMode).create(), filter);
        }

        public Bundle getFixedParamsCopy() {
            return fixedParams == null ? null : new BundleBuilder().putAll(fixedParams).create();
        }

        /**
         * Appends without checking for an existing entry with the same key, and returns this for
         * chaining.
         */
        public PageType makeBundleParamsKey(String bundleParamKey, boolean isRequired) {
            bundleParamTypeList.add(new BundleParamType(bundleParamKey, isRequired));
            return this;
        }
    }

    /**
     * 推出跳转实际实现
     */
    private static boolean jumpImpl(Action action) {
        // Dialog targets need a public (Context, Bundle, Object) constructor and are built with
        // the context from ActivityStack.getActivity(); a construction or show failure is logged
        // and returns false, and with no such context nothing is shown but true is returned.
        // Activity targets are started with params as extras. Anything else, including unloadable
        // names, goes to the adapter's unknownTarget, whose result is ignored.
        String targetClassName = action.targetClassName;

        Bundle params = action.params;
        // Guarantees the dialog constructor and putExtras a non-null bundle even when the action
        // has none.
        params = params != null && params != Bundle.EMPTY ? params : new Bundle();

        Class clazz = null;
        try {
            clazz = mContext.getClassLoader().loadClass(targetClassName);
        } catch (Exception e) {
            //ignore
        }
        Context context = ActivityStack.getActivity();
        if (clazz != null && Dialog.class.isAssignableFrom(clazz)) {
            if (context != null) {
                try {
                    Constructor constructor = clazz.getConstructor(new Class[]{Context.class, Bundle.class, Object.class});
                    Dialog dialog = (Dialog) constructor.newInstance(context, params, action.resultListener);
                    dialog.show();
                } catch (Exception e) {
                    Logger3.log(e);
                    return false;
                }
            }
        } else if (clazz != null && Activity.class.isAssignableFrom(clazz)) {
            Intent intent = new Intent();
            if (context == null) {
                // Starting an activity from a non-activity context, here the application, requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(mContext, action.targetClassName);
                intent.putExtras(params);
                ContextCompat.startActivity(mContext, intent, null);
            } else {
                intent.setClassName(context, action.targetClassName);
                intent.putExtras(params);
                ContextCompat.startActivity(context, intent, null);
            }
        } else {
            if (sNavigationAdapter != null) {
                sNavigationAdapter.unknownTarget(targetClassName, params, action.resultListener);
            }
        }
        return true;
    }

    private static String calcSignCode(Uri uri, Collection<String> ignoreParamKeys) {
        if (uri == null) {
            return null;
        }

        String signCode = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(uri.getScheme());
            builder.append("://");
            builder.append(uri.getAuthority());
            builder.append(uri.getPath());

            // query string 参数按照key的ascii码升序排序、value编码
            Set<String> querySet = uri.getQueryParameterNames();
            if (!querySet.isEmpty()) {
                builder.append('?');
                SortedMap<String, String> queryMap = new TreeMap<>();
                for (String key : querySet) {
                    if (key != null) {
                        if (ignoreParamKeys != null) {
                            if (ignoreParamKeys.contains(key)) {
                                continue;
                            }
                        }
                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            queryMap.put(key, value);
                        }
                    }
                }

                if (queryMap.size() > 0) {
                    Set<Map.Entry<String, String>> entrySet = queryMap.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        builder.append(entry.getKey());
                        builder.append('=');
                        builder.append(Uri.encode(entry.getValue()));
                        builder.append('&');
                    }
                    // Drops the trailing '&' left by the loop.
                    builder.deleteCharAt(builder.length() - 1);
                }
            }

            if (sNavigationAdapter != null) {
                String signKey = sNavigationAdapter.getSignKey();
                if (TextUtils.isEmpty(signKey)) {
                    signKey = "navigation";
                }
                signCode = sNavigationAdapter.encode(builder.toString() + signKey).toLowerCase();
            }
        } catch (Exception e) {
            Logger3.log(e);
        }
        return signCode;
    }

    /**
     * A registered PageType wins over the plain class-name map; the class-name route gives an
     * action without params. An empty name returns null.
     */
    private static Action pageTypeToAction(String pageType) {
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }
        PageType type = sPageTypeMap.get(pageType);
        if (type != null) {
            // Passing fixedParams back in merges the same fixed values over the fixed-params
            // bundle already on the new action.
            return type.toAction(type.fixedParams);
        } else {
            String targetClassName = sPageTypeClassNameMap.get(pageType);
            if (!TextUtils.isEmpty(targetClassName)) {
                return Action.newAction(targetClassName);
            }
        }
        return null;
    }

    /**
     * Each abstract hook is called only where sNavigationAdapter is non-null; with no adapter
     * Navigation uses its own defaults.
     */
    public abstract static class NavigationAdapter {
        @Deprecated
        public abstract String getUriPrefix();

        public abstract List<String> getUriPrefixs();

        public abstract Uri toPullUpUri(String url, String spmb);

        /**
         * 校验url是否合法
         */
        public abstract boolean validUri(@Nullable Uri url, @Nullable Bundle params);

        /**
         * 将无法识别的 uri 转换为跳转信息
         */
        public abstract Action transformUnknownUri(@Nullable Uri uri, @Nullable Bundle bundle);

        /**
         * 处理找不到目标类的跳转
         */
        public abstract boolean unknownTarget(String targetClassName, Bundle params, Object listener);

        /**
         * Called at the start of jumpTo(Action, boolean) for every action other than HANDLED;
         * returning null cancels the jump with false.
         */
        public abstract Action finalTransform(@Nullable Action action);

        /**
         * A non-null result turns on the class-existence check in jumpTo(Action, boolean) and is
         * the Action jumped to when the target class cannot be loaded.
         */
        public abstract Action defaultFallbackUrl();

        /**
         * 用于 url 签名验证的私钥
         */
        public abstract String getSignKey();

        /**
         * 对参数进行MD5加密
         *
         * @param params 参数
         * @return MD5加密后
         */
        public String encode(String params) {
            // Default hash for calcSignCode, which lowercases whatever this returns.
            return Md5Util.getMD5(params);
        }
    }

    /**
     * 添加拦截器
     *
     * @param interceptor 拦截器
     */
    public static void addInterceptor(Interceptor interceptor) {
        NavigationInterceptor.getInstance().addInterceptor(interceptor);
    }

    /**
     * Names containing '.' or '/' would send parse(String) down the class-name or URI branch, so
     * they, and names with ':', are refused: thrown in debug, dropped otherwise.
     */
    public static void addPageTypeClassName(String pageType, String className) {
        if (pageType.contains(".") || pageType.contains("/") || pageType.contains(":")) {
            if (mDebug) {
                throw new IllegalArgumentException("Does not support pageType: " + pageType);
            }
        } else {
            sPageTypeClassNameMap.put(pageType, className);
        }
    }

    /**
     * Null PageTypes or empty names are ignored; an existing entry with the same name is replaced.
     */
    public static void addPageType(PageType pageType) {
        if (pageType == null || TextUtils.isEmpty(pageType.pageType)) {
            return;
        } else {
            sPageTypeMap.put(pageType.pageType, pageType);
        }
    }

    public static Map<String, PageType> getPageTypeMap() {
        // Returns the live routing map itself, so changes made through it affect later lookups.
        return sPageTypeMap;
    }

    public static Map<String, String> getPageTypeClassNameMap() {
        return sPageTypeClassNameMap;
    }

    /**
     * The URI must carry a KEY_SIGN value equal to the code recomputed over the URI with that key
     * excluded. With no adapter calcSignCode returns null, so every URI fails this check.
     */
    public static boolean checkUrlSignature(Uri uri) {
        if (uri == null) {
            // 没有URI, 当作非法处理
            return false;
        }

        String targetSign = uri.getQueryParameter(Navigation.KEY_SIGN);
        if (targetSign == null || targetSign.length() == 0) {
            // URL 上没有签名, 返回false
            Logger3.log("Navigation >> check sign fail, target url does not have signature: %s", uri);
            return false;
        }

        if (!targetSign.equals(calcSignCode(uri, Collections.singleton(Navigation.KEY_SIGN)))) {
            // 签名不一致
            Logger3.log("Navigation >> check sign fail, signature mismatch: %s", uri);
            return false;
        }
        return true;
    }

    public static PageType findPageType(String pageType) {
        if (sPageTypeMap.containsKey(pageType)) {
            return sPageTypeMap.get(pageType);
        }
        return null;
    }

    public static String findPageTypeClassName(String pageType) {
        if (sPageTypeClassNameMap.containsKey(pageType)) {
            return sPageTypeClassNameMap.get(pageType);
        }
        return null;
    }

    /**
     * 初始化方法
     *
     * @param application 需要传入app的application，以生成context
     */
    public static void init(Application application) {
        // Later calls keep the first application and do not re-run ActivityStack.init.
        if (!mHasInit) {
            mHasInit = true;
            mContext = application;
            ActivityStack.init(application);
        }
    }

    /**
     * 重新设置URI 前面的 key, 默认是使用 pageType=xxx 的方式跳转
     */
    public static void setKeyPageType(String pageType) {
        // Affects the pageType lookup and skipping in parse(Uri) and the key written by toUri for
        // every PageType.
        Navigation.KEY_PAGE_TYPE = pageType;
    }

    /**
     * LaunchMode 使用的key
     */
    public static void setKeyLaunchMode(String key) {
        Navigation.KEY_LAUNCH_MODE = key;
    }

    /**
     * 用于 URL 参数校验的 签名 key, 默认为 _sign
     */
    public static void setKeySign(String key) {
        // Changes both the parameter appended by signUrl and the one read and excluded by
        // checkUrlSignature.
        Navigation.KEY_SIGN = key;
    }

    public static void setNavigationAdapter(NavigationAdapter adapter) {
        Navigation.sNavigationAdapter = adapter;
    }

    /**
     * Registering the same filter twice keeps one entry, judged by equals.
     */
    public static void registerJumpFilter(JumpFilter jumpFilter) {
        if (!sJumpFilter.contains(jumpFilter)) {
            sJumpFilter.add(jumpFilter);
        }
    }

    public static void unregisterJumpFilter(JumpFilter jumpFilter) {
        sJumpFilter.remove(jumpFilter);
    }

    /**
     * Computes the code without any existing KEY_SIGN value and appends it as a new query
     * parameter; with no adapter, or when signing fails, the URL is returned as given.
     */
    public static String signUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String sign = calcSignCode(uri, Collections.singleton(Navigation.KEY_SIGN));
        if (sign != null) {
            uri = uri.buildUpon().appendQueryParameter(Navigation.KEY_SIGN, sign).build();
            return uri.toString();
        }
        return url;
    }

    public static boolean jumpTo(Uri uri, Bundle params) {
        return jumpTo(Action.parse(uri, params));
    }

    public static boolean jumpTo(String url, Bundle params) {
        return jumpTo(Action.parse(url, params));
    }

    public static boolean jumpTo(Class clazz, Bundle params) {
        if (clazz == null) {
            return false;
        }
        // The class is addressed by its name and the caller's bundle becomes the params as they
        // are.
        return Action.newAction(clazz.getName()).setParams(params).jumpTo();
    }

    @Nullable
    public static Uri toPullUpUri(String url, String spmb) {
        // Without an adapter this String version returns null, while the Uri version returns its
        // input.
        if (Navigation.sNavigationAdapter == null) {
            return null;
        }
        return Navigation.sNavigationAdapter.toPullUpUri(url, spmb);
    }

    @Nullable
    public static Uri toPullUpUri(Uri url, String spmb) {
        if (url == null) {
            return null;
        }
        if (Navigation.sNavigationAdapter == null) {
            return url;
        }
        return Navigation.sNavigationAdapter.toPullUpUri(url.toString(), spmb);
    }

    public static boolean jumpTo(PageType pageType) {
        return pageType.jumpTo();
    }

    public static boolean jumpTo(PageType pageType, Bundle params) {
        return pageType.jumpTo(params);
    }

    public static boolean jumpTo(Action action) {
        return jumpTo(action, null);
    }

    /**
     * Public entry for actions: the interceptor chain decides whether and how the jump proceeds.
     */
    public static boolean jumpTo(Action action, NavigationActionCallback callback) {
        return NavigationInterceptor
                .getInstance()
                .execute(action, callback);
    }

    /**
     * fallbacked marks a jump that is already the fallback, so a missing fallback class is not
     * redirected again and ends in jumpImpl's unknownTarget. When the adapter has a fallback, any
     * target name the class loader cannot load, including names meant for unknownTarget, is
     * redirected to it. The fallback jump bypasses the interceptor chain.
     */
    public static boolean jumpTo(Action action, boolean fallbacked) {
        if (action == Action.HANDLED) {
            // 已经处理了
            return true;
        }
        if (sNavigationAdapter != null && action != null) {
            action = sNavigationAdapter.finalTransform(action);
        }
        if (action == null) {
            return false;
        }
        final String targetClassName = action.targetClassName;
        if (TextUtils.isEmpty(targetClassName)) {
            return false;
        }
        if (sNavigationAdapter != null && sNavigationAdapter.defaultFallbackUrl() != null) {
            Class clazz = null;
            try {
                clazz = mContext.getClassLoader().loadClass(targetClassName);
            } catch (Exception e) {
                Logger3.log(e);
            }
            if (clazz == null && !fallbacked) {
                return jumpTo(sNavigationAdapter.defaultFallbackUrl(), true);
            }
        }
        final Action finalAction = action;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                jumpImpl(finalAction);
            }
        };
        // A filter that takes over makes this method return false even if it later runs the
        // Runnable.
        for (JumpFilter jumpFilter : sJumpFilter) {
            if (jumpFilter.intercept(action, runnable)) {
                // 使用者接管跳转
                return false;
            }
        }
        return jumpImpl(action);

    }

    /**
     * 设置是否调试环境
     *
     * @param debug 是否是调试环境
     */
    public static void setDebug(boolean debug) {
        // Only read by addPageTypeClassName, to choose between throwing and dropping a refused
        // name.
        mDebug = debug;
    }
}
