package nav

import android.app.Application
import app.navigation.NavigationPageTypes
import com.r2.diablo.arch.component.navigation.Navigation
import com.taobao.orange.OConfig
import com.taobao.orange.OrangeConfig
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * InitNavigationJumpH5Config with the chat link matcher: a conversation link opens the
 * native chat page until remote config turns chatJumpH5Enable on; once the stage plan's task has
 * heard that, the same link is left to the web page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationJumpH5ConfigTaskTest {
    private val opened = mutableListOf<String>()
    private val pages = Navigation.JumpFilter { action, _ -> opened.add(action.targetClassName); true }

    @After
    fun stop() = AppHost.stopFramework(pages)

    @Test
    fun remoteSwitchLeavesConversationLinksToTheWebPage() {
        AppHost.startFramework(pages)
        AppHost.runTask("InitGundamX")
        val link = "https://m.shop.example/conversation/seller-7"
        Navigation.jumpTo(link, null)

        val app = RuntimeEnvironment.getApplication()
        File(app.filesDir, "orange").mkdirs()
        File(app.filesDir, "orange/configs.json").writeText("""{"navigationJumpH5Config": {"chatJumpH5Enable": "true"}}""")
        AppHost.runTask("InitNavigationJumpH5Config")
        OrangeConfig.getInstance().init(app, OConfig.b_2().c("appKey").g(0).a())
        Navigation.jumpTo(link, null)

        assertEquals(listOf("com.gallafen.mall.im.chat.ChatFragment", NavigationPageTypes.getBrowserPage().targetClassName), opened)
    }
}
