/*
 * Launch task with id InitUtAPlus that initializes Diablobase analytics, with shouldRunImmediately
 * set to true.
 */
package com.norrirel.superlaunch.task

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.analytics.ktx.analytics

class InitUtAPlusTask : NamedTask("InitUtAPlus") {
    init {
        shouldRunImmediately(true)
    }

    override fun run() {
        Diablobase.analytics.initialize()
    }

    companion object
}
