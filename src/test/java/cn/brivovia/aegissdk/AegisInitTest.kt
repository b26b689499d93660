/*
 * Runs the InitAegis task on the app host and checks that the Aegis client singleton then holds
 * the host's base context, the Diablobase app key and a security data component.
 */
package cn.brivovia.aegissdk

import android.app.Application
import com.r2.diablo.base.DiablobaseApp
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AegisInitTest {

    /** The boot-finish stage's InitAegis sets the Aegis client up for this app, with its key. */
    @Test
    fun initAegisSetsTheSecurityClientUpWithTheAppsKey() {
        val app = AppHost.base()
        AppHost.runTask("InitAegis")

        val client = AegisClientSDKManager.getInstance()
        // Compared by identity, so a copy or wrapper of the context would fail.
        assertSame(app, client.hostContext)
        assertEquals(DiablobaseApp.getInstance().options.appKey, client.getmWsgAppKey())
        assertNotNull(client.securityDataComponent)
    }
}
