/*
 * Handles the plain HTTP host-list request posted by HttpDnsLoader.fetchIps. A response body is
 * handed to saveIps, and a failure starts one HTTPS retry whose result goes to
 * DnsFallbackCallback.
 */
package app.httpdns;

import android.content.Context;

import http.ResponseHandler;

import util.Logger;
import util.HttpClient;

import org.json.JSONException;

class DnsRequestCallback implements ResponseHandler {
    final HttpDnsLoader loader;
    /**
     * The IP without its port and the full HTTPS URL are prepared in fetchIps and used only for
     * the retry. The IP may be empty when no HTTPS address was cached.
     */
    final String ip;
    final String url;
    final Context context;

    DnsRequestCallback(HttpDnsLoader loader, Context context, String ip, String url) {
        this.loader = loader;
        this.context = context;
        this.ip = ip;
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, String responseBody) {
        try {
            loader.saveIps(responseBody, context);
        } catch (JSONException e) {
            Logger.debug(HttpDnsLoader.getTag(), "doPostAsync initWithData error.");
        }
    }

    @Override
    public void onFailure(int statusCode, String responseBody, Throwable error) {
        // HTTP请求失败时,改用HTTPS重新请求
        HttpClient.doPostAsyncWithSSL(context, ip, url, "", new DnsFallbackCallback(this));
    }
}
