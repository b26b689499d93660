/*
 * Sends member-service POST requests and reports each outcome through an IDataCallback. One
 * NetRequestHelper, built on first use through an enum holder, picks a public key from Env's
 * environment type and wraps it in a NetworkSecurity that is passed to every request along with
 * the serialized body. request first stamps the caller's JSON with a request id and scene, user
 * and client blocks via makeupBody, then adds session headers. The response handler either passes
 * the reply's data field to onData or turns a failure into onError, and records call_api_start and
 * call_api_end events unless init is true. An invalid-session error code also triggers
 * internalLogout on MemberServiceImpl.
 */
package cn.selberix.ieu.member.net;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import cn.selberix.ieu.member.BizDataManager;
import cn.selberix.ieu.member.MemberServiceImpl;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.export.constants.BizErrorCodes;
import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.tools.log.LogProxy;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.MemberLogBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mikasa.ackerman.link.adat.security.util.Base64DecoderException;
import mikasa.ackerman.link.http.HttpMethod;

import nn.a_2;

import on.b_2;

public class NetRequestHelper {

  /**
   * Shared tag for every log line written by this class and by NetworkSecurity.
   */
  private static final String TAG = "M-Sdk";

  /**
   * 开发环境的公钥
   */
  private static final String ADAT_KEY_DEBUG = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCjYYIy9Are9QPRDOVug4e6Fdz8HK2HGyajKR4N8Wb/bB9gwXnieXqj4Mya0nLd6nBcBPN6qUJ0R7p5Cv6aPqQsc7pWfAxPr41GvcOlGixLtpLHLUH9m0093YEBhu4F7pKu0TZTQIPZINWUa1SLjQD/bcBlcaQyWbk6qJhSJFYkwIDAQAB";

  /**
   * 线上环境的公钥
   */
  private static final String ADAT_KEY_RELEASE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCjYYIy9Are9QPRDOVug4e6Fdz8HK2HGyajKR4N8Wb/bB9gwXnieXqj4Mya0nLd6nBcBPN6qUJ0R7p5Cv6aPqQsc7pWfAxPr41GvcOlGixLtpLHLUH9m0093YEBhu4F7pKu0TZTQIPZINWUa1SLjQD/bcBlcaQyWbk6qJhSJFYkwIDAQAB";

  /**
   * Set once in the constructor and passed to every request, so all calls use the key and host
   * chosen at construction.
   */
  private NetworkSecurity mNetworkSecurity;

  private NetRequestHelper() {
    String pubKey;
    String securityApiHost;
    // Env is read only here, when the singleton is first built; its environment type must be set
    // before the first getInstance, and later changes have no effect. PROD and PRE take the
    // release key, and any other type, including null, takes the debug key.
    if (EnvType.PROD.equals(Env.getInstance().envType)) {
      pubKey = ADAT_KEY_RELEASE;
      securityApiHost = "https://im-dispatcher.example";
    } else if (EnvType.PRE.equals(Env.getInstance().envType)) {
      pubKey = ADAT_KEY_RELEASE;
      securityApiHost = "https://im-dispatcher.example";
    } else {
      pubKey = ADAT_KEY_DEBUG;
      securityApiHost = "https://im-dispatcher.example";
    }

    mNetworkSecurity = new NetworkSecurity(pubKey, securityApiHost);
  }

  /**
   * Implements decrypt, encrypt and randomKey by delegating each to mAdat or its class. It is
   * configured once in the constructor from the application, the given key and the security URI
   * built from the host.
   */
  public static class NetworkSecurity implements pn.a_2 {

    private gn.a_2 mAdat;

    public NetworkSecurity(String pubKey, String host) {
      Application app = Env.getInstance().app;
      in.a_2 config = new in.a_2.b_2(app).b(-1874885228).d(1).c(pubKey).e(buildSecurityApiUri(host)).a();

      mAdat = new gn.a_2();
      // A Base64DecoderException here is only logged, so the object is still created and later
      // calls go to mAdat as it stands.
      try {
        mAdat.e(config);
      } catch (Base64DecoderException e) {
        LogProxy.e(TAG, e.getMessage());
      }
    }

    private String buildSecurityApiUri(String host) {
      // For a host H the result is H followed by
      // "/cs/app/config.getSecurityKey?df=adat&cver=1.0.0&os=android", with no check for a
      // trailing slash on H.
      return host + "/" + "cs/app/config.getSecurityKey?df=adat&cver=1.0.0&os=android";
    }

