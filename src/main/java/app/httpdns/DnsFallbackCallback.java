/*
 * Handles the result of the HTTPS retry that DnsRequestCallback starts, and reaches the loader and
 * context through that callback. A successful body is parsed and saved through saveIps. On
 * failure, the last cache file is parsed again so hostCache is refilled from disk.
 */
package app.httpdns;

import android.content.Context;

import http.ResponseHandler;

import util.Logger;
import com.gallafen.commonlibrary.utils.StringUtils;
import util.FileStore;

import org.json.JSONException;

class DnsFallbackCallback implements ResponseHandler {
    /**
     * The first-stage callback supplies the loader and context used in both outcomes.
     */
    final DnsRequestCallback outer;

    DnsFallbackCallback(DnsRequestCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int statusCode, String responseBody) {
        try {
            outer.loader.saveIps(responseBody, outer.context);
        } catch (JSONException e) {
            Logger.error(HttpDnsLoader.getTag(), "doPostAsyncWithSSL initWithData error.");
        }
    }

    @Override
    public void onFailure(int statusCode, String responseBody, Throwable error) {
        // HTTPS请求也失败时,从缓存文件中重新加载
        String cacheContent = null;
        Context context = outer.context;
        HttpDnsLoader loader = outer.loader;
        String cacheFilePath = loader.getCacheFilePath(context);
        boolean cacheFileExists = FileStore.exists(cacheFilePath);
        if (cacheFileExists) {
            cacheContent = FileStore.read(outer.loader.getCacheFilePath(context));
        }
        // This step is skipped when the file is absent or empty, and hostCache then keeps whatever
        // it already held.
        if (StringUtils.isNotEmpty(cacheContent)) {
            try {
                Logger.debug(HttpDnsLoader.getTag(), "host save error 1!");
                outer.loader.saveIps(cacheContent, context);
            } catch (JSONException e1) {
                Logger.debug(HttpDnsLoader.getTag(), "doPostAsync initWithData error.");
            }
        }
    }
}
