/*
 * Routes UsageStatsManager.queryUsageStats through a proxy tied to PACKAGE_USAGE_STATS. The
 * proxy's permission check is replaced by an app-ops lookup, and its result type is given as
 * UsageStatsList.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.info.dto.UsageStatsList;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.AppOpsPermissionChecker;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

@Keep
public class UsageStatsManagerDelegate {

    private final PrivacyApiProxy<List<UsageStats>> mUsageStatsProxy = new PrivacyApiProxy<List<UsageStats>>(Manifest.permission.PACKAGE_USAGE_STATS) {
        @Override
        protected boolean hasAppOpsStatusPermission() {
            // PACKAGE_USAGE_STATS is granted through app ops, not at runtime, so the check asks
            // AppOpsPermissionChecker using OPSTR_GET_USAGE_STATS. If the proxy's dependence
            // permissions do not list it, the method returns false.
            if (Arrays.asList(getDependencePermissions()).contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                return AppOpsPermissionChecker.isGranted(OnePrivacyManager.get().getContext(),
                        AppOpsManager.OPSTR_GET_USAGE_STATS, Manifest.permission.PACKAGE_USAGE_STATS);
            }
            return false;
        }

        @Override
        protected Type getNewType() {
            // Gives a concrete class in place of the erased List<UsageStats> type argument.
            return UsageStatsList.class;
        }
    };

    public List<UsageStats> queryUsageStats(UsageStatsManager manager, int intervalType, long beginTime, long endTime) {
        return mUsageStatsProxy.proxy(manager, "queryUsageStats", intervalType, beginTime, endTime);

    }

}
