/*
 * Turns a raw HTTP response into a typed result and passes it to the abstract onSuc or onFail
 * callbacks. The inner JsonCallBack is the handler given to the HTTP library: parseResponse reads
 * the body into a BaseResponse envelope, then reads its data string into the requested type. The
 * base and exceptionErrorCode fields are shared: parseResponse writes them, and onSuccess and
 * onFailure read them afterwards. On failure, a request to a domain name can be resent once as a
 * POST to an IP from HttpDNSClient, with this handler reused. A failed request to an IP removes
 * that IP from the DNS caches.
 */
package com.gallafen.commonlibrary.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.common.mtop.RequestTracker;
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient;
import com.gallafen.commonlibrary.http.httpdns.HttpRequstInfo;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.StringRegular;
import com.gallafen.mall.common.enums.StateCode;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.r2.diablo.arch.library.base.util.ThrowableUtils;

import app.login2.LoginStatReporter;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.Map;
import java.util.Objects;

import org.apache.http.Header;

/**
 * 请求结果处理器，负责解析json,调用回调方法
 */
public abstract class JymHttpHandler<Bean> {

    /**
     * Values for exceptionErrorCode; 0 means no error was recorded.
     */
    public final static int JSON_ERROR = 1;
    public final static int DATA_NULL = 2;
    public final static int NET_ERROR = 3;
    public final static int DNS_SDK_ERROR = 4;
    /**
     * Request types, compared with HttpRequstInfo.getmRequestType(); they are a separate set from
     * the error codes, so GET and NET_ERROR sharing 3 do not clash.
     */
    public final static int GET = 3;
    public final static int GET_SYNC = 4;
    public final static int POST = 1;
    public final static int POST_SYNC = 2;
    public final static int WEEX_GET = 5;
    public final static int WEEX_POST = 6;
    /**
     * Written by parseResponse, onSuccess and onFailure, and reset to 0 before an IP retry so the
     * retried response starts clean.
     */
    private int exceptionErrorCode = 0;

    private String requestId;

    private boolean sign = true;

    public BaseResponse getBase() {
        return base;
    }

    public void setBase(BaseResponse base) {
        this.base = base;
    }

    /**
     * Replaced on every successful envelope parse and before an IP retry; onSuccess and onFailure
     * read the latest one.
     */
    public BaseResponse base = new BaseResponse();

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    /**
     * 同步方式
     */
    private boolean sychronousMode = false;
    /**
     * Built in the constructor; its getUseSynchronousMode reads sychronousMode at call time, so
     * setSychronousMode works after construction.
     */
    private BaseJsonHttpResponseHandler handler;

    private HttpRequstInfo httpRequstInfo;

    public JymHttpHandler(Type type) {
        handler = new JsonCallBack(type);
    }

    /**
     * A Class is also a Type, so this ends in the same JsonCallBack(Type) path.
     */
    public JymHttpHandler(Class cl) {
        handler = new JsonCallBack(cl);
    }

    public void setHttpRequstInfo(HttpRequstInfo httpRequstInfo) {
        this.httpRequstInfo = httpRequstInfo;
    }

    /**
     * 成功回调
     *
     * @method onSuc
     */
    public abstract void onSuc(int statusCode, Header[] headers, Bean bean, String json, String data);

    /**
     * 失败回调
     *
     * @method onFail
     */
    public abstract void onFail(int statusCode, Throwable error, String responseBody);

    private void dealStaticTimeCounter(String url) {

    }


    public void setExceptionErrorCode(int exceptionErrorCode) {
        this.exceptionErrorCode = exceptionErrorCode;
    }

    /**
     * @param exceptionErrorCode 异常编码
     * @param bean               错误内容
     * @method dealException
     */
    private void dealException(int exceptionErrorCode, String bean) {
        // Replacing null with "null" lets length() and substring run without a null check.
        if (bean == null) {
            bean = "null";
        }
        int length = bean.length();
        String errorurl = Objects.toString(getRequestURI());
        if (exceptionErrorCode == DATA_NULL) {
            String dataStr = base.getRealData();
        } else if (exceptionErrorCode == JSON_ERROR || exceptionErrorCode == NET_ERROR) {
            if (bean.length() > 200) {
                String sub = bean.substring(length / 2, length / 2 + 100);
            }
        }
    }

    public URI getRequestURI() {
        return handler.getRequestURI();
    }

