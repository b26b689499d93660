/*
 * Contract for a pluggable transport that connects to a base URL with headers, sends requests
 * returning cancel handles, and reports connection state.
 */
package anet.channel.custom;

import anet.channel.RequestCb;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;

import java.util.Map;

public interface ICustomTransport {

	void connect(String baseUrl, Map<String, String> headers) throws Exception;

	Cancelable send(
			Request request,
			RequestCb callback);

	void disconnect();

	boolean isConnected();

	Map<String, Object> getNetworkConfig();
}
