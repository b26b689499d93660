package com.gallafen.mall.ui.dialog.evaluation

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.ViewIds
import java.util.concurrent.TimeUnit

/**
 * R10: the customer-service evaluation dialog (router key evaluation_dialog, opened from the chat's
 * bottom button) loads its rating form, and the rating with its reasons and remark goes to the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EvaluationDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun answersOf(api: String) = synchronized(answers) { answers.filter { it.first == api }.map { it.second } }

    private fun idleUntil(what: String, check: () -> Boolean) = ShopServerHost.idleUntil(what) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        check()
    }

    private fun open(activity: MainHostActivity): DialogFragment {
        GundamxFramework.getInstance().environment.startDialogFragment(EvaluationDialogFragment::class.java.name, Bundle().apply {
            putString("bizId", "cs-conv-1")
            putString("evaluationScene", "1")
            putString("operatorWorkNo", "kf001")
        }, null)
        idleUntil("the dialog") { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        return activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    }

    @Test
    fun aDissatisfiedRatingWithAReasonAndRemarkIsSent() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = open(activity).dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.qn_im_evaluation_builder_recycle)
        idleUntil("the rating form") { list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(ViewIds.ll_dissatisfied).performClick()
        idleUntil("the reasons and the remark box") { list.childCount == 3 }
        val tags = AppHost.firstIn<RecyclerView>(list.getChildAt(1).findViewById(ViewIds.evaluationTagsContainer))!!
        idleUntil("the reason tags") { tags.childCount == 3 }
        assertEquals("回复太慢", tags.getChildAt(0).findViewById<TextView>(ViewIds.tv_tag).text.toString())
        tags.getChildAt(0).performClick()
        list.getChildAt(2).findViewById<EditText>(ViewIds.inputBox).setText("等了半小时")
        dialog.findViewById<View>(ViewIds.qn_im_evaluation_builder_sure).performClick()
        idleUntil("the rating to be sent") { answersOf("mtop.jym.member.biz.evaluation.submit").isNotEmpty() }
        assertEquals("SUCCESS", answersOf("mtop.jym.member.biz.evaluation.submit")[0].retCode)
        idleUntil("the dialog to close") { !dialog.isShowing }
    }
}