    /**
     * 数据请求失败后，如果当前请求的地址是Ip地址的，则去除这个ip对应的域名
     */
    private void onFailReConnByIp(int statusCode, Throwable error, String responseBody) {
        // Domain host with valid request info: filter, then DNS lookup, then URL rewrite, then
        // POST retry. IP host: drop that IP from the caches. Missing request info also falls
        // through to the plain onFail below.
        String hostBeforeReplace = getRequestURI().getHost();
        if (!StringRegular.hostIsIp(hostBeforeReplace)) {//如果原始地址不是ip，就使用httpdns获取url中域名的ip
            //1、判断请求信息类不为空
            if (httpRequstInfo != null && CommonUtil.isContextValid(httpRequstInfo.getmContext())) {
                //2.1 域名未通过过滤时，不进行dns解析
                if (!HttpDNSClient.isFilterDomain(hostBeforeReplace)) {
                    // A domain that fails the filter gets no DNS lookup; the caller sees the
                    // original failure.
                    onFail(statusCode, error, responseBody);
                    return;
                }

                String ipOfHttpDNS = HttpDNSClient.getIpByHostAsync(getRequestURI().getHost(), HttpDNSClient.TYPE_FROM_NATIVE);
                // 如果ipOfHttpDNS返回为空就说明httpdns没拿到数据
                if (TextUtils.isEmpty(ipOfHttpDNS)) {
                    // An empty DNS answer is recorded as DNS_SDK_ERROR before the original failure
                    // is reported.
                    dealException(DNS_SDK_ERROR, responseBody);
                    onFail(statusCode, error, responseBody);
                    return;
                }
                //2.2 记录无法连接的域名
                HttpDNSClient.setUnableHostSet(hostBeforeReplace, getRequestURI().toString());
                //2.3 用ip替换
                String urlResult = StringRegular.urlWithIp(getRequestURI().toString(), ipOfHttpDNS);
                // If the IP cannot be put into the URL, the caller sees the original failure and
                // no retry is sent.
                if (TextUtils.isEmpty(urlResult)) {//url中替换ip失败，回调原接口失败回调
                    onFail(statusCode, error, responseBody);
                    return;
                }

                //2.4一次ip替换并重连
                // 重置异常状态码
                exceptionErrorCode = 0;

                //base要做重置
                base = new BaseResponse();
                // The request is rebuilt from the stored HttpRequstInfo, so that must be set
                // before the first request for a retry to happen.
                int requestType = httpRequstInfo.getmRequestType();
                JymaoHttpClient jymaoHttpClient = httpRequstInfo.getJymaoHttpClient();
                Context context = httpRequstInfo.getmContext();
                Map<String, Object> params = httpRequstInfo.getmParams();
                String requestVersion = httpRequstInfo.getmRequestVersion();
                // The Host header keeps the original domain, so the server receives the same
                // virtual host even though the URL now holds an IP.
                UserHeader userHeaderHost = new UserHeader("Host", hostBeforeReplace);
                // Only POST is retried; any other request type reports the original failure.
                if (requestType == POST) {
                    jymaoHttpClient.doPost(context, urlResult, params, new Header[]{userHeaderHost}, requestVersion, this);
                } else {
                    onFail(statusCode, error, responseBody);
                }
                // After a retry, onFail is not called here; the retried request's own callbacks
                // report the outcome.
                return;
            }
        }
        //使用IP请求失败，去除这个ip
        if (StringRegular.hostIsIp(hostBeforeReplace)) {
            LogUtil.d(JymHttpHandler.class.getSimpleName(), "使用ip请求失败，接口：" + getRequestURI().toString());
            // Both the unreachable-host map and the IP cache drop this IP, so later lookups do not
            // hand it out again.
            HttpDNSClient.removeUnableConnectHostMapByIp(hostBeforeReplace);
            HttpDNSClient.removeIpCacheByIp(hostBeforeReplace);
        }
        //没有重连，就回调原来的接口失败回调
        onFail(statusCode, error, responseBody);
    }

    /**
     * 数据请求失败或异常后，上传请求和错误码;
     *
     * @param errCode:错误码
     * @param content:错误内容，也可以是接口正常返回时返回的原始json；
     */
    private void uploadRequestException(int errCode, String content) {
        // URLs containing "Log/" are not reported. Example: code 500 and content "x" give "url =
        // <url>, code = 500, params = x".
        String url = getRequestURI().toString();
        if (url.contains("Log/")) {
            //actually do nothing
            return;
        }
        String reportContent = "url = " + url + ", code = " + errCode;
        if (!TextUtils.isEmpty(content)) {
            reportContent += ", params = " + content;
        }
        RequestException exception = new RequestException(errCode, reportContent);
        LogUtil.e(JymaoHttpClient.getJymHttpInstance().getApplication(), exception);
    }

    public int getExceptionErrorCode() {
        return exceptionErrorCode;
    }

    public ResponseHandlerInterface getHandler() {
        return handler;
    }

    public boolean isSychronousMode() {
        return sychronousMode;
    }

    public void setSychronousMode(boolean sychronousMode) {
        this.sychronousMode = sychronousMode;
    }

