package com.r2.diablo.oneprivacy.impl.uikit

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

abstract class BaseViewFragment : BaseFragment() {

    private var mInflater: LayoutInflater? = null
    private var mRootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mInflater = inflater
            SystemClock.uptimeMillis()
            mRootView = onInflateView(inflater, container, savedInstanceState)
            if (mRootView != null) {
                onInitView()
                return mRootView
            }
        }
        return mRootView
    }

    abstract fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    abstract fun onInitView()

    fun popFragment() {
        getActivity()?.takeIf {
            it.isFinishing.not()
        }?.let {
            if (it is BaseActivity) {
                it.popCurrentFragment()
            } else {
                it.supportFragmentManager.popBackStackImmediate()
            }
        }
    }

    fun <T : View> `$`(viewId: Int): T? {
        return mRootView!!.findViewById<View>(viewId) as T?
    }

    protected fun getMInflater(): LayoutInflater? {
        return mInflater
    }

    protected fun setMInflater(mInflater: LayoutInflater?) {
        this.mInflater = mInflater
    }

    protected fun getMRootView(): View? {
        return mRootView
    }

    protected fun setMRootView(mRootView: View?) {
        this.mRootView = mRootView
    }

    override fun isTransparent(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        popFragment()
        return true
    }

}
