/*
 * Builds a small container tree (a root with the cards card and other) and runs two abilities
 * through the event-chain handler against the card, then calls the monitor ability directly. The
 * handler receives the abilities and their params in one array, in the order they are to run, plus
 * a runtime context whose user context ties the card to the engine. The monitor test only checks
 * what execute returns and the last record AppMonitor holds, so its callback listener does
 * nothing.
 */
package com.r2.diablo.arch.ability

import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.mtl.appmonitor.AppMonitor
import com.r2.diablo.arch.ability.kit.dxc.DXCRemoveCurItemAbility
import com.r2.diablo.arch.ability.kit.dxc.DXCUpdateCurItemAbility
import com.r2.diablo.arch.ability.kit.dxc.TAKDXCEventChainEventHandler
import com.taobao.android.abilitykit.h_2
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dxcontainer.DXContainerEngine
import com.taobao.android.dxcontainer.DXContainerModel
import com.taobao.android.dxcontainer.DXContainerUserContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContainerAbilitiesTest {

    /**
     * Links the tree both ways: the child names its parent and joins the parent's children list.
     * The engine later looks models up by id and position through these links.
     */
    private fun model(id: String, parent: DXContainerModel?) = DXContainerModel().apply {
        this.id = id
        data = JSONObject()
        children = ArrayList()
        if (parent != null) {
            this.parent = parent
            parent.children.add(this)
        }
    }

    /** A card's event chain updates the card's data through its actions, then removes the card. */
    @Test
    fun cardEventChainUpdatesThenRemovesItsCard() {
        val root = model("root", null)
        val card = model("card", root)
        // A sibling placed after the card. It sits at position 1 until the card is removed, then
        // at 0.
        model("other", root)
        val engine = DXContainerEngine(root)
        // The data handed to the context is the card's own data object, so the update ability
        // writes into the card that the assertions read.
        val context = DXRuntimeContext(RuntimeEnvironment.getApplication(), card.data, DXContainerUserContext(card, engine))
        val update = h_2("dxcUpdateCurItem", JSON.parseObject(
            """{"params":{"actions":[{"type":"set","path":"price.text","value":"12"},{"type":"drop","path":"x"}]}}"""))

        // An unknown action type leaves the data as it was.
        TAKDXCEventChainEventHandler().handleEvent(DXEvent(1L), arrayOf(DXCUpdateCurItemAbility(), update), context)
        // Price is still absent even though the set action came first. So one unknown action in
        // the list keeps the valid set from being applied as well.
        assertNull(card.data.getJSONObject("price"))

        // Only the set action is left for the second run.
        update.d().getJSONObject("params").getJSONArray("actions").removeAt(1)
        TAKDXCEventChainEventHandler().handleEvent(DXEvent(1L), arrayOf(DXCUpdateCurItemAbility(), update,
            DXCRemoveCurItemAbility(), h_2("dxcRemoveCurItem", null)), context)

        assertEquals("12", card.data.getJSONObject("price").getString("text"))
        // The removal drops the card from the engine's id lookup and moves the later sibling up
        // one position.
        assertNull(engine.getDXCModelByID("card"))
        assertEquals(0, engine.getPositionByModelId("other"))
    }

    /** The monitor ability reports alarms and counters, and refuses a call without its point. */
    @Test
    fun monitorAbilityReportsAlarmsAndRefusesIncompleteCalls() {
        // The results are read from execute's return value, so the callbacks need no body.
        val listener = object : IOnCallbackListener {
            override fun ongoingCallback(result: ExecutingResult) {}
            override fun onCallback(result: FinishResult) {}
            override fun onErrorCallback(result: ErrorResult) {}
        }
        val ability = AppMonitorAbility()
        val ctx = object : IAbilityContext {}
        val params = mapOf("module" to "dx", "point" to "pop",
            "data" to mutableMapOf<String, Any?>("arg" to "a1", "errorCode" to "E1", "errorMsg" to "bad"))

        val result = ability.execute(AppMonitorAbility.API_FAIL, ctx, params, callback.CallbackDispatcher(listener))
        // Without point the call returns an ErrorResult and records nothing. That is why the last
        // record still belongs to the first call.
        val missing = ability.execute(AppMonitorAbility.API_FAIL, ctx, mapOf("module" to "dx"), callback.CallbackDispatcher(listener))

        assertTrue(result is FinishResult)
        assertTrue(missing is ErrorResult)
        val last = AppMonitor.getRecords().last()
        assertEquals("dx", last.module)
        assertEquals("pop", last.point)
        assertTrue(last.values.containsValue("E1"))
    }
}
