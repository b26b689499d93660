package com.gallafen.mall.seller.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.seller.ViewIds
import host.AppHost.findByText
import host.AppHost.shownTexts
import host.StartHost
import host.WebPages
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sell tab, from the app's start: the signed-in buyer's sell tab (the tab bar's middle button) shows the games the
 * server offers for sale, then the buyer's paid accounts for resale; 去出售 on an account of a category with a
 * role-publish guide opens the guide, whose 发布角色 opens the role's publish page.
 */
@RunWith(RobolectricTestRunner::class)
class SellerFragment2Test {

    @Test
    fun showsTheGamesToSellAndTheAccountToResell() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click(StartHost.top.findViewById<View>(res.ViewIds.lottieAnimationView))
        var list: RecyclerView? = null
        StartHost.until("the resale accounts") {
            list = (StartHost.top as MainHostActivity).supportFragmentManager.fragments.filterIsInstance<IndexFragment>()
                .firstNotNullOfOrNull { it.currentFragment as? SellerFragment2 }?.view?.findViewById(ViewIds.recyclerView)
            list?.let { shownTexts(it).containsAll(listOf("星海远征 金币 10000", "星海远征 新手号")) } == true
        }
        val shown = shownTexts(list!!)
        assertTrue(shown.toString(), shown.containsAll(listOf("星海远征", "王城战记", "幻境奇缘", "更多游戏")))

        val account = generateSequence(findByText(list!!, "星海远征 新手号")) { it.parent as? View }
            .first { it.findViewById<View>(ViewIds.action_button) != null }
        StartHost.click(account.findViewById<View>(ViewIds.action_button))
        StartHost.until("the role-publish guide") { StartHost.find("角色交易更快成交") != null }
        StartHost.click("发布角色")
        WebPages.shown("the role's publish page") { it == "https://m.shop.example/publish/role?categoryId=1" }
    }
}
