/*
 * Static helpers that forward to the protocol: resolveGatewayUrl returns the gateway URL whatever
 * originalUrl and params are, and decodeResponseBody calls the one-argument decode, ignoring
 * headers.
 */
package anet.channel.custom;

import java.util.Map;

public final class CustomGatewayUtils {

	private CustomGatewayUtils() {
	}

	public static String resolveGatewayUrl(
			ICustomProtocol protocol, String originalUrl, Map<String, String> params) {
		return protocol.getGatewayUrl();
	}

	public static byte[] decodeResponseBody(
			ICustomProtocol protocol, byte[] body, Map<String, java.util.List<String>> headers) {
		return protocol.decodeResponse(body);
	}
}
