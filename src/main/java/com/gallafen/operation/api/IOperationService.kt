/*
 * Declares the operation module's entry points for other modules. It shows the float ball for a
 * fragment or activity, optionally narrowed by scene, extra parameters and an effect page. It also
 * builds a float ball into a given container with optional click and required close callbacks.
 * Finally, it preloads splash data, checks cached splash data through a result listener, and
 * reports whether a splash exists.
 */
package com.gallafen.operation.api

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * Operation 服务接口，供其他模块调用
 */
@Keep
interface IOperationService {
    /**
     * 显示指定 Fragment 中的浮球
     */
    fun showOperation(fragment: Fragment)

    /**
     * 显示指定 Fragment 中的浮球，附带查询条件和场景
     */
    fun showOperation(
        fragment: Fragment,
        scene: String?,
        extParams: Map<String, String>?,
        effectPage: Int?
    )

    /**
     * 显示Activity 中的浮球
     */
    fun showOperation(fragment: FragmentActivity)

    /**
     * 显示Activity 中的浮球，附带查询条件和场景
     */
    fun showOperation(
        activity: FragmentActivity,
        scene: String?,
        extParams: Map<String, String>?,
        effectPage: Int?
    )

    /**
     * 查询并展示浮球
     */
    fun getOperationFloatBall(
        container: ViewGroup?,
        bizFragment: BaseBizFragment?,
        floatBallBean: FloatBallBean?,
        clickFunc: (() -> Unit)?,
        closeFunc: () -> Unit
    )


    /**
     * 预加载闪屏
     */
    fun loadSplash()

    /**
     * 检查缓存的闪屏数据
     */
    fun checkCachedSplash( callback: IResultListener)

    /**
     * 检查是否存在闪屏
     */
    fun checkSplash(): Boolean

    /**
     * The EFFECT_PAGE values are for the nullable effectPage argument of the showOperation
     * overloads.
     */
    companion object {
        const val EFFECT_PAGE_HOME = 1
        const val EFFECT_PAGE_GOODS_LIST = 2

        /**
         * This is a value for the scene argument. The interface does not tie it to
         * EFFECT_PAGE_GOODS_LIST, so callers pass each one separately.
         */
        const val SCENE_GOODS_LIST: String = "goodsList"
    }

}
