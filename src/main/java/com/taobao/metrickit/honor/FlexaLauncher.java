/*
 * Entry point that wires the metric modules in this package into the shared metric framework when
 * init is called with a bundle. init reads the MetricContext and the previous launch session from
 * the bundle and sets the report header. It then starts four event sources on the context's
 * handler and registers, with MetricProcessorManager, each metric processor whose switch is
 * enabled. The exit-metric processor for the previous process is registered only when a stored
 * file for that session exists.
 */
package com.taobao.metrickit.honor;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.split.api.IFeatureInitial;
import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.SwitchConfig;
import com.taobao.metrickit.event.EventCenter;
import com.taobao.metrickit.honor.collector.powerthermal.TemperatureChangeCollector;
import com.taobao.metrickit.honor.event.exit.AppExitEventSource;
import com.taobao.metrickit.honor.event.powerthermal.PowerThermalEventSource;
import com.taobao.metrickit.honor.event.pressure.PressureEventSource;
import com.taobao.metrickit.honor.event.stabilty.StabilityEventSource;
import com.taobao.metrickit.honor.processor.exit.AppExitProcessor;
import com.taobao.metrickit.honor.processor.powerthermal.PowerThermalProcessor;
import com.taobao.metrickit.honor.processor.pressure.PressureCounterProcessor;
import com.taobao.metrickit.honor.processor.pressure.TemperatureRiseProcessor;
import com.taobao.metrickit.honor.processor.stability.ANRProcessor;
import com.taobao.metrickit.honor.processor.stability.TombstoneProcessor;
import com.taobao.metrickit.model.FileDomainStorage;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.model.SpDomainStorage;
import com.taobao.metrickit.model.HeaderInfo;
import com.taobao.metrickit.processor.MetricProcessorManager;

import java.io.File;
import java.util.Date;

import header.HeaderBuilder;

@Keep
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FlexaLauncher implements IFeatureInitial {

    private void initEventSource(MetricContext appContext) {
        // All four sources share the context's default handler, so their listener bookkeeping and
        // asynchronous dispatch run on that one thread.
        EventCenter.getInstance().startEventSource(new PowerThermalEventSource(appContext.getDefaultInnerHandler()), appContext);
        EventCenter.getInstance().startEventSource(new PressureEventSource(appContext.getDefaultInnerHandler()), appContext);
        EventCenter.getInstance().startEventSource(new StabilityEventSource(appContext.getDefaultInnerHandler()), appContext);
        EventCenter.getInstance().startEventSource(new AppExitEventSource(appContext.getDefaultInnerHandler()), appContext);
    }

    private void initHeader(Application app) {
        // The header and version live in static fields of HeaderInfo, so this overwrites any
        // values set earlier.
        HeaderInfo.header = HeaderBuilder.build(app);
        HeaderInfo.version = "2.0.0.1";
    }

    private static void initLastProcessMetric(Application app, MetricContext appContext, long lastLaunchSession) {
        // The path joins the storage directory with a name built from the current date, formatted
        // by SIMPLE_DATE_FORMAT, and the previous session, so the lookup depends on both.
        File lastProcessMetricFile = new File(FileDomainStorage.path(app) + FileDomainStorage.makeFileName(
                IDomainStorage.SIMPLE_DATE_FORMAT.format(new Date()), lastLaunchSession));
        // Both the switch and the file are required; otherwise no exit processor is registered for
        // this launch.
        if (SwitchConfig.isEnabled("switch_honor_killed_metric") && lastProcessMetricFile.exists()) {
            // This storage is opened with the previous session id, unlike the processors in
            // initMetric, which use LAUNCH_SESSION or shared preferences.
            AppExitProcessor appExitProcessor = new AppExitProcessor(appContext, new FileDomainStorage(app, "honorApplicationExitMetrics", lastLaunchSession),
                    new DefaultCollector());
            MetricProcessorManager.getInstance().record("switch_honor_killed_metric", appExitProcessor);
        }
    }

    private void initMetric(Application app, MetricContext appContext) {
        // Each processor is created only when its switch is on and is registered under that same
        // switch name; each one pairs a storage with a collector, which is DefaultCollector for
        // every processor but temperature rise.
        if (SwitchConfig.isEnabled("switch_honor_power_thermal_metric")) {
            PowerThermalProcessor powerThermalProcessor = new PowerThermalProcessor(appContext,
                    new SpDomainStorage(app, "honorPowerThermal"), new FileDomainStorage(app, "honorPowerThermal", IDomainStorage.LAUNCH_SESSION),
                    new DefaultCollector());
            MetricProcessorManager.getInstance().record("switch_honor_power_thermal_metric", powerThermalProcessor);
        }
        if (SwitchConfig.isEnabled("switch_honor_pressure_counter_metric")) {
            PressureCounterProcessor pressureCounterProcessor = new PressureCounterProcessor(appContext, new SpDomainStorage(app, "honorPressure"),
                    new DefaultCollector());
            MetricProcessorManager.getInstance().record("switch_honor_pressure_counter_metric", pressureCounterProcessor);
        }
        if (SwitchConfig.isEnabled("switch_honor_anr_metric")) {
            ANRProcessor anrProcessor = new ANRProcessor(appContext, new SpDomainStorage(app, "anr"), new DefaultCollector());
            MetricProcessorManager.getInstance().record("switch_honor_anr_metric", anrProcessor);
        }
        if (SwitchConfig.isEnabled("switch_honor_tombstone_metric")) {
            TombstoneProcessor tombstoneProcessor = new TombstoneProcessor(appContext, new SpDomainStorage(app, "tombstone"), new DefaultCollector());
            MetricProcessorManager.getInstance().record("switch_honor_tombstone_metric", tombstoneProcessor);
        }
        // Temperature rise uses the same honorPressure name as the pressure counter's preference
        // storage, but as file storage for the current session, and it uses a collector built from
        // the Application.
        if (SwitchConfig.isEnabled("switch_honor_temperature_rise_metric")) {
            TemperatureRiseProcessor temperatureRiseProcessor =
                    new TemperatureRiseProcessor(appContext, new FileDomainStorage(app, "honorPressure", IDomainStorage.LAUNCH_SESSION),
                            new TemperatureChangeCollector(app));
            MetricProcessorManager.getInstance().record("switch_honor_temperature_rise_metric", temperatureRiseProcessor);
        }
    }

    @Override
    public void init(Application application, Bundle bundle) {
        // The bundle must carry a MetricContext under "context"; when it is missing, the cast
        // yields null and the first call on appContext in initEventSource throws.
        MetricContext appContext = (MetricContext) bundle.getSerializable("context");
        // A missing lastLaunchSession reads as 0.
        long lastLaunchSession = bundle.getLong("lastLaunchSession");
        bundle.getInt("lastPid");
        // The header is set before any event source or processor is created.
        initHeader(application);
        initEventSource(appContext);
        initMetric(application, appContext);
        initLastProcessMetric(application, appContext, lastLaunchSession);
    }
}
