/*
 * Contract a gateway implements to be reached through CustomGatewaySession: it supplies the
 * gateway URL, transforms request bodies and response bytes, builds headers from the API name, and
 * says whether custom transport is required.
 */
package anet.channel.custom;

import java.util.List;
import java.util.Map;

public interface ICustomProtocol {

	String[] getSupportedProtocols();

	String buildRequestUrl(String baseUrl, Map<String, String> params);

	byte[] encodeRequest(byte[] body, Map<String, String> params);

	byte[] decodeResponse(byte[] rawData);

	byte[] decodeResponse(byte[] rawData, Map<String, List<String>> headers);

	Map<String, String> buildCustomHeaders(String apiName, Map<String, String> params, byte[] body);

	String getGatewayUrl();

	Map<String, String> getSessionConfig();

	Map<String, Object> getNetworkConfig();

	boolean requireCustomTransport();
}
