/*
 * A lazily created shared client that posts a RequestBuilder's JSON envelope and converts the
 * reply through ApiResponse.parse. init stores the API key and secret and builds the cipher that
 * the inner CryptoAdapter hands to the HTTP layer for encryption and decryption, so init is
 * expected to run before execute. Failures in these methods are logged and turned into return
 * values rather than thrown.
 */
package app.network;

import android.content.Context;

import app.crypto.spec.CryptoCipher;
import crypto.CryptoProvider;
import httpclient.HttpFactory;
import httpresponse.HttpResponse2;
import logging.Logger3;
import netconfig.HttpConfig;

import java.io.File;
import java.nio.charset.Charset;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;

import mikasa.ackerman.link.http.HttpMethod;

/**
 * 默认网络请求客户端
 */
public class RequestClient {

    private static RequestClient instance;

    private final CryptoAdapter cryptoAdapter = new CryptoAdapter();

    private CryptoCipher cipher;

    private String apiKey;

    private String apiSecret;

    private RequestClient() {

    }

    /**
     * The second check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static RequestClient getInstance() {
        if (instance == null) {
            synchronized (RequestClient.class) {
                if (instance == null) {
                    instance = new RequestClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts with 10000 ms connect and read timeouts. Any Throwable, including one from building
     * the body, yields status 408 with networkError instead of an exception.
     */
    public ApiResponse execute(RequestBuilder requestBuilder) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            String body = requestBuilder.toJsonString();

            HttpResponse2 response = HttpFactory.create(requestBuilder.getUrl())
                    .setMethod(HttpMethod.POST)
                    .setConnectTimeout(10000)
                    .setReadTimeout(10000)
                    .setBody(body.getBytes(Charset.defaultCharset()))
                    .setHeaders(headers)
                    .setCryptoAdapter(cryptoAdapter)
                    .build();
            return ApiResponse.parse(response.getStatusCode(), response.getBody());
        } catch (Throwable e) {
            Logger3.logError(e);
            ApiResponse response = new ApiResponse();
            response.setSuccess(false);
            response.setStatusCode(408);
            response.setError(ErrorCodes.networkError);
            return response;
        }
    }

    public void init(Context context, String key, String secret, String host) {
        try {
            // The key must be stored before getSecurityKeyUrl runs below, because that method
            // builds the URL from it.
            apiKey = key;
            apiSecret = secret;

            HttpConfig config = new HttpConfig.HttpConfigBuilder(context)
                    .setVersion(-285771358)
                    .setConnectTimeout(1)
                    .setEndpoint(host)
                    .setSecurityKeyUrl(getSecurityKeyUrl())
                    .build();

            // Until this line has run, cipher is null and every encrypt or decrypt call fails.
            cipher = new CryptoCipher();
            cipher.init(config);
        } catch (Throwable e) {
            Logger3.logError(e);
        }
    }

    private String getSecurityKeyUrl() {
        // Joins the key and the path with File.pathSeparator, which is ":" on Android, so key "k"
        // gives "k:client/1/config.getSecurityKey".
        return apiKey + File.pathSeparator + "client/1/config.getSecurityKey";
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    /**
     * 加密模块
     */
    private class CryptoAdapter implements CryptoProvider {

        @Override
        public byte[] decrypt(byte[] data, KeySpec key) {
            // Reads the outer cipher field on each call. A null cipher or a cipher error is
            // logged, and an empty array is returned instead of an exception.
            try {
                return cipher.decrypt(data, key);
            } catch (Exception e) {
                Logger3.logError(e);
                return new byte[]{};
            }
        }

        @Override
        public byte[] encrypt(byte[] data, KeySpec key) {
            try {
                return cipher.encrypt(data, key);
            } catch (Exception e) {
                Logger3.logError(e);
                return new byte[]{};
            }
        }

        @Override
        public KeySpec randomKey() {
            return CryptoCipher.randomKey();
        }
    }
}
