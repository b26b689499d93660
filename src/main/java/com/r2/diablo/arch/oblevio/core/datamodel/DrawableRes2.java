package com.r2.diablo.arch.oblevio.core.datamodel;

import java.util.Map;

/**
 * What a gateway page request is built from: the api, its version and the request parameters
 * (the page's query sits under "parameters" as a JSON string).
 */
public interface DrawableRes2 {

    String getApi();

    String getVersion();

    Map<String, String> getRequestParams();
}
