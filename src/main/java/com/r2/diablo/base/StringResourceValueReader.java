/*
 * Looks up string resources by name, at run time, in the package that holds the library's own
 * resources.
 */
package com.r2.diablo.base;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.base.components.Preconditions;

@KeepForSdk
public class StringResourceValueReader {
  private final Resources resources;
  private final String resourcePackageName;

  public StringResourceValueReader(Context context) {
    Preconditions.checkNotNull(context);
    resources = context.getResources();
    // The package name is read from one of the library's own string resources, so later lookups
    // search that package and not the caller's.
    resourcePackageName = resources.getResourcePackageName(R.string.common_diablo_services_unknown_issue);
  }

  @Nullable
  @KeepForSdk
  public String getString(String resName) {
    int resId = resources.getIdentifier(resName, "string", resourcePackageName);
    // getIdentifier gives 0 when no string of that name exists, and this method then returns null
    // instead of throwing.
    return resId == 0 ? null : resources.getString(resId);
  }
}
