package app.activity

import android.app.Activity

object ActivityChecker {
    /**
     * 判断 activity 是否存活：非空、未 finishing 且未销毁
     */
    fun isAlive(activity: Activity?): Boolean {
        // Short-circuits, so a null activity returns false before any property is read.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
