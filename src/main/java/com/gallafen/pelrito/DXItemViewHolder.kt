/*
 * Renders a DinamicX template into a list item each time data is bound. The constructor hands the
 * DXRootView from the DXResult to the base holder. setData logs a start event, then has the engine
 * render the cell's data into that view, calls renderTemplateFunc, and logs success or failure
 * keyed by the template identifier and name.
 */
package com.gallafen.pelrito

import AppLog.Logger3
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pelrito.bean.DXItemCell
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.taobao.android.dinamicx.DXResult
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine

class DXItemViewHolder(
    private val renderTemplateFunc: () -> Boolean,
    itemView: DXResult<DXRootView>?, private val dinamicEngine: DinamicXEngine?
) : ItemViewHolder<DXItemCell>(itemView?.result) {
    override fun setData(dxItemCell: DXItemCell?) {
        super.setData(dxItemCell)

        val perf: BizLogBuilder = BizLogBuilder.createTech("render_template_start")
            .addArg("k1", dxItemCell?.template?.identifier)
            .addArg("k2", dxItemCell?.template?.name)
        perf.commit2()

        val perfStart: Long = System.currentTimeMillis()
        val renderResult =
            dinamicEngine?.renderTemplate(itemView as DXRootView, dxItemCell?.data)
        Logger3.d(
            "PelriTo_perform_Pipeline" +
                    "该模板整体耗时=${System.currentTimeMillis() - perfStart}"
        )

        // This runs whatever the render outcome, and its Boolean return is ignored.
        renderTemplateFunc.invoke()

        if (renderResult != null && renderResult.hasError()) {
            BizLogBuilder.createTech("render_template_failed")
                .addArg("k1", dxItemCell?.template?.identifier)
                .addArg("k2", dxItemCell?.template?.name)
                .addArg("code", renderResult.dxError?.dxErrorInfoList?.first()?.code)
                .addArg("message", renderResult.dxError?.dxErrorInfoList?.first()?.reason)
                .commit2()
        } else {
            BizLogBuilder.createTech("render_template_success")
                .addArg("k1", dxItemCell?.template?.identifier)
                .addArg("k2", dxItemCell?.template?.name)
                .addArg("duration", System.currentTimeMillis() - perfStart)
                .commit2()
        }
    }
}
