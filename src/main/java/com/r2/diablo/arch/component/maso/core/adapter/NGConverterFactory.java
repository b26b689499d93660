/*
 * Converts request and response bodies for the gateway client. Outgoing values are serialized to
 * JSON and, when the guard flag is active, encrypted with the app key before being wrapped as a
 * JSON request body. Incoming bodies are always passed through decryption with the same app key.
 * If that yields nothing, the raw bytes are read as plain text. The resulting string becomes
 * either a SecurityResponse or the requested type via fastjson. Both converters read the shared
 * app key from MagaManager.INSTANCE at conversion time.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import app.maso.gateway.GatewayFlags;
import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.http.DialogBuilder;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;
import com.r2.diablo.arch.component.maso.core.retrofit.Converter;
import com.r2.diablo.arch.component.maso.core.retrofit.UrlNormalizer;
import security.UidCipher;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class NGConverterFactory extends Converter.Factory {

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, UrlNormalizer retrofit) {

    // Each call returns a new encoder, and the type and annotations are ignored, so every request
    // body goes through the same JSON path.
    return new NGEncode<>();
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, UrlNormalizer retrofit) {

    // The target type is captured so the decoder can choose between building a SecurityResponse
    // and generic JSON parsing.
    return new NGDecode<>(type);
  }

  public class NGEncode<T> implements Converter<T, RequestBody> {

    @Override
    public RequestBody convert(T value) throws IOException {
      // 序列化
      String POST = JSON.toJSONString(value);
      MagaLog.log("NGDecode Request", POST);
      // A null serialization yields no body rather than an empty one.
      if (POST == null) {
        return null;
      }

      // 转换为字节数组
      byte[] bytes = POST.getBytes("UTF-8");

      // 获取无线保镖配置
      GatewayFlags gf = GatewayFlags.getInstance();

      // 无线保镖是否开启
      if (gf.isActive()) {

        // 无线保镖加密
        bytes = UidCipher.encrypt(bytes, MagaManager.INSTANCE.appkey);

        // 是否加密成功
        if (bytes == null) {
          // A failed encryption returns null instead of falling back to sending the unencrypted
          // bytes.
          MagaLog.log("NGDecode", "WirelessGuard加密失败");
          return null;
        }
        MagaLog.log("NGDecode", "WirelessGuard加密成功");
        MagaLog.log("NGDecode", "加密 Base64:" + Base64.encodeToString(bytes, Base64.DEFAULT));
      }

      // 返回新body
      return RequestBody.create(DialogBuilder.parse("application/json;charset=utf-8"), bytes);
    }
  }

  public class NGDecode<T> implements Converter<ResponseBody, T> {

    private Type type;

    NGDecode(Type type) {
      this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
      MagaLog.log("NGDecode", "convert");
      // value无数据
      if (value == null) {
        return null;
      }
      MagaLog.log("NGDecode", "value.bytes()");
      // 获取响应报文字节数组（可能是密文，可能是明文）
      byte[] bytes = value.bytes();
      // 字节数组无数据
      if (bytes == null) {
        return null;
      }
      MagaManager manager = MagaManager.INSTANCE;
      MagaLog.log("NGDecode", "解密 with AppKey:" + manager.appkey);
      // 无线保镖解密得到明文
      byte[] bytes2 = UidCipher.decrypt(bytes, manager.appkey);

      // 解析
      String s;
      // A null or empty decryption result is treated as a plaintext response, so the original
      // bytes are decoded instead of failing.
      if (bytes2 == null || bytes2.length == 0) {
        // 解析明文
        MagaLog.log("NGDecode", " plain text,无线解密失败");
        s = new String(bytes, "UTF-8");
      } else {
        // 解析解密结果
        MagaLog.log("NGDecode", "无线解密成功");
        MagaLog.log("NGDecode", "WSG");
        s = new String(bytes2, "UTF-8");
      }

      MagaLog.log("NGDecode", "反序列化");
      // 反序列化
      try {
        // The match is by class name, and only a plain Class can match, so parameterized types
        // always go to fastjson.
        if (type instanceof Class && (((Class) type).getName()).equals(SecurityResponse.class.getName())) {
          MagaLog.log("NGDecode", "SecurityResponse:" + s);
          // 返回安全响应对象
          return (T) new SecurityResponse(s);
        } else {
          MagaLog.log("NGDecode", "Response:" + s);
          return JSON.parseObject(s, type);
        }

      } catch (Exception e) {
        // Any failure from fastjson or the SecurityResponse constructor is rethrown as an
        // IOException, so callers see a single failure type.
        MagaLog.log("NGDecode", "内容无法解析为JSON");
        e.printStackTrace();

        // 抛出解析异常
        throw new IOException("内容无法解析为JSON", e);
      }
    }
  }
}
