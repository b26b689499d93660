package com.gallafen.mall.goodslist3.menu

import android.app.Application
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
import resources.R

/**
 * The skin group of the filter panel shows its first options and "查看全部", which opens the
 * secondary filter page; a skin picked there and confirmed on the panel re-requests the list with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecondaryFilterFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun aSkinPickedOnTheSecondaryPageFiltersTheList() {
        val (activity, page, panel) = FilterPanel.open(102, "王城战记 法师账号")
        FilterPanel.clickInGroup(panel, "skin", "查看全部")
        val sheet = FilterPanel.sheet<SecondaryFilterFragment>(activity)
        ShopServerHost.idleUntil("the skins") { findByText(sheet, "龙胆") != null }
        click(findByText(sheet, "龙胆")!!)
        click(sheet.findViewById(R.id.tv_sure))
        FilterPanel.confirm(activity, page, panel, "王城战记 城主账号")
        assertNull(findByText(page.requireView(), "王城战记 法师账号"))
    }
}
