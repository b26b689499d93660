/*
 * Reads a test URI and, depending on its query parameters, installs or removes a request
 * interceptor in InterceptorManager, then returns a status message for the caller. The static
 * interceptor field is shared state: both add methods remove any previously registered interceptor
 * first, so at most one from this class is registered at a time. One variant rebuilds matching
 * requests with an extra header pair, and the other sets passtoken and two tb_eagleeyex values on
 * every request. A URI whose isOpen value is not accepted unregisters the current interceptor.
 */
package app.ultron.test;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anet.channel.request.c_2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;

import java.util.concurrent.Future;

import mtopsdk.common.util.StringUtils;

import interceptor.Callback2;
import interceptor.Interceptor2;
import interceptor.InterceptorManager;

public class MtopTestReceiver {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds the last interceptor registered by either add method. It is replaced on each add and
     * read by the anonymous interceptors when they remove themselves.
     */
    private static Interceptor2 interceptor;

    /**
     * When isEqual is true, the interceptor removes itself after its first matching request. Both
     * calls in this class pass false, so it stays installed until it is replaced or closed.
     */
    private static void addHeaderInterceptor(final String api, final String headerKey, final String headerValue, final boolean isEqual) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-657099919")) {
            iSurgeon.surgeon$dispatch("-657099919", new Object[]{api, headerKey, headerValue, Boolean.valueOf(isEqual)});
            return;
        }
        if (interceptor != null) InterceptorManager.removeInterceptor(interceptor);
        interceptor = new Interceptor2() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Future intercept(Interceptor2.Chain chain) {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "-34038045")) {
                    return (Future) iSurgeon2.surgeon$dispatch("-34038045", new Object[]{this, chain});
                }
                c_2 request = chain.request();
                Callback2 callback = chain.callback();
                // This is a plain substring test on the value reached through j().h(), so api
                // "foo" also matches any value containing "foo". Requests that don't match proceed
                // unchanged.
                if (request.j().h().contains(api)) {
                    // Rebuilds the request from a fresh u() of the original, passing headerKey and
                    // headerValue to I() before K().
                    request = chain.request().u().I(headerKey, headerValue).K();
                    UnifyLog.f("UltronTestReceiver", "finish add header");
                    if (isEqual) {
                        // Removes whatever the static field holds at that moment. That is this
                        // interceptor unless another add has replaced it since.
                        InterceptorManager.removeInterceptor(MtopTestReceiver.interceptor);
                        UnifyLog.f("UltronTestReceiver", "remove Interceptor");
                    }
                }
                return chain.proceed(request, callback);
            }
        };
        InterceptorManager.addInterceptor(interceptor);
        UnifyLog.f("UltronTestReceiver", "add Interceptor");
    }

    private static void addGreyInterceptor(final String passtoken, final String tbEagleeyexGray, final String tbEagleeyexT, final boolean isEqual) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "719182585")) {
            iSurgeon.surgeon$dispatch("719182585", new Object[]{passtoken, tbEagleeyexGray, tbEagleeyexT, Boolean.valueOf(isEqual)});
            return;
        }
        if (interceptor != null) InterceptorManager.removeInterceptor(interceptor);
        interceptor = new Interceptor2() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Future intercept(Interceptor2.Chain chain) {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "-1004329052")) {
                    return (Future) iSurgeon2.surgeon$dispatch("-1004329052", new Object[]{this, chain});
                }
                c_2 request = chain.request();
                Callback2 callback = chain.callback();
                c_2.b_2 builder = request.u();
                // Each value is set only when non-empty, though handleMtopTestUri already rejects
                // empty ones before calling here.
                if (!StringUtils.isEmpty(passtoken)) {
                    builder.J("passtoken", passtoken);
                }
                if (!StringUtils.isEmpty(tbEagleeyexGray)) {
                    builder.J("tb_eagleeyex_gray", tbEagleeyexGray);
                }
                if (!StringUtils.isEmpty(tbEagleeyexT)) {
                    builder.J("tb_eagleeyex_t", tbEagleeyexT);
                }
                UnifyLog.f("UltronTestReceiver", "finish add grey");
                // Unlike the header variant, there is no match test here, so with isEqual set the
                // very first request would remove the interceptor.
                if (isEqual) {
                    InterceptorManager.removeInterceptor(MtopTestReceiver.interceptor);
                    UnifyLog.f("UltronTestReceiver", "remove Interceptor");
                }
                return chain.proceed(builder.K(), callback);
            }
        };
        InterceptorManager.addInterceptor(interceptor);
        UnifyLog.f("UltronTestReceiver", "add Interceptor");
    }

    /**
     * Logs the name of a null or empty parameter and returns true, so callers can chain checks
     * that stop at the first missing one.
     */
    private static boolean isParamMissing(String param, String paramName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1755351758")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("-1755351758", new Object[]{param, paramName})).booleanValue();
        }
        if (TextUtils.isEmpty(param)) {
            UnifyLog.f("UltronTestReceiver", paramName + " is empty");
            return true;
        }
        return false;
    }

    public static String handleMtopTestUri(Context context, Uri testUri) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1807046887")) {
            return (String) iSurgeon.surgeon$dispatch("1807046887", new Object[]{context, testUri});
        }
        // A null result tells the caller that the URI is not an interceptor command. Only the
        // presence of mtopIntercept matters, not its value.
        if (context == null || testUri == null) {
            return null;
        }
        String mtopIntercept = testUri.getQueryParameter("mtopIntercept");
        if (mtopIntercept == null) {
            return null;
        }
        String isOpen = testUri.getQueryParameter("isOpen");
        String res = "mtop拦截已关闭";
        // "true".contains(isOpen) accepts any substring of "true", so "true", "t", "rue" and even
        // "" open it, while "TRUE" or "1" fall through to the closing branch. The same test is
        // used for isHeader and isGrey.
        if (isOpen != null && Boolean.TRUE.toString().contains(isOpen)) {
            String isHeader = testUri.getQueryParameter("isHeader");
            boolean headerFlag = isHeader != null && Boolean.TRUE.toString().contains(isHeader);
            String api = testUri.getQueryParameter("api");
            String headerKey = testUri.getQueryParameter("headerKey");
            String headerValue = testUri.getQueryParameter("headerValue");
            // With isHeader on, api, headerKey and headerValue must all be non-empty. The && chain
            // stops at the first missing one, so only that one is logged.
            if (headerFlag && !(!isParamMissing(api, "api") && !isParamMissing(headerKey, "headerKey") && !isParamMissing(headerValue, "headerValue"))) {
                return "mtop拦截 参数不正确";
            }
            // Header mode takes precedence: when both isHeader and isGrey are on, only the header
            // interceptor is installed and the grey parameters are never read.
            if (headerFlag) {
                addHeaderInterceptor(api, headerKey, headerValue, false);
                return "mtop拦截已添加header, \napi: " + api + "\n,headerKey: " + headerKey + "\n,headerValue: " + headerValue;
            }
            String isGrey = testUri.getQueryParameter("isGrey");
            boolean greyFlag = isGrey != null && Boolean.TRUE.toString().contains(isGrey);
            String passtoken = testUri.getQueryParameter("passtoken");
            String tbEagleeyexGray = testUri.getQueryParameter("tb_eagleeyex_gray");
            String tbEagleeyexT = testUri.getQueryParameter("tb_eagleeyex_t");
            // This passes when grey mode is off or when all three grey values are present. With
            // both header and grey off, it drops to the fallback message below.
            if (!greyFlag || (!isParamMissing(passtoken, "passtoken") && !isParamMissing(tbEagleeyexGray, "tbEagleeyexGray") && !isParamMissing(tbEagleeyexT, "tbEagleeyexT"))) {
                if (greyFlag) {
                    addGreyInterceptor(passtoken, tbEagleeyexGray, tbEagleeyexT, false);
                    return "mtop拦截已添加grey环境, \npasstoken: " + passtoken + "\n,tbEagleeyexGray: " + tbEagleeyexGray + "\n,tbEagleeyexT: " + tbEagleeyexT;
                }
                return "无有效参数";
            }
            return "灰度拦截 参数不正确";
        } else if (interceptor != null) {
            // Only unregisters the interceptor. Both branches return res, whether or not an
            // interceptor was installed.
            InterceptorManager.removeInterceptor(interceptor);
            return res;
        } else {
            return res;
        }
    }
}
