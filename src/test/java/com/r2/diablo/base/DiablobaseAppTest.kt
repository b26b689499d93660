/*
 * Exercises Diablobase app creation and its component container. The options helper builds the
 * same DiablobaseOptions each time and changes only the component list. The first test initializes
 * the default app, then reads back its options, its Context and the event bus pair. The second
 * test creates a named app with TestRegistrar and checks that components are cached and that a
 * component with a missing dependency is left out. The third test shows that a name can be
 * registered only once; each test uses its own app name.
 */
package com.r2.diablo.base

import android.app.Application
import android.content.Context
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar
import com.r2.diablo.base.components.Dependency
import com.r2.diablo.base.components.EventBus
import com.r2.diablo.base.events.Event
import com.r2.diablo.base.events.Subscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiablobaseAppTest {

    /**
     * The component list defaults to null, so the first test passes no list; the other tests pass
     * a registrar list or an empty one.
     */
    private fun options(componentList: List<Class<out ComponentRegistrar>>? = null): DiablobaseOptions =
        DiablobaseOptions.Builder()
            .setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall")
            .setAppName("SHOP-APP")
            .setAppVersion("9.48.1")
            .setDomain("acs.waptest.shop.example", "pre-mtop.shop.example", "mtop.shop.example")
            .setComponentList(componentList)
            .build()

    /** The app start (as JymApplication does it) makes the default app with its options. */
    @Test
    fun defaultAppStartsWithItsOptionsAndManifestRegistrars() {
        val application = RuntimeEnvironment.getApplication()
        Diablobase.initialize(application, options())
        // The online domain is the third argument given to setDomain.
        assertEquals("mtop.shop.example", Diablobase.getOptions().mTopOnlineDomain)
        assertEquals("APP_KEY_PLACEHOLDER", Diablobase.app.options.appKey)
        assertSame(application, DiablobaseApp.getInstance().get(Context::class.java))
        // The event bus that components publish their AB hits on reaches its subscribers.
        val seen = mutableListOf<String>()
        // Subscriber and EventBus are fetched separately from the container. The assert follows
        // publish with no looper idle, so delivery here is synchronous.
        DiablobaseApp.getInstance().get(Subscriber::class.java)
            .subscribe(String::class.java) { seen.add(it.payload) }
        DiablobaseApp.getInstance().get(EventBus::class.java).publish(Event(String::class.java, "hit"))
        assertEquals(listOf("hit"), seen)
    }

    /** A component is built once, from the app's container; one whose dependency nobody gives is left out. */
    @Test
    fun componentsAreBuiltOnceAndUnsatisfiedOnesAreLeftOut() {
        val app = DiablobaseApp.initializeApp(
            RuntimeEnvironment.getApplication(), options(listOf(TestRegistrar::class.java)), "components-test")
        // Counter requires Context, which the app supplies. The second get returns the same
        // object, so the factory ran once.
        val counter = app.get(Counter::class.java)
        assertNotNull(counter)
        assertSame(counter, app.get(Counter::class.java))
        assertSame(RuntimeEnvironment.getApplication(), counter.context)
        // Orphan requires a Runnable that no registered component provides, so get returns null
        // rather than throwing.
        assertNull(app.get(Orphan::class.java))
        assertSame(app, Diablobase.app("components-test"))
    }

    /**
     * The first initializeApp must succeed; the second, with the same name, must throw
     * IllegalStateException.
     */
    @Test(expected = IllegalStateException::class)
    fun sameAppNameTwiceIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        DiablobaseApp.initializeApp(context, options(emptyList()), "twice")
        DiablobaseApp.initializeApp(context, options(emptyList()), "twice")
    }

    class Counter(val context: Context)

    class Orphan

    /**
     * Registered through options; the two components differ only in whether their required
     * dependency can be met.
     */
    class TestRegistrar : ComponentRegistrar {
        override fun getComponents(): List<Component<*>> = listOf(
            Component.builder(Counter::class.java)
                .add(Dependency.required(Context::class.java))
                .factory { Counter(it.get(Context::class.java)) }
                .build(),
            Component.builder(Orphan::class.java)
                .add(Dependency.required(Runnable::class.java))
                .factory { Orphan() }
                .build()
        )
    }
}
