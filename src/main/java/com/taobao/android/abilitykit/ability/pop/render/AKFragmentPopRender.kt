/*
 * Hosts a pop-up's content in a Fragment placed inside a FrameLayout created in code. onCreateView
 * builds the container, reports it to the callback, then commits a transaction that puts either
 * the constructor-supplied fragment or one created from params.fragmentClass into it.
 * onViewDetached later removes that fragment using the activity and fragment recorded during
 * creation.
 */
package com.taobao.android.abilitykit.ability.pop.render

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKRenderError
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKFragmentParams

/**
 * Fragment 实现的弹窗渲染
 */
open class AKFragmentPopRender<P : AKFragmentParams, CONTEXT : AKUIAbilityRuntimeContext>(private val fragment: Fragment?) : IAKPopRender<P, CONTEXT> {

    private var showingFragment: Fragment? = null
    protected var mContentView: ViewGroup? = null
    protected var mActivity: FragmentActivity? = null

    override fun onViewDetached(contentView: View?) {
        mActivity?.run {
            showingFragment?.run {
                supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
            mActivity = null
        }
    }


    override fun onCreateView(abilityRuntimeContext: CONTEXT, params: P, viewAttachTo: View?, callback: IAKPopRenderCallback) {
        val context = abilityRuntimeContext.context
        if (context is FragmentActivity) {
            // The generated id is how the fragment transaction finds this container, since the
            // container exists only in code and has no layout id.
            val id = View.generateViewId()
            val contentView = FrameLayout(context)
            contentView.id = id
            this.mContentView = contentView
            // The container is reported before the fragment is added, so a failure below calls
            // onRenderFailed after onRenderSuccess has already run.
            callback.onRenderSuccess(contentView)
            try {
                val transaction = context.supportFragmentManager.beginTransaction()
                // A supplied fragment is used first; otherwise the class named in params is
                // created through its no-arg constructor, and a missing class maps to error 10015.
                val createdFragment = fragment ?: Class.forName(params.fragmentClass).newInstance() as Fragment
                showingFragment = createdFragment
                transaction.replace(id, createdFragment, "StdPopFragment").commitAllowingStateLoss()
                // This is set only after the commit returns, so onViewDetached removes nothing
                // when creation failed.
                mActivity = context
            } catch (clazzNotFound: ClassNotFoundException) {
                callback.onRenderFailed(AKRenderError(10015, "Fragment not found"), null)
            } catch (throwable: Throwable) {
                callback.onRenderFailed(AKRenderError(10000, "FragmentPop exp:${throwable.message}"), null)
            }
        } else {
            callback.onRenderFailed(AKRenderError(10015, "Not FragmentActivity"), null)
        }
    }

    override fun onSizeChanged(w: Int, h: Int) {
        mContentView?.requestLayout()
    }

    override fun onBlockClose(params: JSONObject?) {
    }

    override fun canContentViewScrollVertically(contentView: View, direction: Int): Boolean {
        return false
    }


}
