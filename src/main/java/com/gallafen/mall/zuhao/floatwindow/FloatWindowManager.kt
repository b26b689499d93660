package com.gallafen.mall.zuhao.floatwindow

import android.app.Activity
import android.content.Context

/**
 * The rental float on its own, for the rental test page: asks for the overlay permission when
 * needed, then shows the float with the corner that closes it.
 */
class FloatWindowManager private constructor(private val builder: FloatWindowBuilder) {

    companion object {
        private const val REQUEST_CODE_OVERLAY = 10101
    }

    private var window: ZuhaoFloatWindow? = null
    private var hideZone: HideZoneIndicator? = null

    class FloatWindowBuilder(internal val context: Context) {
        internal var edgeSnap = true
        internal var permissionDenied: (() -> Unit)? = null
        internal var permissionGranted: (() -> Unit)? = null
        internal var floatClick: (() -> Unit)? = null

        fun enableEdgeSnap(enable: Boolean) = apply { edgeSnap = enable }
        fun onPermissionDenied(block: () -> Unit) = apply { permissionDenied = block }
        fun onPermissionGranted(block: () -> Unit) = apply { permissionGranted = block }
        fun onFloatClick(block: () -> Unit) = apply { floatClick = block }
        fun getManager() = FloatWindowManager(this)
    }

    /** Shows the float, or first sends the user to the overlay setting (the answer comes to [onActivityResult]). */
    fun show(activity: Activity) {
        if (!OverlayPermissionHelper.canDrawOverlays(activity)) {
            OverlayPermissionHelper.requestOverlayPermission(activity, REQUEST_CODE_OVERLAY)
            return
        }
        val w = window ?: ZuhaoFloatWindow(builder.context).also { created ->
            val view = created.view
            val zone = HideZoneIndicator(builder.context).also { hideZone = it }
            view.enableEdgeSnap = builder.edgeSnap
            view.onFloatClickListener = { builder.floatClick?.invoke() }
            view.onMinimizeClick = { view.shrink() }
            view.onDragStartListener = { zone.show() }
            view.onEnterHideZoneListener = { zone.view.setActive(true) }
            view.onExitHideZoneListener = { zone.view.setActive(false) }
            view.onDragEndListener = { zone.hide() }
            view.onDragToHideZoneListener = { hide() }
            window = created
        }
        w.show()
    }

    fun hide() {
        hideZone?.hide()
        window?.remove()
    }

    /** Measures the screen again, so that the closing corner matches it. */
    fun refreshHideZone() {
        window?.view?.updateScreenSize()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_CODE_OVERLAY) return
        if (OverlayPermissionHelper.canDrawOverlays(builder.context)) {
            builder.permissionGranted?.invoke()
        } else {
            builder.permissionDenied?.invoke()
        }
    }
}