    @Override public byte[] decrypt(byte[] bytes, KeySpec keySpec) {
      // Any exception is logged and swallowed, so callers get a zero-length array instead of a
      // throw and must treat empty output as failure.
      try {
        return mAdat.b(bytes, keySpec);
      } catch (Exception e) {
        LogProxy.e(TAG, e.getMessage());
      }

      return new byte[0];
    }

    @Override public byte[] encrypt(byte[] bytes, KeySpec keySpec) {
      // Same handling as decrypt: a failure yields an empty array, never an exception.
      try {
        return mAdat.c(bytes, keySpec);
      } catch (Exception e) {
        LogProxy.e(TAG, e.getMessage());
      }

      return new byte[0];
    }

    @Override public KeySpec randomKey() {
      return gn.a_2.f();
    }
  }

  public static NetRequestHelper getInstance() {
    return SingletonEnum.SINGLETON.getInstance();
  }

  /**
   * The enum constant is initialized once, when SingletonEnum is first used, and the JVM makes
   * that initialization thread-safe, so concurrent getInstance calls share one helper.
   */
  private enum SingletonEnum {
    SINGLETON;
    private final NetRequestHelper instance;

    SingletonEnum() {
      instance = new NetRequestHelper();
    }

    public NetRequestHelper getInstance() {
      return instance;
    }
  }

  public void request(String path, JSONObject data, IDataCallback<String> callback) {
    request(false, path, data, callback);
  }

