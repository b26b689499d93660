package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;

/** Claims a URL for its page type; it may put the page's parameters into extras. */
public interface IUriToPageTypeFilter {
    boolean filterUrl(String url, Bundle extras);
}
