/*
 * Redirects navigation for A/B tests: each registered source page type maps to a replacement page
 * type, and the router's page-type and class-name tables are used to mirror that redirect at the
 * level of target class names. init sets the event bus and router table, registerRouterMapping
 * merges in Navigation's tables, and registerAbPageTypeFilter should run after both so class-level
 * entries can be resolved. Lookup methods then report whether a page type or class is redirected
 * and what it becomes, and appendAbBundle writes test ids and extra parameters into the launch
 * Bundle and publishes a RouterABHitEvent. Every method first checks the static surgeon flag and,
 * when it supports that method's id, hands the call over and skips its own body.
 */
package com.r2.diablo.base.links;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.components.EventBus;
import com.r2.diablo.base.events.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import AppLog.Logger3;

import org.json.JSONObject;

public class DiablobaseLinksMapping {

  // 热修复分发标记
  private static transient ISurgeon $surgeonFlag;

  /**
   * Source page type to replacement page type. Like the other ConcurrentHashMaps here, it throws
   * NullPointerException on a null key or value, so registering with a null id or filter fails.
   */
  private Map<String, String> mFilterAbPageTypeMaps = new ConcurrentHashMap<>();
  /**
   * Source target class name to replacement target class name, filled only when both page types
   * resolve to class names.
   */
  private Map<String, String> mFilterAbClassMaps = new ConcurrentHashMap<>();
  /**
   * Source target class name back to its source page type, so class-based lookups can reach the id
   * maps, which are keyed by page type.
   */
  private Map<String, String> mFilterAbPageTypeClassMaps = new ConcurrentHashMap<>();
  private Map<String, String> mFilterAbMaps = new ConcurrentHashMap<>();
  private Map<String, String> mFilterAbExpIdMaps = new ConcurrentHashMap<>();
  private Map<String, AbPageTypeFilter> mFilterAbPageTypeObjectMaps = new ConcurrentHashMap<>();

  /**
   * Plain HashMaps, unlike the filter maps above, with no synchronization of their own.
   */
  private HashMap<String, Navigation.PageType> mRouterMapping = new HashMap<>();
  private HashMap<String, String> mRouterClassMapping = new HashMap<>();

  private EventBus mEventBus;

  public static final String KEY_AB_TEST_ID = "ab_test_id";
  public static final String KEY_AB_EXP_ID = "ab_exp_id";

