/*
 * Checks that GatewayConfigParser.parse reads the gateway mode from a reply whose data is a JSON
 * string, and returns null for another request's reply or an unknown mode.
 */
package com.gallafen.mall.app.network.gateway

import com.r2.diablo.arch.component.network.gateway.LxgRouteMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GatewayConfigParserTest {
    /**
     * The mode goes in unquoted, so "1.0" arrives as a number that is not an integer.
     */
    private fun envelope(requestId: String, mode: String) =
        """{"stateCode":20000000,"requestId":"$requestId","data":"{\"gateway\":{\"mode\":$mode,\"configVersion\":\"v7\"}}"}"""

    @Test
    fun gatewayModeIsReadFromTheStringEncodedData() {
        assertEquals(LxgRouteConfig(LxgRouteMode.LXG, "v7"), GatewayConfigParser.parse(envelope("r1", "2"), "r1"))
        // Parsing alone leaves GatewayConfigHolder's mode at MTOP.
        assertEquals(LxgRouteMode.MTOP, GatewayConfigHolder.config.mode)
    }

    @Test
    fun aReplyToAnotherRequestOrAnUnknownModeIsRejected() {
        assertNull(GatewayConfigParser.parse(envelope("r2", "2"), "r1"))
        assertNull(GatewayConfigParser.parse(envelope("r1", "3"), "r1"))
        assertNull(GatewayConfigParser.parse(envelope("r1", "1.0"), "r1"))
    }
}
