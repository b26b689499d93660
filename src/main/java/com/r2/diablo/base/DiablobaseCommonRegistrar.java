/*
 * Reports the platform SDK level, the device's product, device and brand names, and the Kotlin
 * version when one is found, each as a LibraryVersionComponent keyed by a fixed library name, so
 * they are registered with the other components.
 */
package com.r2.diablo.base;

import android.os.Build;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.platforminfo.KotlinDetector;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.ArrayList;
import java.util.List;

public class DiablobaseCommonRegistrar implements ComponentRegistrar {

  private static final String DIABLOBASE_ANDROID = "diablo-android";

  private static final String DEVICE_NAME = "device-name";

  private static final String DEVICE_MODEL = "device-model";

  private static final String DEVICE_BRAND = "device-brand";

  private static final String KOTLIN = "kotlin";

  @Override
  public List<Component<?>> getComponents() {
    List<Component<?>> components = new ArrayList<>();
    // The diablo-android entry carries the SDK level as its version string, for example "30" on
    // API 30.
    components.add(LibraryVersionComponent.create(DIABLOBASE_ANDROID, String.valueOf(Build.VERSION.SDK_INT)));
    // Spaces and slashes in device strings become underscores, so "Nexus 5/X" is reported as
    // "Nexus_5_X".
    components.add(LibraryVersionComponent.create(DEVICE_NAME, safeValue(Build.PRODUCT)));
    components.add(LibraryVersionComponent.create(DEVICE_MODEL, safeValue(Build.DEVICE)));
    components.add(LibraryVersionComponent.create(DEVICE_BRAND, safeValue(Build.BRAND)));

    String version = KotlinDetector.detectVersion();
    // The Kotlin entry is added only when detectVersion returns a version, so the list has four or
    // five components.
    if (version != null) {
      components.add(LibraryVersionComponent.create(KOTLIN, version));
    }

    return components;
  }

  private static String safeValue(String s) {
    return s.replace(' ', '_').replace('/', '_');
  }
}
