/*
 * Ability that does no work: onExecuteWithData returns null and never invokes the callback, and
 * the nested Builder ignores its argument and returns a new instance on every build call.
 */
package com.r2.diablo.arch.oblevio.adapter;

import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloMtopAbility extends AKBaseAbility {
    public static final long DIABLOMTOP = -2781863398794399499L;

    @Override
    protected e_2 onExecuteWithData(h_2 iDataContext, g_2 iExecuteContext, AKIAbilityCallback akiAbilityCallback) {
        return null;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public DiabloMtopAbility build(Object arg) {
            return new DiabloMtopAbility();
        }
    }
}
