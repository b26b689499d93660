/*
 * Gives AxisManager the binding for IMainService3: a point name that is MainService3's class name,
 * and a factory that builds that class.
 */
package com.gallafen.mall.main.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.main3.MainService3
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IMainService3$$AxisBinder` : AxisProvider<IMainService3> {
  override fun getAxisPointName(): String {
    return if (InstrumentAPI.support(
            surgeonFlag,
            "152069311"
          )
    ) {
      surgeonFlag?.`surgeon$dispatch`(
        "152069311",
        arrayOf(this)
      ) as String
    } else "com.gallafen.mall.main3.MainService3"
  }

  /**
   * On the normal path this builds a new MainService3 on every call. The c argument is used only
   * when the call is dispatched through surgeonFlag.
   */
  override fun buildAxisPoint(c: Class<IMainService3>): IMainService3 {
    return if (InstrumentAPI.support(
            surgeonFlag,
            "1326090585"
          )
    ) {
      surgeonFlag?.`surgeon$dispatch`(
        "1326090585",
        arrayOf(this, c)
      ) as IMainService3
    } else MainService3()
  }

  companion object {
    @Transient
    private var surgeonFlag: ISurgeon? = null

  }
}