    public HttpRequstInfo getHttpRequstInfo() {
        return httpRequstInfo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 内部json数据处理类
     *
     * @ClassName JsonCallBack
     * @package com.gallafen.commonlibrary.http
     */
    public class JsonCallBack<T> extends BaseJsonHttpResponseHandler<T> {
        private static final String TAG = "JsonCallBack";
        private Type type;
        private final RequestTracker netLog = new RequestTracker("http");

        public JsonCallBack(Type type) {
            this.type = type;
        }

        public JsonCallBack(Type type, String type2) {
            this.type = type;
        }

        public JsonCallBack() {

        }

        @Override
        public boolean getUseSynchronousMode() {
            return sychronousMode;
        }

        @Override
        public T parseResponse(String responseBody, boolean isFailure) throws Throwable {
            LogUtil.d(TAG, "url" + getRequestURI() + "\nparseResponse arg0" + responseBody);
            // An empty or whitespace-only body returns null and leaves base as it was.
            if (null == responseBody || "".equals(responseBody.trim())) {
                return null;
            }
            final Class rawType = new TypeToken<BaseResponse>() {
            }.getRawType();
            String url = getRequestURI().toString();
            try {
                Gson gson = new Gson();
                // The whole body is read as the BaseResponse envelope; the sign flag is copied
                // onto it.
                base = (BaseResponse) gson.fromJson(responseBody, rawType);
                base.setSign(sign);
                LogUtil.i(TAG, "url" + getRequestURI() + "\ndata=" + base.getData());
                if (base.getIsSucc()) {
                    // A String target gets the data field as is, with no second JSON parse.
                    if (type == String.class) {

                        return (T) base.getData();
                    }
                    return gson.fromJson(base.getData(), type);
                }
            } catch (JsonSyntaxException ex) {
                // Any of these three parse errors sets JSON_ERROR and returns null; onSuccess then
                // sees the code and sends the response to onFailure.
                exceptionErrorCode = JSON_ERROR;
                return null;
            } catch (JsonIOException ex) {
                exceptionErrorCode = JSON_ERROR;
                return null;
            } catch (NullPointerException ex) {
                exceptionErrorCode = JSON_ERROR;
                return null;
            }

            // Reached when isSucc is false. This parse is outside the try, so its exceptions go to
            // the HTTP library rather than setting JSON_ERROR.
            return new Gson().fromJson(base.getData(), type);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2, T arg3) {
            // Data null with realData set becomes DATA_NULL. If both are null and no error was
            // recorded, the response still goes on to onSuc.
            if (exceptionErrorCode != 0 || base.getData() == null) {
                if (base.getData() == null && base.getRealData() != null) {
                    exceptionErrorCode = DATA_NULL;
                }
                if (exceptionErrorCode != 0) {
                    Exception exception = new Exception("公共参数 " + "stateCode 没有返回,接口:" + getRequestURI() + ",json:" + arg2);
                    onFailure(exceptionErrorCode, arg1, exception, arg2, arg3);
                    return;
                }
            }
            // With no stateCode in the envelope, the HTTP status is used, for example 200.
            if (base.getStateCode() == null) {
                base.setStateCode(arg0);
            }

            //statecode非20000000和50000006时上报错误
            if (base.getStateCode().intValue() != 20000000 && base.getStateCode().intValue() != 50000006) {
                // Every state code except 20000000 and 50000006 is reported, including state codes
                // on responses that count as successful.
                uploadRequestException(base.getStateCode(), base.getData());
            }
            if (arg3 == null) {
                onSuc(base.getStateCode(), arg1, (Bean) arg3, base.getData(), arg2);
            } else {
                onSuc(base.getStateCode(), arg1, (Bean) arg3, base.getData(), arg2);
            }

            // A NO_LOGIN state code is also reported to LoginStatReporter as an invalid session,
            // after onSuc has run.
            if (StateCode.NO_LOGIN.getCode().equals(base.getStateCode())) {
                StateCode stateCode = StateCode.NO_LOGIN;
                LoginStatReporter.INSTANCE.reportSessionInvalid(getRequestURI().toString(), "" + stateCode.getCode(), stateCode.getDescription(), "http");
            }

            String stateCode = getRequestURI().getHost();
            //  接口请求成功后，上报请求和结果
            netLog.success();

        }

        @Override
        public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, T arg4) {
            // An error code already set, such as JSON_ERROR from parsing, is kept; otherwise the
            // failure counts as a network error.
            if (exceptionErrorCode == 0) {
                exceptionErrorCode = NET_ERROR;
            }
            dealException(exceptionErrorCode, arg3);
            // This may call onFail or send an IP retry before the report and tracking below run.
            onFailReConnByIp(arg0, arg2, arg3);

            //接口请求失败后，上报请求和结果
            if (arg0 != 0) {
                uploadRequestException(arg0, base != null ? base.getData() : arg3);
            }

            // Records the HTTP status, the root cause message, and the envelope's state code and
            // message. These may be left over from an earlier parse if this response never reached
            // the envelope.
            netLog.failWithBizCode(String.valueOf(arg0), ThrowableUtils.getRootMessage(arg2)
                    , String.valueOf(base.getStateCode()), base.getMessage());

        }

        @Override
        public void onStart() {
            super.onStart();
            // Starts tracking with the full request URL; each JsonCallBack has one RequestTracker,
            // which onSuccess or onFailure closes.
            netLog.start(getRequestURI().toString());
        }
    }
}
