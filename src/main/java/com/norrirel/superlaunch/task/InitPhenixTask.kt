package com.norrirel.superlaunch.task

import environment.EnvironmentSettings
import com.r2.diablo.arch.component.imageloader.a_2
import com.r2.diablo.arch.component.imageloader.e_2

class InitPhenixTask: LaunchTask("InitPhenix") {
    override fun run() {
        // b is 100 × 1024 × 1024 = 104857600.
        val configuration = e_2().apply {
            a = 0
            // 100 MB
            b = 104857600
        }
        a_2.b().init(EnvironmentSettings.getInstance().application, configuration, null)
    }

}
