/*
 * Initializes the shared image loader with the application and an ImageStatConfig that has a stat
 * rate of 0 and a fixed cache size, passing null as the last argument.
 */
package com.norrirel.superlaunch.task

import environment.EnvironmentSettings
import com.r2.diablo.arch.component.imageloader.ImageLoaders
import com.r2.diablo.arch.component.imageloader.ImageStatConfig

class InitPhenixTask: LaunchTask("InitPhenix") {
    override fun run() {
        // cacheSize is 100 × 1024 × 1024 = 104857600.
        val configuration = ImageStatConfig().apply {
            statRate = 0
            // 100 MB
            cacheSize = 104857600
        }
        ImageLoaders.getImageLoader().init(EnvironmentSettings.getInstance().application, configuration, null)
    }

}
