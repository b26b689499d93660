package com.r2.diablo.base.platforminfo;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.Dependency;

/** 创建提供库名和版本信息的组件 */
public class LibraryVersionComponent {
   private static transient ISurgeon $surgeonFlag;

   private LibraryVersionComponent() { }

   /**
    * 通过ComponentRegistrar 注册进Component
    */
   public static Component<?> create(String libraryName, String version) {
      // The version string is fixed at registration time. intoSet lets each library contribute its
      // own LibraryVersion to one shared set instead of replacing a single binding.
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-967868")) {
         return (Component) surgeon.surgeon$dispatch("-967868", new Object[]{libraryName, version});
      }
      // 放到LibraryVersion 这个set中
      return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
   }

   /**
    * Creates a {@link Component} that provides access to the library's name and version as provided
    * by the {@code extractor}'s {@link
    * LibraryVersionComponent.VersionExtractor#extract(Object)} called with an application Context.
    */
   public static Component<?> fromContext(
           String libraryName, VersionExtractor<Context> extractor) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1664974549")) {
         return (Component) surgeon.surgeon$dispatch("1664974549", new Object[]{libraryName, extractor});
      }
      // Unlike create, the version is computed in the factory, once the container can supply
      // Context. The extractor must not return null, because LibraryVersion.create rejects it.
      return Component.intoSetBuilder(LibraryVersion.class)
              .add(Dependency.required(Context.class))
              .factory(
                      (ComponentContainer container) ->
                              LibraryVersion.create(
                                      libraryName, extractor.extract(container.get(Context.class))))
              .build();
   }

   /** Extracts library version information from {@code T} instances. */
    public interface VersionExtractor<T> {

        /**
         * Determines the version for a library from a {@code T}.
         */
        String extract(T t);
    }
}
