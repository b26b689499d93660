/*
 * Gives account screens a base fragment that fills in every container and tracking contract with
 * empty or fixed defaults, so subclasses override only what they use. The one piece of state is a
 * visibility listener, set through onBindFragmentVisibleListener and called on each foreground or
 * background change.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account_container.fragment.BaseFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.TrackItem
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.annotation.TrackSpmA
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import org.json.JSONObject

@TrackSpmA("account")
abstract class PassportAbsBaseFragment : BaseFragment(), IContainer, TrackObservable,
    FragmentLifecycleCallbacksCompact {
    /**
     * Stays null until a listener is bound, so earlier visibility changes reach nobody; a later
     * bind replaces the earlier listener.
     */
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null


    override fun onBackground() {
        super.onBackground()
        // The base class handles the change first, then the listener hears false.
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    override fun onForeground() {
        super.onForeground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, true)
    }

    override fun destroy() {
        // Forwards to the fragment's own onDestroy callback instead of removing the fragment from
        // its manager.
        onDestroy()
    }

    override fun fireEvent(event: String, data: JSONObject?) {
    }

    override fun getActualUri(): Uri? {
        return null
    }

    override fun getCoreView(): View? {
        return null
    }

    override fun getFragment(): Fragment {
        // The fragment itself is the container's page, so callers can attach it directly.
        return this
    }

    override fun getTrackItem(): TrackItem {
        // Every subclass reports the same empty tracking item unless it overrides this.
        return TrackItem("")
    }

    override fun loadUri(uri: Uri?) {
    }

    override fun onBackPress(): Boolean {
        // False tells the caller the back press was not consumed, so default back handling runs.
        return false
    }

    override fun onBindFragmentVisibleListener(listener: OnFragmentVisibleListener?) {
        // Passing null unbinds the current listener.
        mOnFragmentVisibleListener = listener
    }

    override fun onContainerBackground() {
    }

    override fun onContainerForeground() {
    }

    override fun preloadUri(uri: Uri?) {
    }

    override fun refresh() {
    }

    override fun reload() {
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource?) {
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
    }

    override fun setupArgment(bundle: Bundle?) {
    }
}
