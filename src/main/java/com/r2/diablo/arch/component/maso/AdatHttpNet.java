/*
 * Turns the library's own Request into an HTTP request, sends it through one shared client and
 * wraps the reply as a library Response. getRequest builds the URL, either from a full url or from
 * scheme, host, port, path segments and query pairs, then adds headers and an optionally
 * gzip-compressed body. The synchronous performRequest returns the Response or null, and the
 * asynchronous overload reports through an ICallback. Both overloads pass the request's compress
 * type and crypt types on to the Response and expose the reply body as a stream without reading
 * it.
 */
package com.r2.diablo.arch.component.maso;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;
import com.r2.diablo.arch.component.maso.core.http.DialogBuilder;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.network.net.ICallback;
import com.r2.diablo.arch.component.maso.core.network.net.INet;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;
import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;
import com.r2.diablo.arch.component.maso.core.network.net.coder.GZIPCoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * AdatHttpNet 是一个网络访问的类，负责处理和发送网络请求。
 * 它实现了INet接口，提供了两种方式来处理请求：同步方式和异步方式。
 */
public class AdatHttpNet implements INet {


    /**
     * Static client shared by every instance; both performRequest overloads create their calls
     * from it.
     */
    private static Call.Factory mClient = null;

    /**
     * 构造函数，初始化静态的Call.Factory实例
     */
    public AdatHttpNet() {
        // The first constructor call that finds no client builds one, and later instances reuse
        // it.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().build();
        }
    }

    /**
     * 根据传入的Request对象构建并返回一个HTTP请求对象。
     * 它处理URL构建、HTTP头设置、请求体创建等步骤。
     *
     * @param request 原始的Request对象
     * @return 构建好的HTTP请求对象
     */
    private HttpRequest getRequest(Request request) {
        HttpRequest rq;

        // 构建 OkHttp 请求
        if (request.url() != null) {
            // A full url takes precedence, so scheme, host, port, path segments and query pairs
            // are then ignored.
            rq = new HttpRequest.Builder().url(request.url()).build();
        } else {
            HttpUrl url = new HttpUrl.Builder().scheme(request.scheme()).host(request.host()).port(request.port()).build();

            if (request.pathSegments() != null) {
                for (int i = 0; i < request.pathSegments().size(); i++) {
                    // Each pass rebuilds the URL with one more segment in list order, so ["a","b"]
                    // yields the path /a/b.
                    url = url.newBuilder().addPathSegment(request.pathSegments().get(i)).build();
                }
            }
            if (request.queryNamesAndValues() != null) {
                for (Map.Entry<String, String> entry : request.queryNamesAndValues().entrySet()) {
                    // Pairs are added in the map's iteration order, and toString on a null key or
                    // value would throw NullPointerException.
                    url = url.newBuilder().addQueryParameter(entry.getKey().toString(), entry.getValue().toString()).build();
                }
            }

            rq = new HttpRequest.Builder().url(url).build();
        }
        // Default media type for any body, used unless a Content-Type header supplies another.
        DialogBuilder MEDIA_TYPE_MARKDOWN = DialogBuilder.parse("text/x-markdown; charset=utf-8");


        // 添加 header
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> entry : request.headers().entrySet()) {
                String key = entry.getKey();
                List<String> valueList = entry.getValue();
                // Headers whose value list is null or empty are skipped entirely.
                if (valueList == null) {
                    continue;
                }
                int size = valueList.size();
                if (size <= 0) {
                    continue;
                }
                if (key.equals("Content-Type")) {
                    // Only the first Content-Type value becomes the body's media type; the header
                    // itself is still added below.
                    MEDIA_TYPE_MARKDOWN = DialogBuilder.parse(valueList.get(0));
                }
                // A single value goes through header(), which replaces an earlier value; several
                // values go through addHeader, so ["a","b"] sends two headers with the same name.
                if (size == 1) {
                    rq = rq.newBuilder().header(key, valueList.get(0)).build();
                } else {
                    for (int i = 0; i < size; i++) {
                        rq = rq.newBuilder().addHeader(key, valueList.get(i)).build();
                    }
                }
            }
        }


        // 添加 body
        byte[] realBody;

        Coder gzipCoder = null;
        // The gzip coder is chosen from the request's compress type and is used only on the
        // outgoing body here.
        if (request.compressType() == Coder.CompressType.GZIP) {
            gzipCoder = new GZIPCoder();
        }
        if (request.body() != null) {

            realBody = request.body();
            if (gzipCoder != null) {
                // The body is compressed before it is wrapped, so the posted bytes are the gzip
                // output.
                realBody = gzipCoder.encode(realBody);
            }

            // 加密类型暂不做处理
            Coder.CryptType[] cryptTypes = request.cryptTypes();
            for (Coder.CryptType cryptType : cryptTypes) {
                switch (cryptType) {
                    case NONE:
                        break;
                }
            }

            // Any non-null body makes this a POST, whatever request.method() says.
            if (realBody != null) {
                RequestBody reqBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, realBody);
                rq = rq.newBuilder().post(reqBody).build();
            }
        } else {
            // A POST with no body still gets an empty body; any other method keeps the builder's
            // default.
            if (request.method() != null && request.method().equals("POST")) {
                RequestBody reqBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, new byte[0]); //body for post
                rq = rq.newBuilder().post(reqBody).build();
            }
        }

        return rq;
    }


    /**
     * 同步请求
     *
     * @param request 本内部协议内部的网络请求
     * @return 内部协议内部的网络响应
     */
    @Override
    public Response performRequest(Request request) {
        // Null is returned for a null request, for an IOException, and when the reply has no body.
        if (request == null) {
            return null;
        }
        HttpRequest rq = getRequest(request);

        // 发送 OkHttp 请求
        Call call = mClient.newCall(rq);
        HttpResponse2 rs;
        try {
            // Blocks the calling thread until the reply arrives.
            rs = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (rs != null) {
            if (rs.body() != null) {
                Response response = null;
                GZIPCoder gzipCoder = null;
                // The Response is given the same compress type and crypt types as the request, so
                // it can decode a reply encoded the same way.
                if (request.compressType() == Coder.CompressType.GZIP) {
                    gzipCoder = new GZIPCoder();
                }
                // 输出
                response = new Response.Builder().compressCoder(gzipCoder).cryptTypes(request.cryptTypes()).code(rs.code()).inputStream(rs.body().byteStream()).build();

                Headers headers = rs.headers();
                if (headers != null) {
                    for (int i = 0, size = headers.size(); i < size; i++) {
                        // Headers are copied by index, one rebuild per header, so repeated names
                        // are all kept.
                        response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                    }
                }
                return response;
            }
        }

        return null;
    }

    /**
     * 异步请求
     *
     * @param request  网络请求
     * @param callback 结果回调
     */
    @Override
    public void performRequest(final Request request, final ICallback callback) {
        // A null request returns without calling the callback at all.
        if (request == null) {
            return;
        }
        HttpRequest rq = getRequest(request);

        // 发送 OkHttp 异步请求
        Call call = ((OkHttpClient) mClient).newCall(rq);
        mClient.newCall(rq).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors are passed to the caller's callback unchanged.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, HttpResponse2 rs) throws IOException {
                if (rs != null) {
                    ResponseBody resBody = rs.body();
                    Response response = null;
                    // A reply without a body is delivered to onResponse as null, not as a failure.
                    if (resBody != null) {
                        GZIPCoder gzipCoder = null;
                        if (request.compressType() == Coder.CompressType.GZIP) {
                            gzipCoder = new GZIPCoder();
                        }
                        // 输出
                        response = new Response.Builder().compressCoder(gzipCoder).cryptTypes(request.cryptTypes()).code(rs.code()).inputStream(rs.body().byteStream()).build();
                        Headers headers = rs.headers();
                        if (headers != null) {
                            for (int i = 0, size = headers.size(); i < size; i++) {
                                response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                            }
                        }
                    }
                    callback.onResponse(response);
                } else {
                    // Only a missing reply object is reported as a failure.
                    callback.onFailure(new IOException("No response data"));
                }
            }
        });
    }
}
