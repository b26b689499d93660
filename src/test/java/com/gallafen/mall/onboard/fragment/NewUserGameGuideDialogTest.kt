package com.gallafen.mall.onboard.fragment

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.onboard.R
import com.gallafen.mall.onboard.SelectedGameManager
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class NewUserGameGuideDialogTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * A new user (10003), with no game chosen, whom the guide's experiment puts on the game-first home
     * guide passes the launch's onboarding check straight on; the home then shows the guide panel
     * with the hot games. Tapping a game asks what for, and "buy" keeps the game and closes the guide
     * for the game's goods list tab.
     */
    @Test
    fun homeShowsTheGuideAndAGameThenBuyKeepsIt() {
        val (host, guide) = AppHost.openNewUserGuide("InitGundamX")
        assertTrue(host.supportFragmentManager.fragments.any { it is IndexFragment })
        val panel = guide.requireDialog().window!!.decorView
        val first = panel.findViewById<RecyclerView>(R.id.home_game_list).getChildAt(0)
        val gameName = AppHost.firstIn<TextView>(first)!!.text.toString()

        AppHost.click(first)
        AppHost.click(guide.requireDialog().findViewById(R.id.btn_buy))
        ShadowLooper.idleMainLooper()

        assertEquals(gameName, SelectedGameManager.getSelectedGameList()!!.first().gameName)
        assertTrue(host.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") == null)
    }
}
