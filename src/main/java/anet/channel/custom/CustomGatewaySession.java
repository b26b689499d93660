/*
 * Adapts an ICustomProtocol gateway to the Session API by sending each request as a fresh HTTP
 * POST to the protocol's gateway URL. connect opens no connection itself: it marks the session
 * connected and reports status. request then passes a task to p.b_2.g that encodes the body, adds
 * API headers, posts, decodes the reply and calls RequestCb in the order response code, data,
 * finish. A CustomRequestCb returned to the caller shares the HttpURLConnection with that task, so
 * cancel can drop it mid-flight. Once closed, a session never connects again.
 */
package anet.channel.custom;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.entity.ConnType;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;

import e.a_2;
import e.b_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomGatewaySession extends Session {

	private static final String TAG = CustomGatewayLog.TAG;

	private final ICustomProtocol customProtocol;
	private final String gatewayUrl;
	private final String gatewayHost;
	/**
	 * connected and closed are volatile so request and isAvailable on other threads see the
	 * effects of connect and close.
	 */
	private volatile boolean connected = false;
	private final Object connectLock = new Object();
	private volatile boolean closed = false;
	/**
	 * Lets only one thread run connect at a time; a second caller returns at once instead of
	 * waiting.
	 */
	private final AtomicBoolean connecting = new AtomicBoolean(false);

	public CustomGatewaySession(Context context, ICustomProtocol customProtocol, String sessionId) {
		// super runs before any field is assigned, so buildConnInfo parses the URL itself through
		// static helpers.
		super(context, buildConnInfo(customProtocol, sessionId));
		this.customProtocol = customProtocol;
		this.gatewayUrl = customProtocol.getGatewayUrl();
		this.gatewayHost = extractHost(this.gatewayUrl);
		// mIp receives the host name, not a resolved address.
		this.mIp = gatewayHost;
		this.mPort = extractPort(this.gatewayUrl);
		this.mConnType = ConnType.d;
	}

	private static a_2 buildConnInfo(
			ICustomProtocol customProtocol, String sessionId) {
		String gatewayUrl = customProtocol.getGatewayUrl();
		String gatewayHost = extractHost(gatewayUrl);
		String fullUrl = "https://" + gatewayHost;
		return new a_2(fullUrl, sessionId, null);
	}

	private static String extractHost(String gatewayUrl) {
		try {
			java.net.URL url = new java.net.URL(gatewayUrl);
			return url.getHost();
		} catch (Exception e) {
			// On a malformed URL the whole string is used as the host.
			return gatewayUrl;
		}
	}

	private static int extractPort(String gatewayUrl) {
		try {
			java.net.URL url = new java.net.URL(gatewayUrl);
			int port = url.getPort();
			if (port > 0) {
				return port;
			}
			return url.getProtocol().equals("https") ? 443 : 80;
		} catch (Exception e) {
			return 443;
		}
	}

	public static CustomGatewaySession create(Context context, ICustomProtocol protocol, String sessionId) {
		return new CustomGatewaySession(context, protocol, sessionId);
	}

	@Override
	public void connect() {
		if (connected || closed) {
			return;
		}
		// Second barrier after the flag check: two threads that both see connected as false still
		// let only one through.
		if (!connecting.compareAndSet(false, true)) {
			return;
		}

		synchronized (connectLock) {
			try {
				notifyStatus(1, new b_2(1));

				// Custom transport changes only the message; the session is marked connected
				// either way.
				if (customProtocol.requireCustomTransport()) {
					q.a_2.f(TAG, "custom transport mode, connection will be established on demand", mSeq,
							"gateway", gatewayUrl);
				}

				connected = true;
				notifyStatus(0, new b_2(1));

				q.a_2.f(TAG, "custom gateway session connected", mSeq, "gateway", gatewayUrl);

			} catch (Exception e) {
				q.a_2.d(TAG, "connect to custom gateway failed", mSeq, e, "gateway", gatewayUrl);
				notifyStatus(2, new b_2(256));
			} finally {
				// Cleared in finally so a failed attempt can be retried.
				connecting.set(false);
			}
		}
	}

	@Override
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		connected = false;
		q.a_2.f(TAG, "custom gateway session closed", mSeq, "gateway", gatewayUrl);
		notifyStatus(6, new b_2(2));
	}

	@Override
	public Cancelable request(
			Request req,
			RequestCb callback) {
		// A refused request gets onFinish(-1, ...) and a null Cancelable, so callers must handle
		// null.
		if (!connected || closed) {
			q.a_2.e(TAG, "session not connected or already closed", mSeq);
			if (callback != null) {
				callback.onFinish(-1, "session not connected", req.r);
			}
			return null;
		}

		CustomRequestCb cb = new CustomRequestCb();

		// The POST runs off the caller's thread; any exception becomes onFinish(-1, message), and
		// the finally disconnect releases the connection on every outcome, including cancel.
		p.b_2.g(() -> {
			try {
				sendRequestToGateway(req, callback, cb);
			} catch (Exception e) {
				q.a_2.d(TAG, "send request to gateway failed", mSeq, e);
				if (callback != null) {
					callback.onFinish(-1, e.getMessage(), req.r);
				}
			} finally {
				cb.disconnect();
			}
		}, p.b_2.c_2.a);

		return cb;
	}

	@Override
	public boolean isAvailable() {
		return connected && !closed;
	}

	public boolean isSupportSmoothReconnect() {
		return false;
	}

	/**
	 * Two sessions count as reusable for each other only when their gateway URL strings are equal;
	 * any other Session type does not.
	 */
	public boolean isReuse(Session other) {
		if (other instanceof CustomGatewaySession) {
			CustomGatewaySession ng = (CustomGatewaySession) other;
			return TextUtils.equals(gatewayUrl, ng.gatewayUrl);
		}
		return false;
	}

	@Override
	protected Runnable getRecvTimeOutRunnable() {
		return () -> {
			q.a_2.e(TAG, "receive timeout, closing session", mSeq);
			// The one-argument close is the inherited overload, not the override above.
			close(true);
		};
	}

	public ICustomProtocol getCustomProtocol() {
		return customProtocol;
	}

	public String getGatewayUrl() {
		return gatewayUrl;
	}

	private void sendRequestToGateway(Request req,
									  RequestCb callback,
									  CustomRequestCb cb) throws Exception {
		byte[] body = req.d();

		// Copied into a fresh map so the protocol and fillApiHeaders can add keys without changing
		// the request's own map.
		Map<String, String> params = new HashMap<>();
		if (req.g() != null) {
			params.putAll(req.g());
		}

		// Encoding happens before API headers are filled, so encodeRequest sees only the request's
		// own params, while buildCustomHeaders below sees the filled map.
		byte[] encodedBody = customProtocol.encodeRequest(body, params);

		String requestApiKey = null;
		try {
			// If req.q() throws, the key stays null instead of failing the request.
			requestApiKey = req.q();
		} catch (Exception ignored) {
		}
		com.r2.diablo.arch.component.network.gateway.transport.GatewayRequests.fillApiHeaders(params, requestApiKey);
		String apiName = com.r2.diablo.arch.component.network.gateway.transport.GatewayRequests.resolveApiName(
				params, req.c(), requestApiKey);
		// Falls back to req.h() when resolveApiName gives null or an empty string.
		if (apiName == null || apiName.isEmpty()) {
			apiName = req.h();
		}

		Map<String, String> headers = customProtocol.buildCustomHeaders(apiName, params, encodedBody);

		URL url = new URL(gatewayUrl);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setConnectTimeout(req.e());
		httpConn.setReadTimeout(req.l());
		httpConn.setDoOutput(true);

		for (Map.Entry<String, String> header : headers.entrySet()) {
			// Headers with a null key or value are skipped; setRequestProperty throws on a null
			// key.
			if (header.getKey() != null && header.getValue() != null) {
				httpConn.setRequestProperty(header.getKey(), header.getValue());
			}
		}

		// The connection is published before the flag check: a cancel after this point disconnects
		// it directly, and one that came earlier is caught by the check.
		cb.setConnection(httpConn);
		if (cb.isCancelled()) {
			httpConn.disconnect();
			if (callback != null) {
				callback.onFinish(-1, "request cancelled", req.r);
			}
			return;
		}

		// The body is written only when non-empty; a null or empty encoding sends a POST with no
		// body.
		if (encodedBody != null && encodedBody.length > 0) {
			OutputStream os = httpConn.getOutputStream();
			os.write(encodedBody);
			os.flush();
			os.close();
		}

		// Cancellation is checked again after the upload.
		if (cb.isCancelled()) {
			httpConn.disconnect();
			if (callback != null) {
				callback.onFinish(-1, "request cancelled", req.r);
			}
			return;
		}

		int responseCode = httpConn.getResponseCode();
		Map<String, List<String>> rawHeaders = httpConn.getHeaderFields();

		if (callback != null) {
			callback.onResponseCode(responseCode, rawHeaders);
		}

		// Status 400 and above read the error stream, which may be null; readStream turns null
		// into an empty array.
		InputStream is = (responseCode < 400) ? httpConn.getInputStream() : httpConn.getErrorStream();
		byte[] responseBody = readStream(is);
		byte[] decodedBody = customProtocol.decodeResponse(responseBody, rawHeaders);

		if (decodedBody != null && decodedBody.length > 0) {
			String bodyText = new String(decodedBody, StandardCharsets.UTF_8);
			String logOut = bodyText;
			// Example: a 5,000-character body is cut to its first 4,096 characters plus
			// "...(truncated)"; only the message is shortened, and the callback still gets every
			// byte.
			if (logOut.length() > 4096) {
				logOut = logOut.substring(0, 4096) + "...(truncated)";
			}
			q.a_2.f(TAG, "lxg gateway response body",
					mSeq, "gateway", gatewayUrl, "responseCode", String.valueOf(responseCode),
					"bytes", String.valueOf(decodedBody.length), "body", logOut);
		} else {
			q.a_2.f(TAG, "lxg gateway response body empty", mSeq, "gateway", gatewayUrl,
					"responseCode", String.valueOf(responseCode));
		}

		// Callback order is onResponseCode, then onDataReceive only for a non-empty body, then
		// onFinish with the HTTP status; an exception after onResponseCode still ends in
		// onFinish(-1, ...) from the caller's catch.
		if (callback != null) {
			if (decodedBody != null && decodedBody.length > 0) {
				callback.onDataReceive(d.a_2.j(decodedBody), true);
			}
			callback.onFinish(responseCode, null, req.r);
		}

		httpConn.disconnect();
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and closes the stream; a null stream yields an
	 * empty array.
	 */
	private byte[] readStream(InputStream is) throws Exception {
		if (is == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[4096];
		int read = 0;
		while ((read = is.read(buf)) != -1) {
			baos.write(buf, 0, read);
		}
		is.close();
		return baos.toByteArray();
	}

	/**
	 * Cancel handle shared by the caller and the worker: cancel sets the flag and drops the
	 * connection if one is set, and the worker checks the flag before writing and again before
	 * reading the response.
	 */
	private static class CustomRequestCb implements Cancelable {
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection connection;

		@Override
		public void cancel() {
			cancelled = true;
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}

		boolean isCancelled() { return cancelled; }

		void setConnection(HttpURLConnection conn) {
			this.connection = conn;
		}

		/**
		 * Called from the worker's finally; unlike cancel, it leaves the flag alone.
		 */
		void disconnect() {
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
