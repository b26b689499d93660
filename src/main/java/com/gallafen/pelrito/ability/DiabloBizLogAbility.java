/*
 * Turns a JSON payload into one business log record. onExecuteWithData reads ac_action, event_id,
 * spm_c, spm_d and args from the object returned by aKAbilityData.h(). It commits them through
 * BizLogBuilder, tied to the BizLogPage held by the instance, and always returns a finished
 * result. Builder carries that page, so every instance it builds logs against the same page.
 */
package com.gallafen.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.common.stat.BizLogPage;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

@Deprecated
public class DiabloBizLogAbility extends AKBaseAbility {
    public static final long DIABLOBIZLOG = -3042977616097647458L;

    private final BizLogPage mBizLogPage;

    public DiabloBizLogAbility(BizLogPage bizLogPage) {
        mBizLogPage = bizLogPage;
    }

    @Override
    protected com.taobao.android.abilitykit.e_2 onExecuteWithData(h_2 aKAbilityData, g_2 aKIAbilityContext, AKIAbilityCallback aKIAbilityCallback) {
        // A null data object or a null payload skips logging but still returns a finished result,
        // so the callback is never used.
        JSONObject bizlogInfo = aKAbilityData == null ? null : aKAbilityData.h();
        AppLog.Logger3.d("DiabloAbilityBizLog execute " + bizlogInfo);
        if (bizlogInfo != null) {
            String acAction = bizlogInfo.getString("ac_action");
            String eventId = bizlogInfo.getString("event_id");
            String spmC = bizlogInfo.getString("spm_c");
            String spmD = bizlogInfo.getString("spm_d");
            JSONObject args = bizlogInfo.getJSONObject("args");

            // Missing keys come back as null from getString and getJSONObject and are passed to
            // the builder unchanged.
            BizLogBuilder.create(acAction, eventId)
                    .setPageWithSource(spmC, spmD, mBizLogPage)
                    .addJsonArgs(args)
                    .commit2();
        }

        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        private final BizLogPage mBizLogPage;

        public Builder(BizLogPage bizLogPage) {
            mBizLogPage = bizLogPage;
        }

        @Override
        public DiabloBizLogAbility build(Object o) {
            return new DiabloBizLogAbility(mBizLogPage);
        }
    }
}
