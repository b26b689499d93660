package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.HttpUrl;

/** The Retrofit instance as converter factories see it. */
public interface UrlNormalizer {

    HttpUrl baseUrl();
}
