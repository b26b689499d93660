package com.gallafen.mall.goodslist3.menu

import android.app.Application
import app.resources.ResourceIdsBlockOne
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
 * "全部英雄 >" in the filter panel's hero group opens the hero picker (class, kind, heroes by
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
        val sheet = FilterPanel.sheet<ItemMenuDialogFragment>(activity)
        ShopServerHost.idleUntil("the heroes") { findByText(sheet, "赵云") != null }
        click(findByText(sheet, "赵云")!!)
        click(sheet.findViewById(ResourceIdsBlockOne.tvConfirm))
        FilterPanel.confirm(activity, page, panel, "王城战记 城主账号")
        assertNull(findByText(page.requireView(), "王城战记 法师账号"))
    }
}