  /**
   * When init is true, no analytics events are sent, but callbacks and the invalid-session logout
   * still run. A null data makes makeupBody throw, which ends in the outer catch with
   * onError("unknow_error", ...).
   */
  public void request(boolean init, String path, JSONObject data, IDataCallback<String> callback) {
    try {
      final String requestId = UUID.randomUUID().toString();
      // This adds fields to the caller's own JSONObject, so the request id and DTO blocks remain
      // in data after the call.
      makeupBody(requestId, data);
      MLog.d(TAG, "request() called with: url = [" + path + "], data = [" + data + "], requestId = [" + requestId + "]");
      Map<String, String> headers = new HashMap<String, String>() {
        {
          put("Content-Type", "application/json; charset=utf-8");
          // The session id is read on each call, so a new or cleared session is picked up by the
          // next request.
          put("ieu_member_sid", BizDataManager.getInstance().getIeuMemberSid());
          put("ieu_member_biz_id", Env.getInstance().bizId);
        }
      };
      // Each call_api_end event takes its duration from this value as elapsed milliseconds.
      final long startTime = System.currentTimeMillis();
      if (!init) {
        MemberLogBuilder.make("call_api_start").put("a1", path).success().uploadNow();
      }
      // The request is given the POST method, the JSON bytes of data, the headers above and
      // mNetworkSecurity; the anonymous a_2 receives the reply in onResponse.
      fn.a_2.a(path).h(HttpMethod.POST).f(30000).i(30000).d(JSON.toJSONBytes(data)).g(headers).e(mNetworkSecurity).b(new a_2() {
          @Override public void onResponse(b_2 response) {
            String net = "";
            int code = response.a();
            try {
              // The bytes are decoded with the platform default charset, which on Android is
              // UTF-8. If this throws, net stays empty in the logged event.
              net = new String(response.b());

              // Only 200 reads the body as JSON; every other code goes to default and is reported
              // as network_error.
              switch (code) {
                case 200:
                  JSONObject jObj = JSON.parseObject(net);
                  if (jObj != null) {
                    // If the success field is missing, unboxing the null Boolean throws, and the
                    // catch below reports unknow_error.
                    if (jObj.getBoolean("success")) {
                      String result = jObj.getString("data");

                      if (!init) {
                        MemberLogBuilder.make("call_api_end").put("a1", path)
                            .put("a2", requestId)
                            .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                            .success()
                            .uploadNow();
                      }

                      MLog.d(TAG, "requestId = " + requestId + ", onResponse() called with: response = [" + result + "]");
                      if (null != callback) {
                        callback.onData(result);
                      }
                    } else {
                      String error = jObj.getString("code");
                      String errMsg = jObj.getString("msg");

                      if (BizErrorCodes.ERROR_USER_SESSION_IS_INVALID.getErrorKey().equals(error)) {
                        // Skipped for the logout call itself, so a logout request failing with an
                        // invalid session does not start another logout.
                        if (!path.contains("accountWrite.appLogout")) {
                          MLog.e(TAG, "logout");
                          MemberServiceImpl service = MemberServiceImpl.getInstance();

                          if (service != null) {
                            // 如果session无效则需要退出登录
                            MemberLogBuilder.make("logout_start")
                                    .put("a1", "auto")
                                    .put("code", "1014")
                                    .put("msg", "ERROR_USER_SESSION_IS_INVALID")
                                    .uploadNow();

                            service.internalLogout();
                          }
                        }
                      }

                      if (!init) {
                        MemberLogBuilder.make("call_api_end").put("a1", path)
                                .put("a2", requestId)
                                .put("a3", net)
                                .put("code", error)
                                .put("msg", errMsg)
                                .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                                .failure()
                                .uploadNow();
                      }

                      MLog.e(TAG, "requestId = " + requestId + ", code = " + error + ", msg = " + errMsg);
                      if (null != callback) {
                        callback.onError(error, errMsg);
                      }
                    }
                  } else {
                    if (!init) {
                      MemberLogBuilder.make("call_api_end").put("a1", path)
                              .put("a2", requestId)
                              .put("a3", net)
                              .put("a4", response.f() + "")
                              .put("code", "-1")
                              .put("msg", "Json Object is null")
                              .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                              .failure()
                              .uploadNow();
                    }

                    MLog.d(TAG, "requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.c() + ", msg = " + response.f());
                    if (null != callback) {
                      callback.onError("network_error", response.f() + "");
                    }
                  }
                  break;
                default:
                  Log.d(TAG, "requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.c() + ", msg = " + response.f());
                  if (null != callback) {
                    callback.onError("network_error", response.f() + "");
                  }

                  if (!init) {
                    MemberLogBuilder.make("call_api_end").put("a1", path)
                            .put("a2", requestId)
                            .put("a3", net)
                            .put("code", code)
                            .put("msg", response.f())
                            .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                            .failure()
                            .uploadNow();
                  }
                  break;
              }
            } catch (Throwable e) {
              LogProxy.e(TAG, e.getMessage());

              if (null != callback) {
                callback.onError("unknow_error", e.getMessage());
              }

              if (!init) {
                MemberLogBuilder.make("call_api_end").put("a1", path)
                        .put("a2", requestId)
                        .put("a3", net)
                        .put("code", "unknow_error")
                        .put("msg", e.getMessage())
                        .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                        .failure()
                        .uploadNow();
              }
            }
          }
        });

    } catch (Throwable e) {
      LogProxy.e(TAG, e.getMessage());

      if (null != callback) {
        callback.onError("unknow_error", e.getMessage());
      }

      if (!init) {
        MemberLogBuilder.make("call_api_end").put("a1", path)
                .put("code", "unknow_error2")
                .put("msg", e.getMessage())
                .put("duration", "-1")
                .failure()
                .uploadNow();
      }
    }
  }

  /**
   * For data {"x":1} the result keeps x and gains requestId, bizSceneDTO, userInfoDTO and
   * clientInfoDTO; any caller fields with those names are overwritten. fastjson's JSONException is
   * unchecked, so the throws clause does not force callers to catch it.
   */
  private void makeupBody(String requestId, JSONObject jObj) throws JSONException {
    jObj.put("requestId", requestId);

    JSONObject jsonObjScene = new JSONObject();
    jsonObjScene.put("appKey", Env.getInstance().mTopAppKey);
    jsonObjScene.put("bizId", Env.getInstance().bizId);
    jsonObjScene.put("sceneId", "APP");
    jObj.put("bizSceneDTO", jsonObjScene);

    JSONObject jsonObjUser = new JSONObject();
    jsonObjUser.put("sessionId", BizDataManager.getInstance().getIeuMemberSid());
    jObj.put("userInfoDTO", jsonObjUser);

    JSONObject jsonObjClient = new JSONObject();
    jsonObjClient.put("deviceId", Env.getInstance().deviceId);
    jsonObjClient.put("utdid", Env.getInstance().utdId);
    jsonObjClient.put("os", "android");
    jsonObjClient.put("os_ver", Build.VERSION.RELEASE);
    jsonObjClient.put("userAgent", "");
    jsonObjClient.put("pkgName", Env.getInstance().app.getPackageName());
    jsonObjClient.put("sdkVer", "1.1.0");
    jsonObjClient.put("ip", "");
    jsonObjClient.put("referer", "");
    jObj.put("clientInfoDTO", jsonObjClient);
  }

  /**
   * Returns Build.BOARD when Build.HARDWARE is exactly "qcom"; otherwise it returns Build.HARDWARE
   * unchanged.
   */
  private static String getCpu() {
    String result = Build.HARDWARE;
    if (("qcom").equals(Build.HARDWARE)) {
      result = Build.BOARD;
    }
    return result;
  }
}
