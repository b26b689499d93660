// Stand-in for the APM monitor (com.taobao.monitor.procedure): the procedures of the live activities and
// fragments, kept by the launch monitor (com.taobao.monitor.adapter.ApmMonitor).
package com.taobao.monitor.procedure;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ProcedureManagerProxy {
    public static final ProcedureManagerProxy PROXY = new ProcedureManagerProxy();

    private final Map<Object, Procedure> procedures = new WeakHashMap<>();
    private Procedure currentActivityProcedure;

    public synchronized IProcedure getFragmentProcedure(Fragment fragment) {
        return procedures.get(fragment);
    }

    public synchronized IProcedure getCurrentActivityProcedure() {
        return currentActivityProcedure;
    }

    public synchronized void begin(Object page, boolean activity) {
        Procedure procedure = new Procedure(page.getClass().getName());
        procedures.put(page, procedure);
        if (activity) {
            currentActivityProcedure = procedure;
        }
    }

    public synchronized void resumed(Object activity) {
        Procedure procedure = procedures.get(activity);
        if (procedure != null) {
            currentActivityProcedure = procedure;
        }
    }

    public synchronized void end(Object page) {
        Procedure procedure = procedures.remove(page);
        if (procedure != null) {
            procedure.end();
            if (procedure == currentActivityProcedure) {
                currentActivityProcedure = null;
            }
        }
    }
}
