/*
 * Shows the report for one goods item. initData shows a loading state and asks GoodsViewModel for
 * the report, using the goodsId argument. onViewCreated wires a ResultBuilder whose success,
 * failure and empty actions drive the page, then observes reportDetailLiveData and routes each
 * converted ResponseResult to one of those actions. A non-empty report is passed as a string to a
 * fragment loaded by class name, and the DinamicLoadListener callbacks later switch the page to
 * content or error. Most methods first offer the call to surgeonFlag's dispatch and skip their own
 * body when a handler exists.
 */
package com.gallafen.mall.goods

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.backpress.BackPressHelper
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.pelrito.api.DinamicLoadListener
import com.gallafen.mall.goods.bean.ReportDetailResult
import com.gallafen.mall.goods.viewmodel.GoodsViewModel
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import app.template.TemplateInfo

class ReportDetailFragment : BaseDataFragment(), DinamicLoadListener {
    override fun getBizLogPageName(): String {

            return if (InstrumentAPI.support(surgeonFlag, "256795377")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "256795377",
                    arrayOf<Any>(this)
                ) as String
            } else "goods_report_detail"
        }

    override fun getContentLayout() : Int {
        if (InstrumentAPI.support(surgeonFlag, "-524928288")) {
            return surgeonFlag!!.`surgeon$dispatch`("-524928288", arrayOf(this)) as Int
        }
        return GoodsLayouts.contentLayout
    }

    override fun getPageBgColor(): Int {
        if (InstrumentAPI.support(surgeonFlag, "-1148347756")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1148347756", arrayOf(this)) as Int
        }
        return Color.parseColor("#FFFFFF")
    }

    /**
     * Turns off immersive drawing under the status bar.
     */
    override fun isImmerse(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "202669046")) {
            return surgeonFlag!!.`surgeon$dispatch`("202669046", arrayOf(this)) as Boolean
        }
        return false
    }

    /**
     * The dispatched value is cast to a non-null Boolean, even though this override's return type
     * allows null.
     */
    override fun lightStatusBar(): Boolean? {
        if (InstrumentAPI.support(surgeonFlag, "-280421844")) {
            return surgeonFlag!!.`surgeon$dispatch`("-280421844", arrayOf(this)) as Boolean
        }
        return true
    }

    /**
     * Created lazily on first access with NewInstanceFactory, which calls GoodsViewModel's
     * no-argument constructor; the instance is scoped to this fragment.
     */
    private val mainViewModel: GoodsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    override fun onInitView(view: View) {


            if (InstrumentAPI.support(surgeonFlag, "-1352895668")) {
                surgeonFlag!!.`surgeon$dispatch`("-1352895668", arrayOf(this, view))
                return
            }
            // Toolbar setup is skipped entirely when the fragment has no context.
            context?.let {
                // Invisible copy of the back icon keeps the title centered
                val placeholderIcon = ItemIcon(it, GoodsDrawables.backIcon, null)
                // Items are added in order: back, space, title, space, placeholder. The safe calls
                // mean a missing toolbar view skips the whole chain without error.
                view.findViewById<Toolbar>(GoodsViewIds.toolbar)
                    ?.addItem(
                        ItemIcon(it, GoodsDrawables.backIcon) { clickedView ->
                            if (InstrumentAPI.support(surgeonFlag, "-218799285")) {
                                surgeonFlag!!.`surgeon$dispatch`("-218799285", arrayOf(clickedView))
                                return@ItemIcon
                            }
                            BackPressHelper.tryGoBack()
                        }
                    )
                    ?.addItem(ItemSpace(it))?.addItem(ItemText(it, "验号报告"))?.addItem(ItemSpace(it))?.addItem(
                        placeholderIcon
                    )
                // The placeholder was built with null in place of a click lambda, so hiding it
                // leaves an item that occupies space but does nothing.
                placeholderIcon.visibility = View.INVISIBLE
                view.findViewById<Toolbar>(GoodsViewIds.toolbar)?.setBackgroundResource(GoodsColorRes.toolbarBackground)
            }
        }

    override fun initData() {
            if (InstrumentAPI.support(surgeonFlag, "176603456")) {
                surgeonFlag!!.`surgeon$dispatch`("176603456", arrayOf(this))
                return
            }
            super.initData()
            showLoading()
            // The result is not returned here; it arrives later through reportDetailLiveData,
            // which the observer in onViewCreated handles.
            mainViewModel.getReportDetail(bundleWrapper.getString("goodsId"))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

            if (InstrumentAPI.support(surgeonFlag, "691494862")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "691494862",
                    arrayOf(this, view, savedInstanceState)
                )
                return
            }
            super.onViewCreated(view, savedInstanceState)
            // The builder only stores actions; nothing runs until the observer below invokes them,
            // and the success action can itself fall back to emptyAction.
            val builder = ResultBuilder<ReportDetailResult>()
            builder.onSuccess {
                    if (InstrumentAPI.support(surgeonFlag, "-2065705173")) {
                        surgeonFlag!!.`surgeon$dispatch`("-2065705173", arrayOf(this, it))
                        return@onSuccess
                    }
                    // A null result, or one with null or empty components, is treated as empty, so
                    // pageEmptyStat and showEmpty run instead of the child fragment loading.
                    if (it?.components.isNullOrEmpty()) {
                        builder.emptyAction.invoke()
                    } else {
                        // The child fragment is looked up by class name through the framework
                        // environment, and the components are passed in their toString form under
                        // the data key.
                        val dinamicFragment : BaseFragment = GundamxFramework.getInstance().environment.loadFragment("com.gallafen.pelrito.DinamicFragment")
                        dinamicFragment.bundleArguments = Bundle().apply {
                            putString("data", it?.components.toString())
                        }
                        // commitAllowingStateLoss lets the replace go through even after the state
                        // has been saved, at the risk of losing the change on restore.
                        // loadComplete runs right after the commit is queued.
                        childFragmentManager.beginTransaction().replace(GoodsViewIds.containerId, dinamicFragment).commitAllowingStateLoss()
                        loadComplete()
                    }
                }
            builder.onFailure { code, msg ->
                    if (InstrumentAPI.support(surgeonFlag, "-1267542533")) {
                        surgeonFlag!!.`surgeon$dispatch`(
                            "-1267542533",
                            arrayOf(this, code, msg)
                        )
                        return@onFailure
                    }
                    pageFailStat(code, msg)
                    showError()
                }
            builder.onEmpty {
                    if (InstrumentAPI.support(surgeonFlag, "-312529466")) {
                        surgeonFlag!!.`surgeon$dispatch`("-312529466", arrayOf(this))
                        return@onEmpty
                    }
                    pageEmptyStat()
                    showEmpty()
                }
            // Observing with viewLifecycleOwner ties the subscription to this view, and LiveData
            // hands its latest value to a newly active observer.
            mainViewModel.reportDetailLiveData.observe(viewLifecycleOwner, Observer { state ->
                if (InstrumentAPI.support(surgeonFlag, "-1462927283")) {
                    surgeonFlag!!.`surgeon$dispatch`("-1462927283", arrayOf(this, state))
                    return@Observer
                }
                // For example, a Success whose data.result is null goes to emptyAction rather than
                // successAction. Both error kinds pass the result's code and message to
                // failureAction, and any other result type is ignored.
                val result = ResponseConverter.toResponseResult(state)
                if (result is ResponseResult.Success) {
                    val data = result.data?.result
                    if (data != null) {
                        builder.successAction.invoke(data)
                        return@Observer
                    }
                    builder.emptyAction.invoke()
                } else if (result is ResponseResult.Loading) {
                    builder.loadingAction.invoke()
                } else if (result is ResponseResult.Error || result is ResponseResult.ErrorThrowable) {
                    builder.failureAction.invoke(result.code, result.message)
                }
            })
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onDinamicLoadFail(
        templateInfo: TemplateInfo?,
        errorCode: String,
        errorMsg: String
    ) {
            if (InstrumentAPI.support(surgeonFlag, "-780178094")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-780178094",
                    arrayOf(
                        this,
                        templateInfo,
                        errorCode,
                        errorMsg
                    )
                )
                return
            }
            // A template load failure switches to the error view; templateInfo, errorCode and
            // errorMsg are only used by the dispatch.
            showError()
    }

    override fun onDinamicLoadSuccess(templateInfo: TemplateInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "-460849521")) {
            surgeonFlag!!.`surgeon$dispatch`("-460849521", arrayOf(this, templateInfo))
            return
        }
        // Content becomes visible when the template reports success, not when the child fragment
        // is committed.
        showContent()
    }

    /**
     * Download start and download success have no local behavior and only forward to a handler
     * when one exists.
     */
    override fun onDinamicTemplateDownloadStart(templateInfo: TemplateInfo?) {
        if (InstrumentAPI.support(surgeonFlag, "722570636")) {
            surgeonFlag!!.`surgeon$dispatch`("722570636", arrayOf(this, templateInfo))
        }
    }

    override fun onDinamicTemplateDownloadSuccess(templateInfo: TemplateInfo?, timeCost: Long) {
        if (InstrumentAPI.support(surgeonFlag, "-1039493415")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1039493415",
                arrayOf(this, templateInfo, timeCost)
            )
        }
    }
    /**
     * Shared by all instances of this fragment; it starts as null and is checked at the head of
     * each overridden method except onDestroyView.
     */
    companion object {
        @JvmStatic
        private val surgeonFlag: ISurgeon? = null
    }
}
