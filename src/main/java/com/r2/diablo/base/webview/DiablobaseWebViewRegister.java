/*
 * Declares the web view module's components for the component framework. The DiablobaseWebView
 * component requires a Context, the app, remote config and local storage, and is created eagerly
 * in the default app. A library version entry is also registered under SDK_NAME.
 */
package com.r2.diablo.base.webview;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.config.RemoteConfigComponent;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * WebView 组件的注册
 */
public class DiablobaseWebViewRegister implements ComponentRegistrar {

  /**
   * Name under which the library version component is reported.
   */
  private static final String SDK_NAME = "diablo-webview";

  public DiablobaseWebViewRegister(){
  }

  @Override
  public List<Component<?>> getComponents() {
    return Arrays.asList(
            Component.builder(DiablobaseWebView.class)
                    //依赖的Context
                    .add(Dependency.required(Context.class))
                    .add(Dependency.required(DiablobaseApp.class))
                    .add(Dependency.required(RemoteConfigComponent.class))
                    .add(Dependency.required(DiablobaseLocalStorage.class))
                    //创建实现类
                    .factory(c -> providesDiablobasePerf(c))
                    .eagerInDefaultApp()
                    .build(),
            LibraryVersionComponent.create(SDK_NAME,"1.1.0.01-202610220938-SNAPSHOT")
    );
  }

  /**
   * The container is not read, so none of the declared dependencies are passed into
   * DiablobaseWebView here.
   */
  private DiablobaseWebView providesDiablobasePerf(ComponentContainer container) {
    return new DiablobaseWebView();
  }
}
