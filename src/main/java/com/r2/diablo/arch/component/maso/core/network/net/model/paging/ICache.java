/*
 * Cache contract keyed by TaskParams: add, remove, and a typed lookup returning a CacheResult.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

public interface ICache {
  void addCacheData(TaskParams params, Object data);

  void removeCache(TaskParams params);

  <T> CacheResult<T> findCacheData(TaskParams params, Class cls);

  class CacheResult<T> {
  }
}
