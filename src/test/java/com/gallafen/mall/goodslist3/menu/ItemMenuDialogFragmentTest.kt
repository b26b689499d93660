package com.gallafen.mall.goodslist3.menu

import android.app.Application
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import host.AppHost.click
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * O4: "全部英雄 >" in the filter panel's hero group opens the hero picker (class, kind, heroes by
 * letter); a hero picked there and confirmed on the panel re-requests the list with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemMenuDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun aHeroPickedInThePickerFiltersTheList() {
        val (activity, page, panel) = FilterPanel.open(102, "王城战记 法师账号")
        FilterPanel.clickInGroup(panel, "hero", "全部英雄 >")
        ShopServerHost.idleUntil("the hero picker") {
            activity.supportFragmentManager.fragments.any { it is ItemMenuDialogFragment && it.dialog?.isShowing == true }
        }
        val picker = activity.supportFragmentManager.fragments.first { it is ItemMenuDialogFragment } as ItemMenuDialogFragment
        val sheet = picker.dialog!!.window!!.decorView
        ShopServerHost.idleUntil("the heroes") { findByText(sheet, "赵云") != null }
        click(findByText(sheet, "赵云")!!)
        click(sheet.findViewById(ResourceIdsBlockOne.tvConfirm))
        click(panel.requireView().findViewById(ResourceIdsBlockOne.confirmButton))

        ShopServerHost.idleUntil("the list again") { activity.currentFragment is GameIndexFragment }
        ShopServerHost.idleUntil("the filtered list") { findByText(page.requireView(), "王城战记 城主账号") != null }
        assertNull(findByText(page.requireView(), "王城战记 法师账号"))
    }
}
