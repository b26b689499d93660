/*
 * Hosts one DinamicX card inside a ratio-sized frame layout and takes it from raw JSON to a
 * rendered view. setData wraps the JSON in a DXCardCell and asks the shared card engine to fetch
 * its template; the engine calls back onTemplateFetched, which stores the template and runs
 * renderDX. renderDX reuses, or replaces and recreates, the DXRootView child and then picks a size
 * for realRender, waiting for a layout pass when the container has no size yet. Visibility calls
 * are kept in isVisible and forwarded to the engine and to auto-looping recycler views, and
 * realRender replays them after each render. Each method except the constructor first checks the
 * instrumentation hook and, when the hook claims the method's id, hands over the arguments and
 * returns early.
 */
package com.gallafen.pelrito.card

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children

import com.alibaba.fastjson.JSONObject
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.WidthHeightRadioFrameLayout
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pelrito.api.DXCardContainer
import com.gallafen.pelrito.api.DXCardEngine
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.view.DXNativeAutoLoopRecyclerView

import log.Logger

class DXCardContainerImpl : WidthHeightRadioFrameLayout, DXCardContainer,
    TemplateListener {
    /**
     * The item being shown; null until setData gets non-null JSON, and its template is overwritten
     * by each onTemplateFetched.
     */
    private var currentData: DXCardCell? = null
    /**
     * Last visibility reported by onVisibleToUser or onInvisibleToUser; realRender reads it so
     * that content rendered while visible is announced as visible at once.
     */
    private var isVisible = false
    /**
     * The single DinamicX child view; kept across renders while the template identifier matches,
     * otherwise removed and recreated in renderDX.
     */
    private var dxRootView: DXRootView? = null
    private var debugDXFlag: TextView? = null
    private val dxCardEngine: DXCardEngineImpl
    private val pelriToEngine: DinamicXEngine

    /**
     * Requires a DXCardEngineImpl, since the context and the DinamicXEngine are taken from it; any
     * other DXCardEngine makes the cast throw ClassCastException.
     */
    constructor(dxCardEngine: DXCardEngine) : super((dxCardEngine as DXCardEngineImpl).context) {
        this.dxCardEngine = dxCardEngine
        this.pelriToEngine = this.dxCardEngine.dxEngine
    }

    /**
     * Collects root and all its descendants that are instances of targetClass, depth-first with a
     * parent before its children, into one list shared by the recursive calls. For a root
     * ViewGroup holding one matching view and one plain view, the result is just that one match; a
     * childless root that does not match yields an empty list.
     */
    private fun <V : View> findViewsByClass(
        root: View,
        targetClass: Class<V>,
        outList: MutableList<V>? = null
    ): List<V> {
        if (InstrumentAPI.support(surgeonFlag, "21089178")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "21089178",
                arrayOf<Any?>(
                    this,
                    root,
                    targetClass,
                    outList
                )
            ) as List<V>
        }
        var outList = outList
        if (outList == null) {
            outList = ArrayList()
        }
        if (targetClass.isInstance(root)) {
            outList.add(root as V)  //过滤条件
        }
        if (root is ViewGroup) {
            for (child in root.children) {
                findViewsByClass(child, targetClass, outList)
            }
        }
        return outList
    }

    /**
     * Renders the cell's template and JSON into dxRootView at the given size. A non-negative size
     * becomes an EXACTLY spec, while a negative one such as WRAP_CONTENT leaves the mode
     * UNSPECIFIED, so 1080 by -2 gives an exact width and an unbounded height.
     */
    private fun realRender(data: DXCardCell, width: Int, height: Int) {
        if (InstrumentAPI.support(surgeonFlag, "2081385978")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "2081385978",
                arrayOf<Any>(this, data, width, height)
            )
            return
        }
        Logger.debug("DXCardContainerImpl realRender, width=$width height=$height")

        var widthMode = MeasureSpec.UNSPECIFIED
        var heightMode = MeasureSpec.UNSPECIFIED
        if (width >= 0) {
            widthMode = MeasureSpec.EXACTLY
        }
        if (height >= 0) {
            heightMode = MeasureSpec.EXACTLY
        } /*Wrap*/
        val builder: DXRenderOptions.Builder = DXRenderOptions.Builder()
            .withObjectUserContext(null)
            .withWidthSpec(MeasureSpec.makeMeasureSpec(width, widthMode))
            .withHeightSpec(MeasureSpec.makeMeasureSpec(height, heightMode))

        // The position argument is passed as -1 and no user context object is set; the result is
        // only inspected for an error.
        val result = pelriToEngine?.renderTemplate(
            context,
            dxRootView,
            data.template,
            data.data,
            -1,
            builder.build()
        )
        Logger.debug("DXCardContainerImpl renderTemplate error=" + result?.hasError())
        if (result?.hasError() == true) {
            val message = result?.dxError
            Logger.info("DXCardContainerImpl renderTemplate error=$message")
            // Render errors are reported as a tech event carrying the template's name, URL and
            // version (under k1) plus the error text.
            BizLogBuilder.createTech("dx_card_template_render_error")
                .addArg("name", data.template?.name)
                .addArg("url", data.template?.templateUrl)
                .addArg("k1", data.template?.version)
                .addArg("message", message)
                .commit2()
        }

        // A new render may replace content the engine was already told about, so appear and timer
        // start are sent again while the container is visible.
        if (isVisible) {
            onVisibleToUser()
        }
    }

    /**
     * Makes sure a root view fitting currentData's template exists, then chooses the render size.
     * It does nothing but log when there is no data or when the engine cannot create a view.
     */
    private fun renderDX() {
        if (InstrumentAPI.support(
                surgeonFlag,
                "516662771"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`("516662771", arrayOf<Any>(this))
            return
        }
        Logger.debug("DXCardContainerImpl renderDX")
        val data = currentData
        if (data != null) {
            if (dxRootView != null) {
                val identifier = dxRootView!!.dxTemplateItem?.identifier
                // A different template identifier, including null against non-null, means the old
                // root view cannot be reused, so it is detached from its parent and dropped.
                if (identifier != data.template?.identifier) {
                    //need change new dx
                    Logger.info("DXCardContainerImpl renderDX identifier changed, remove first")
                    val parent = dxRootView!!.parent
                    if (parent is ViewGroup) {
                        parent.removeView(dxRootView)
                    }
                    dxRootView = null
                }
            }
            if (dxRootView == null) {
                Logger.info("DXCardContainerImpl renderDX null dxRootView, create one")
                val result = pelriToEngine.createView(context, data.template)
                dxRootView = if (result == null) null else result.result
                // A null creation result or null root view aborts this render; the next
                // onTemplateFetched runs renderDX again.
                if (dxRootView == null) {
                    Logger.info("DXCardContainerImpl renderDX createView returned no root view")
                    return
                }
                // The root view fills the width and takes its own height; debugDXFlag, when set,
                // is raised so the new child does not cover it.
                addView(dxRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (debugDXFlag != null) {
                    debugDXFlag!!.bringToFront()
                }
            }
            // With a positive heightRatio the container's own size is used: a laid-out size first,
            // such as 1080 by 540, then a measured size, and otherwise the render waits for the
            // next layout.
            if (heightRatio > 0) {
                if (width > 0 && height > 0) {
                    //view tree ready
                    Logger.debug("DXCardContainerImpl renderDX, use self size")
                    realRender(data, width, height)
                } else if (measuredWidth > 0 && measuredHeight > 0) {
                    //view tree measured ready
                    Logger.debug("DXCardContainerImpl renderDX, use self measured size")
                    realRender(data, measuredWidth, measuredHeight)
                } else {
                    Logger.debug("DXCardContainerImpl renderDX, layout not ready...")
                    //view tree not prepared, wait
                    addOnLayoutChangeListener(object : OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            if (InstrumentAPI.support(
                                    surgeonFlag,
                                    "703218808"
                                )
                            ) {
                                surgeonFlag!!.`surgeon$dispatch`(
                                    "703218808",
                                    arrayOf<Any>(
                                        this,
                                        v,
                                        left,
                                        top,
                                        right,
                                        bottom,
                                        oldLeft,
                                        oldTop,
                                        oldRight,
                                        oldBottom
                                    )
                                )
                                return
                            }
                            removeOnLayoutChangeListener(this)
                            post(Runnable { renderOnLayout(this@DXCardContainerImpl, data) })
                        }

                        private fun renderOnLayout(self: View, data: DXCardCell) {
                            if (InstrumentAPI.support(
                                    surgeonFlag,
                                    "-154470860"
                                )
                            ) {
                                surgeonFlag!!.`surgeon$dispatch`(
                                    "-154470860",
                                    arrayOf<Any>(
                                        self,
                                        data
                                    )
                                )
                                return
                            }
                            realRender(data, self.measuredWidth, self.measuredHeight)
                        }
                    })
                    // Forces a layout pass so the listener above receives a layout callback.
                    requestLayout()
                }
            } else {
                Logger.info("DXCardContainerImpl renderDX, unknown height ratio, use WRAP_CONTENT")
                // Without a positive heightRatio both dimensions are WRAP_CONTENT, which
                // realRender turns into UNSPECIFIED specs.
                realRender(data, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
        } else {
            Logger.info("DXCardContainerImpl renderDX data is null")
        }
    }

    /**
     * Records invisibility even without a root view, then tells the engine the root view
     * disappeared and stops the timer of every auto-looping recycler view inside it.
     */
    fun onInvisibleToUser() {
        if (InstrumentAPI.support(
                surgeonFlag,
                "19868025"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`("19868025", arrayOf<Any>(this))
            return
        }
        Logger.debug("DXCardContainerImpl onInvisibleToUser")
        isVisible = false
        if (dxRootView != null) {
            Logger.debug("DXCardContainerImpl onInvisibleToUser onRootViewDisappear")
            pelriToEngine.onRootViewDisappear(dxRootView)
            val recyclerViews =
                findViewsByClass(dxRootView!!, DXNativeAutoLoopRecyclerView::class.java)
            for (recyclerView in recyclerViews) {
                recyclerView.stopTimer()
            }
        }
    }

    /**
     * Stores the fetched template, which may be null, on the current item and re-renders; with no
     * current item renderDX only logs.
     */
    override fun onTemplateFetched(template: DXTemplateItem?) {
        if (InstrumentAPI.support(
                surgeonFlag,
                "-772079402"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-772079402",
                arrayOf<Any?>(this, template)
            )
            return
        }
        Logger.debug("DXCardContainerImpl onTemplateFetched: template = $template")
        if (currentData != null) {
            currentData!!.template = template
        }
        renderDX()
    }

    /**
     * Counterpart of onInvisibleToUser: sets isVisible, tells the engine the root view appeared
     * and starts each auto-looping recycler view's timer. realRender also calls it after each
     * render while visible.
     */
    fun onVisibleToUser() {
        if (InstrumentAPI.support(
                surgeonFlag,
                "-1274965996"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`("-1274965996", arrayOf<Any>(this))
            return
        }
        Logger.debug("DXCardContainerImpl onVisibleToUser")
        isVisible = true
        if (dxRootView != null) {
            Logger.debug("DXCardContainerImpl onVisibleToUser onRootViewAppear")
            pelriToEngine.onRootViewAppear(dxRootView)
            val recyclerViews =
                findViewsByClass(dxRootView!!, DXNativeAutoLoopRecyclerView::class.java)
            for (recyclerView in recyclerViews) {
                recyclerView.startTimer()
            }
        }
    }

    /**
     * Replaces the shown item: the container is first unregistered as template listener, then the
     * new cell is stored and its template fetched with this container as listener. Null JSON, or a
     * cell without a template, replaces currentData without any fetch and leaves the existing root
     * view in place.
     */
    override fun setData(item: JSONObject?) {
        if (InstrumentAPI.support(
                surgeonFlag,
                "1517320879"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1517320879",
                arrayOf<Any?>(this, item)
            )
            return
        }
        Logger.info("DXCardContainerImpl setData " + if (item == null) 0 else item.hashCode())
        val newData = if (item == null) null else DXCardCell(item)

        dxCardEngine.unregisterTemplateListener(this)
        currentData = newData
        val template = newData?.template
        if (template != null) {
            dxCardEngine.fetchTemplate(template, this /*onTemplateFetched*/)
        } else {
            Logger.info("DXCardContainerImpl setData template is null")
        }
    }

    /**
     * Returns the container itself as the card's view.
     */
    override fun getView(): View {
        if (InstrumentAPI.support(
                surgeonFlag,
                "1322142164"
            )
        ) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1322142164",
                arrayOf<Any>(
                    this
                )
            ) as View
        }
        return this
    }

    /**
     * A failed download is only logged; currentData and the current root view stay as they were.
     */
    override fun onTemplateDownloadFail(template: DXTemplateItem?) {
        if (InstrumentAPI.support(
                surgeonFlag,
                "-1769013817"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1769013817",
                arrayOf<Any?>(this, template)
            )
            return
        }
        Logger.info("DXCardContainerImpl onTemplateDownloadFail: template = $template")
    }

    companion object {
        /**
         * Shared by all instances; InstrumentAPI.support checks it against each method's id before
         * the method body runs.
         */
        private var surgeonFlag: ISurgeon? = null
    }
}
