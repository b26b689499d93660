/*
 * Adds an spm query parameter to the url in data.h() for the openWindow ability, then hands the
 * call to DiabloAbilityHandler.executeAbility and returns its result. The parameter is built from
 * the bridge source's page spm and page name, plus the spm_c and spm_d values the caller passes in
 * the same data. Builder holds one IAbilityBridgeSource and passes it to each instance it creates,
 * because the constructor is private.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityOpenWindow extends AKBaseAbility {
    /**
     * When this is set and InstrumentAPI.support accepts a method's key, the method body is
     * skipped and surgeon$dispatch runs instead, with the receiver and arguments.
     */
    private static transient ISurgeon $surgeonFlag;

    public static final String API_NAME = "openWindow";

    /**
     * Supplies the page spm and page name used in the url, and is passed through to
     * executeAbility.
     */
    private final IAbilityBridgeSource abilityBridgeSource;

    private DiabloAbilityOpenWindow(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 data, g_2 context, AKIAbilityCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2143333164")) {
            return (e_2) surgeon.surgeon$dispatch("2143333164", new Object[]{this, data, context, callback});
        }

        // Every read of data.h() is null-checked, so a missing container leaves link null; a null
        // or empty url skips the rewrite entirely.
        String link = data.h() == null ? null : data.h().getString("url");
        if (!TextUtils.isEmpty(link)) {
            String spm_c = null == data.h() ? null : data.h().getString("spm_c");
            String spm_d = null == data.h() ? null : data.h().getString("spm_d");
            String pageName = abilityBridgeSource.getPageName();
            // If there is no page name, nothing is appended and the url passes through unchanged.
            // An empty spm_c or spm_d becomes "0", so page spm "a", page name "b", spm_c "c" and
            // no spm_d give "a.b.c.0".
            if (!TextUtils.isEmpty(pageName)) {
                StringBuilder builder = new StringBuilder(abilityBridgeSource.getPageSpm());
                builder.append(".");
                builder.append(pageName);
                builder.append(".");
                builder.append(TextUtils.isEmpty(spm_c) ? "0" : spm_c);
                builder.append(".");
                builder.append(TextUtils.isEmpty(spm_d) ? "0" : spm_d);
                // A url that already contains "?" gets "&spm=…" and otherwise gets "?spm=…". For
                // example, "x?k=1" becomes "x?k=1&spm=a.b.c.0" and "x" becomes "x?spm=a.b.c.0".
                if (link.contains("?")) {
                    link += "&spm=" + builder;
                } else {
                    link += "?spm=" + builder;
                }
                // Writing the url back into data.h() is what makes executeAbility see the
                // rewritten link instead of the original one.
                data.h().put("url", link);
            }
        }
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
    }

    /**
     * Returns a new DiabloAbilityOpenWindow on each build call, all sharing the bridge source
     * given here. On the normal path the build argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
        public DiabloAbilityOpenWindow build(Object arg) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1829343461")) {
                return (DiabloAbilityOpenWindow) surgeon.surgeon$dispatch("-1829343461", new Object[]{this, arg});
            }
            return new DiabloAbilityOpenWindow(bridgeSource);
        }
    }
}
