/*
 * Keeps one record of the latest application exit for each process, taken from event 61 (a process
 * name plus exit details). The process name picks the storage subdomain, so each exit of a process
 * rewrites the same keys there.
 */
package com.taobao.metrickit.honor.processor.exit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.CollectResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

/**
 * application exit record, stored per process name
 *
 */
public class AppExitProcessor extends MetricProcessor<DefaultCollector, CollectResult> {

    public AppExitProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull DefaultCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 61 };
    }

    @Override
    protected void doProcess(@NonNull CollectResult data) {
        // Without a process name there is no subdomain to write to, so the event is dropped.
        String processName = data.getEventStringData("processName");
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        // A missing happenTime or pid is stored as -1, which marks an absent value. The four puts
        // are saved together by the single commit.
        getStorage().getSubDomain(processName).getEditor()
            .putLong("happenTime", data.getEventLongData("happenTime", -1L))
            .putInt("pid", data.getEventIntData("pid", -1))
            .putString("type", data.getEventStringData("type"))
            .putString("diagInfo", data.getEventStringData("diagInfo"))
            .commit();
    }
}