  public void init(EventBus eventBus, HashMap<String, Navigation.PageType> mapping) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1392141421")) {
      surgeon.surgeon$dispatch("-1392141421", new Object[]{this, eventBus, mapping});
      return;
    }
    mEventBus = eventBus;

    // Only these three maps are reset; the class, id, exp-id and filter-object maps and the
    // class-name router table keep their entries across calls.
    mFilterAbPageTypeMaps.clear();
    mFilterAbPageTypeClassMaps.clear();
    mRouterMapping.clear();

    // A null mapping leaves the router table empty rather than failing.
    if (mapping == null) {
      mRouterMapping.putAll(new HashMap<String, Navigation.PageType>());
    } else {
      mRouterMapping.putAll(mapping);
    }
  }

  public void registerAbPageTypeFilter(String fromPageType, String
      toPageType, String abTestId,
      String abExpId, AbPageTypeFilter abParamFilter) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1818428742")) {
      surgeon.surgeon$dispatch("1818428742",
          new Object[]{this, fromPageType, toPageType, abTestId, abExpId, abParamFilter});
      return;
    }
    // Registering the same fromPageType again overwrites every entry for it.
    mFilterAbPageTypeMaps.put(fromPageType, toPageType);
    mFilterAbMaps.put(fromPageType, abTestId);
    mFilterAbExpIdMaps.put(fromPageType, abExpId);
    mFilterAbPageTypeObjectMaps.put(fromPageType, abParamFilter);

    // 注册 pageType 过滤器
    registerABPageTypeClassFilter(fromPageType, toPageType);
  }

  public void registerAbPageTypeFilter(String fromPageType, String toPageType, String abTestId,
      String abExpId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1544962518")) {
      surgeon.surgeon$dispatch("-1544962518",
          new Object[]{this, fromPageType, toPageType, abTestId, abExpId});
      return;
    }
    // No filter object is stored here, so the conditional check passes unconditionally unless an
    // earlier call with a filter left one for this page type.
    mFilterAbPageTypeMaps.put(fromPageType, toPageType);
    mFilterAbMaps.put(fromPageType, abTestId);
    mFilterAbExpIdMaps.put(fromPageType, abExpId);

    // 注册 pageType 过滤器
    registerABPageTypeClassFilter(fromPageType, toPageType);
  }

  /**
   * 设置 pageType 的过滤器，如果是 ab 的情况，需要使用 registerAbPageTypeFilter 函数进行设置
   */
  private void registerABPageTypeClassFilter(String fromPageType, String toPageType) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "153325428")) {
      surgeon.surgeon$dispatch("153325428", new Object[]{this, fromPageType, toPageType});
      return;
    }
    // Resolves both page types to class names, first through PageType.targetClassName and then
    // through the class-name table, whose matches override the first pass. The early break tests
    // the combined result, so once both are known the second loop stops after its first entry.
    String fromTarget = "";
    String toTarget = "";

    for (Map.Entry<String, Navigation.PageType> item : mRouterMapping.entrySet()) {
      if (item.getKey().equals(fromPageType)) {
        fromTarget = item.getValue().targetClassName;
      }

      if (item.getKey().equals(toPageType)) {
        toTarget = item.getValue().targetClassName;
      }

      if (!TextUtils.isEmpty(fromTarget) && !TextUtils.isEmpty(toTarget)) {
        break;
      }
    }

    for (Map.Entry<String, String> item : mRouterClassMapping.entrySet()) {

      if (item.getKey().equals(fromPageType)) {
        fromTarget = item.getValue();
      }

      if (item.getKey().equals(toPageType)) {
        toTarget = item.getValue();
      }

      if (!TextUtils.isEmpty(fromTarget) && !TextUtils.isEmpty(toTarget)) {
        break;
      }
    }

    // If either side is unresolved, only the page-type redirect exists. Example: "a" resolving to
    // X and "b" to Y gives X→Y in the class map and X→"a" in the reverse map.
    if (!TextUtils.isEmpty(fromTarget) && !TextUtils.isEmpty(toTarget)) {
      mFilterAbClassMaps.put(fromTarget, toTarget);
      mFilterAbPageTypeClassMaps.put(fromTarget, fromPageType);
    }
  }

  public boolean hasFilterPageType(String pageUrl) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1536895286")) {
      return (Boolean) surgeon.surgeon$dispatch("1536895286", new Object[]{this, pageUrl});
    }
    // Same test as hitPageType: only presence of a registration, with no condition applied.
    return mFilterAbPageTypeMaps.containsKey(pageUrl);
  }

  public boolean hasFilterTargetClass(String targetClass) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1979405696")) {
      return (Boolean) surgeon.surgeon$dispatch("-1979405696", new Object[]{this, targetClass});
    }
    return mFilterAbPageTypeClassMaps.containsKey(targetClass);
  }

  public String filterPageType(String pageUrl) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "326246608")) {
      return (String) surgeon.surgeon$dispatch("326246608", new Object[]{this, pageUrl});
    }
    // Example: with "a"→"b" registered, "a" returns "b"; any unregistered value comes back
    // unchanged.
    if (mFilterAbPageTypeMaps.containsKey(pageUrl)) {
      return mFilterAbPageTypeMaps.get(pageUrl);
    }
    return pageUrl;
  }

  public String filterTargetClass(String className) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1474716862")) {
      return (String) surgeon.surgeon$dispatch("-1474716862", new Object[]{this, className});
    }
    // The presence check uses the reverse map, which is always written together with
    // mFilterAbClassMaps, so the get finds a value.
    if (hasFilterTargetClass(className)) {
      return mFilterAbClassMaps.get(className);
    }
    return className;
  }

  public void registerRouterMapping() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1693543649")) {
      surgeon.surgeon$dispatch("1693543649", new Object[]{this});
      return;
    }
    // putAll merges, overwriting existing keys without clearing, so calling this after init adds
    // Navigation's entries to any passed-in mapping.
    mRouterClassMapping.putAll(Navigation.getPageTypeClassNameMap());
    mRouterMapping.putAll(Navigation.getPageTypeMap());
  }

  public Navigation.PageType filterTargetPageType(Navigation.PageType currentType) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1505535211")) {
      return (Navigation.PageType) surgeon.surgeon$dispatch("-1505535211",
          new Object[]{this, currentType});
    }
    Navigation.PageType newType = currentType;
    // currentType must be non-null. If the replacement page type is missing from the router table,
    // the original is returned; the class-name table is not consulted.
    if (mFilterAbPageTypeMaps.containsKey(currentType.pageType)) {
      String filterType = mFilterAbPageTypeMaps.get(currentType.pageType);
      if (mRouterMapping.containsKey(filterType)) {
        newType = mRouterMapping.get(filterType);
      }

    }
    return newType;
  }

  /**
   * 对重定向的页面的路由进行校验,判断某个字段是否满足重定向的条件
   */
  public boolean hasFilterPageType(String pageUrl, Bundle bundle) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1503230566")) {
      return (Boolean) surgeon.surgeon$dispatch("1503230566", new Object[]{this, pageUrl, bundle});
    }
    // Each condition key must exist in the bundle with a value equal to the condition's string; a
    // non-String bundle value such as the int 2 never equals "2". Example: condition {"tab":"2"}
    // passes only for a bundle with tab="2". A null bundle or a null value throws inside the try
    // and yields false, while a null condition passes.
    if (hasFilterPageType(pageUrl)) {
      if(mFilterAbPageTypeObjectMaps.containsKey(pageUrl)){

        try {
          AbPageTypeFilter abFilter = mFilterAbPageTypeObjectMaps.get(pageUrl);
          JSONObject jsonObject = abFilter.getCondition();

          if (jsonObject == null) {
            return true;
          } else {

            Iterator<String> itKeys = jsonObject.keys();
            while (itKeys.hasNext()) {
              String key = itKeys.next();
              String targetValue = jsonObject.getString(key);

              if (!bundle.containsKey(key) || !bundle.get(key).equals(targetValue)) {
                return false;
              }
            }
          }
        } catch (Exception e) {
          Logger3.log(e);
          return false;
        }


        return true;
      }

      // 默认直接返回true
      return true;
    }
    return false;
  }

  /**
   * 追加 app 设置的参数到 bundle 上
   */
  public Bundle appendAbBundle(String type, String fromPage, Bundle
      bundle) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-981207430")) {
      return (Bundle) surgeon.surgeon$dispatch("-981207430",
          new Object[]{this, type, fromPage, bundle});
    }
    // Defaults stay empty strings, so the hit event carries "" for an id that was never
    // registered.
    String abTestId = "";
    if (mFilterAbMaps.containsKey(type)) {
      abTestId = mFilterAbMaps.get(type);
      bundle.putString(KEY_AB_TEST_ID, abTestId);
    }
    String abExpId = "";
    if (mFilterAbExpIdMaps.containsKey(type)) {
      abExpId = mFilterAbExpIdMaps.get(type);
      bundle.putString(KEY_AB_EXP_ID, abExpId);
    }

    /**
     * 将 paramMap 中 key=value 形式的参数直接添加到bundle中
     */
    if (mFilterAbPageTypeObjectMaps.containsKey(type)) {
      AbPageTypeFilter abFilter = mFilterAbPageTypeObjectMaps.get(type);
      if (null != abFilter.getParamMap()) {

        try {
          // Only the values of the param map are used: each must look like "key=value" and becomes
          // a bundle entry, so {"p1":"source=ab"} puts source="ab"; values without '=' are
          // skipped. On an exception, entries already added stay, and the event is still
          // published.
          Iterator<?> itKeys = abFilter.getParamMap().keys();
          while (itKeys.hasNext()) {
            String key = (String) itKeys.next();
            String nextValue = abFilter.getParamMap().getString(key);

            if (!TextUtils.isEmpty(nextValue) && nextValue.contains("=")) {
              // The value is split at the first '='. "a=b=c" puts a="b=c", "=v" puts an empty
              // key, and "k=" puts k="".
              String[] paramValueArray = nextValue.split("=", 2);
              bundle.putString(paramValueArray[0], paramValueArray[1]);
            }

          }
        } catch (Exception e1) {
          Logger3.log(e1);
        }
      }

    }
    // Published on every call, even when type has no registration; init must have set the event
    // bus first.
    mEventBus.publish(new Event<>(RouterABHitEvent.class, new RouterABHitEvent(type, fromPage,
        abTestId, abExpId)));
    return bundle;
  }

  /**
   * 追加 app 设置的参数到 bundle 上
   */
  public Bundle appendAbBundle(Class clazz, String fromPage, Bundle
      bundle) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1133250555")) {
      return (Bundle) surgeon.surgeon$dispatch("1133250555",
          new Object[]{this, clazz, fromPage, bundle});
    }
    String abTestId = "";
    String abExpId = "";
    // Unregistered classes return early with no event, and this overload never applies a filter's
    // param map.
    if (!mFilterAbPageTypeClassMaps.containsKey(clazz.getName())) {
      return bundle;
    }

    String typeUrl = mFilterAbPageTypeClassMaps.get(clazz.getName());
    if (mFilterAbMaps.containsKey(typeUrl)) {
      abTestId = mFilterAbMaps.get(typeUrl);
      bundle.putString(KEY_AB_TEST_ID, abTestId);
    }

    if (mFilterAbExpIdMaps.containsKey(typeUrl)) {
      abExpId = mFilterAbExpIdMaps.get(typeUrl);
      bundle.putString(KEY_AB_EXP_ID, abExpId);
    }
    mEventBus.publish(new Event<>(RouterABHitEvent.class, new RouterABHitEvent(typeUrl, fromPage,
        abTestId, abExpId)));
    return bundle;
  }

  public boolean hitPageType(String type) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-423649675")) {
      return (Boolean) surgeon.surgeon$dispatch("-423649675", new Object[]{this, type});
    }
    return mFilterAbPageTypeMaps.containsKey(type);
  }

  public List<String> getAllRouterPath() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1815557031")) {
      return (List<String>) surgeon.surgeon$dispatch("-1815557031", new Object[]{this});
    }
    // Union of keys from both router tables in HashMap iteration order, with duplicates dropped by
    // a linear contains check.
    List<String> pageTypes = new ArrayList<>();
    for (Map.Entry<String, Navigation.PageType> item : mRouterMapping.entrySet()) {
      if (!pageTypes.contains(item.getKey())) {
        pageTypes.add(item.getKey());
      }
    }

    for (Map.Entry<String, String> item : mRouterClassMapping.entrySet()) {
      if (!pageTypes.contains(item.getKey())) {
        pageTypes.add(item.getKey());
      }
    }
    return pageTypes;
  }
}
