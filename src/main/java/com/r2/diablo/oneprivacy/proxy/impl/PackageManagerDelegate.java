/*
 * Routes a fixed set of PackageManager queries through per-query PrivacyApiProxy instances. Each
 * public method passes the PackageManager, the platform method name as a string and its arguments
 * to the proxy held for that query, then returns whatever that proxy gives back. Every field is
 * final and built once per delegate, so repeated calls on one delegate reuse the same proxy for a
 * given query. The two single-item lookups by package name carry a default getter that throws,
 * while the three list queries name a concrete list class through getNewType.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.info.dto.ApplicationInfoList;
import com.r2.diablo.oneprivacy.info.dto.PackageInfoList;
import com.r2.diablo.oneprivacy.info.dto.ResolveInfoList;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.List;

import org.joor.ReflectException;

@Keep
public final class PackageManagerDelegate {
    /**
     * The empty braces make this an anonymous subclass, so the PrivacyApiProxy<Intent> type
     * argument stays readable at runtime through the class's generic superclass; this proxy is
     * built without a ValueGetter.
     */
    private final PrivacyApiProxy<Intent> mLaunchIntentForPackageProxy = new PrivacyApiProxy<Intent>() {};

    private final PrivacyApiProxy<List<ResolveInfo>> mQueryIntentActivitiesAsUserProxy = new PrivacyApiProxy<List<ResolveInfo>>() {
        @Override
        protected Type getNewType() {
            // Supplies the concrete ResolveInfoList class in place of the erased List<ResolveInfo>
            // type argument.
            return ResolveInfoList.class;
        }
    };

    private final PrivacyApiProxy<ResolveInfo> mResolveIntentActivitiesAsUserProxy = new PrivacyApiProxy<ResolveInfo>() {};

    // 默认值：抛出与系统一致的 NameNotFoundException
    private final PrivacyApiProxy<PackageInfo> mPackageInfoProxy = new PrivacyApiProxy<PackageInfo>(new ValueGetter<PackageInfo>() {
        @Override
        public PackageInfo getDefault(ApiCall call) {
            // Nesting the NameNotFoundException inside InvocationTargetException and then
            // ReflectException puts it where a failed reflective call would carry it; its message
            // is the call's argument string.
            throw new ReflectException(
                    new InvocationTargetException(new PackageManager.NameNotFoundException(call.getArgsString())));
        }
    })
    {};

    private final PrivacyApiProxy<ApplicationInfo> mApplicationInfoProxy = new PrivacyApiProxy<ApplicationInfo>(new ValueGetter<ApplicationInfo>() {
        // Same throwing default as the package-info proxy, here for getApplicationInfo.
        @Override
        public ApplicationInfo getDefault(ApiCall call) {
            throw new ReflectException(
                    new InvocationTargetException(new PackageManager.NameNotFoundException(call.getArgsString())));
        }
    })
    {};

    private final PrivacyApiProxy<List<PackageInfo>> mInstalledPackagesProxy = new PrivacyApiProxy<List<PackageInfo>>() {
        @Override
        protected Type getNewType() {
            return PackageInfoList.class;
        }
    };

    private final PrivacyApiProxy<List<ApplicationInfo>> mInstalledApplicationsProxy = new PrivacyApiProxy<List<ApplicationInfo>>() {
        @Override
        protected Type getNewType() {
            return ApplicationInfoList.class;
        }
    };

    public ApplicationInfo getApplicationInfo( PackageManager pm, String packageName, int flags) {
        return mApplicationInfoProxy.proxy(pm, "getApplicationInfo", packageName, flags);
    }

    public List<ApplicationInfo> getInstalledApplications(PackageManager pm, int flags) {
        return mInstalledApplicationsProxy.proxy(pm, "getInstalledApplications", flags);
    }

    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        return mInstalledPackagesProxy.proxy(pm, "getInstalledPackages", flags);
    }

    public Intent getLaunchIntentForPackage(PackageManager pm, String packageName) {
        return mLaunchIntentForPackageProxy.proxy(pm, "getLaunchIntentForPackage", packageName);
    }

    public PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) {
        return  mPackageInfoProxy.proxy(pm, "getPackageInfo", packageName, flags);
    }

    public List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent,
					   int flags) {
        // Uses the proxy field named for the as-user query but passes the plain
        // queryIntentActivities name, with the intent and flags in that order.
        return mQueryIntentActivitiesAsUserProxy.proxy(pm, "queryIntentActivities", intent, flags);
    }

    public ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags){
        return mResolveIntentActivitiesAsUserProxy.proxy(pm, "resolveActivity", intent, flags);
    }

}
