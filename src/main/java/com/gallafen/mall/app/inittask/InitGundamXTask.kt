/*
 * A startup task that initializes GundamX with the application from AppContextHolder and
 * MainHostActivity as its activity class, then initializes NavigationHelper; it calls
 * shouldRunImmediately(true) when constructed.
 */
package com.gallafen.mall.app.inittask

import appcontext.AppContextHolder
import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.commonadapter.NavigationHelper
import app.startup.GundamXInitializer

class InitGundamXTask: NamedTask("InitGundamX") {

    init {
        shouldRunImmediately(true)
    }

    override fun run() {
        GundamXInitializer.init(AppContextHolder.getInstance().application, MainHostActivity::class.java, false)

        NavigationHelper.init()
    }

    companion object
}
