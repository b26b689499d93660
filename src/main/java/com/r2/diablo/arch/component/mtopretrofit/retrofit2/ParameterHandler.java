/*
 * Turns one argument of an API method into parts of an MtopRequestFactory: each concrete handler's
 * apply writes the value into the factory as query parameters, headers or request data. When the
 * factory is cacheable, the body handlers also swap the URL for a cache key. array() and
 * iterable() wrap a handler so each element of an array or Iterable goes through the wrapped
 * handler in order. Every method first checks the static $surgeonFlag and, when InstrumentAPI
 * supports its key, hands the call to that ISurgeon and skips its own body.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopRequestFactory;
import request.RequestParams2;

/**
 * Converts a method argument into a value in a request. For example,
 * <p><table><tr><td valign="top"><ul> <li>{@link Querys @Querys} <li>{@link Headers @Headers} <li>
 * {@link Body @Body} </ul></td><td>&nbsp;&nbsp;→&nbsp;&nbsp;</td><td valign="top">{@code
 * ParameterHandler} </td></tr></table>
 */
public abstract class ParameterHandler<T> {
  // Surgeon hot-patch hook
  private static /* synthetic */ transient ISurgeon $surgeonFlag;

  /**
   * Each concrete handler in this file returns without touching the factory when value is null, so
   * wrappers can pass null elements through.
   */
  public abstract void apply(MtopRequestFactory requestFactory, @Nullable T value);

  final ParameterHandler<Object> array() {
    ISurgeon iSurgeon = $surgeonFlag;
    // When the hook supports this key, the dispatched result replaces the wrapper built below.
    if (InstrumentAPI.support(iSurgeon, "-686765445")) {
      return (ParameterHandler)iSurgeon.surgeon$dispatch("-686765445", new Object[]{this});
    }
    return new ParameterHandler<Object>(){
      private static /* synthetic */ transient ISurgeon $surgeonFlag;

      @Override
      public void apply(MtopRequestFactory requestFactory, @Nullable Object value) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1530604403")) {
          iSurgeon.surgeon$dispatch("-1530604403", new Object[]{this, requestFactory, value});
          return;
        }
        // A null array adds nothing; an empty array makes no calls.
        boolean isNull = value == null;
        if (isNull) {
          return;
        }
        // java.lang.reflect.Array reads primitive and object arrays alike, so int[] works as well
        // as String[]; a non-array value makes getLength throw IllegalArgumentException.
        int length = Array.getLength(value);
        int i = 0;
        while (i < length) {
          // ParameterHandler.this is the handler array() was called on, so each element is applied
          // with that handler's rules.
          ParameterHandler.this.apply(requestFactory, (T)Array.get(value, i));
          ++i;
        }
      }
    };
  }

  public final ParameterHandler<Iterable<T>> iterable() {
    ISurgeon iSurgeon = $surgeonFlag;
    if (InstrumentAPI.support(iSurgeon, "847430546")) {
      return (ParameterHandler)iSurgeon.surgeon$dispatch("847430546", new Object[]{this});
    }
    return new ParameterHandler<Iterable<T>>(){
      private static /* synthetic */ transient ISurgeon $surgeonFlag;

      @Override
      public void apply(MtopRequestFactory requestFactory, @Nullable Iterable<T> iterable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1289783323")) {
          iSurgeon.surgeon$dispatch("1289783323", new Object[]{this, requestFactory, iterable});
          return;
        }
        boolean isNull = iterable == null;
        if (isNull) {
          return;
        }
        Iterator<T> iterator = iterable.iterator();
        while (iterator.hasNext()) {
          T element = iterator.next();
          // Elements are applied in iteration order, so with Headers or Querys a later map
          // replaces what an earlier one set, if the factory setters overwrite.
          ParameterHandler.this.apply(requestFactory, element);
        }
      }
    };
  }

  /**
   * request url 参数
   */
  public static final class Querys<T> extends ParameterHandler<T> {
    private static /* synthetic */ transient ISurgeon $surgeonFlag;

    @Override
    public void apply(MtopRequestFactory requestFactory, @Nullable T value) {
      ISurgeon iSurgeon = $surgeonFlag;
      if (InstrumentAPI.support(iSurgeon, "568978696")) {
        iSurgeon.surgeon$dispatch("568978696", new Object[]{this, requestFactory, value});
        return;
      }
      if (value == null) {
        return;
      }

      // Only a HashMap is applied; other Map types and other values are skipped without error, and
      // the map's entries are assumed to be String to String.
      if (value instanceof HashMap) {
        requestFactory.setQueryParameters((HashMap<String, String>) value);
      }
    }
  }

  public static final class Headers<T> extends ParameterHandler<T> {
    private static /* synthetic */ transient ISurgeon $surgeonFlag;

    @Override
    public void apply(MtopRequestFactory requestFactory, @Nullable T value) {
      ISurgeon iSurgeon = $surgeonFlag;
      if (InstrumentAPI.support(iSurgeon, "-1282149543")) {
        iSurgeon.surgeon$dispatch("-1282149543", new Object[]{this, requestFactory, value});
        return;
      }
      if (value == null) {
        return;
      }

      if (value instanceof HashMap) {
        requestFactory.setHeaders((HashMap<String, String>) value);
      }
    }
  }

  public static final class Body<T> extends ParameterHandler<T> {
    private static /* synthetic */ transient ISurgeon $surgeonFlag;

    @Override
    public void apply(MtopRequestFactory requestFactory, @Nullable T value) {
      ISurgeon iSurgeon = $surgeonFlag;
      if (InstrumentAPI.support(iSurgeon, "-1498188687")) {
        iSurgeon.surgeon$dispatch("-1498188687", new Object[]{this, requestFactory, value});
        return;
      }
      if (value == null) {
        return;
      }

      // The value must be a RequestParams2; any other type throws ClassCastException here.
      RequestParams2 params = (RequestParams2) value;
      // The cache-key URL is set before the data, so a cacheable request carries both from one
      // RequestParams2.
      if (requestFactory.isCacheable()) {
        String cacheUrl = requestFactory.createCacheKey(params.getCacheKey());
        requestFactory.setUrl(cacheUrl);
      }

      requestFactory.setData(params.getBody());
    }
  }

  public static final class Data<T> extends ParameterHandler<T> {
    private static /* synthetic */ transient ISurgeon $surgeonFlag;

    @Override
    public void apply(MtopRequestFactory requestFactory, @Nullable T value) {
      ISurgeon iSurgeon = $surgeonFlag;
      if (InstrumentAPI.support(iSurgeon, "1619879785")) {
        iSurgeon.surgeon$dispatch("1619879785", new Object[]{this, requestFactory, value});
        return;
      }
      if (value == null) {
        return;
      }
      // The default means a value that is neither Map nor String, such as an Integer 5, still sets
      // the data to "{}".
      String body = "{}";
      if (value instanceof Map) {
        // A Map is wrapped as query params so it yields the same cache key and body that Body
        // would get from an equivalent RequestParams2.
        RequestParams2 params = RequestParams2.builder().queryParams((Map) value).build();
        if (requestFactory.isCacheable()) {
          String cacheUrl = requestFactory.createCacheKey(params.getCacheKey());
          requestFactory.setUrl(cacheUrl);
        }
        body = params.getBody();
      }else if(value instanceof String){
        // A String is taken as the finished body and never changes the URL, even on a cacheable
        // factory.
        body = (String)value;
      }

      requestFactory.setData(body);
    }
  }
  public static final class IMTOPDataObject<T> extends ParameterHandler<T> {
    private static /* synthetic */ transient ISurgeon $surgeonFlag;

    @Override
    public void apply(MtopRequestFactory requestFactory, @Nullable T value) {
      ISurgeon iSurgeon = $surgeonFlag;
      if (InstrumentAPI.support(iSurgeon, "-728752315")) {
        iSurgeon.surgeon$dispatch("-728752315", new Object[]{this, requestFactory, value});
        return;
      }
      if (value == null) {
        return;
      }
      // MtopConvert builds a whole MtopRequest from the data object, but only its data string is
      // kept.
      MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(value);
      requestFactory.setData(mtopRequest.getData());
    }
  }


}
