package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/** The outcome of an enqueued Call. */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, HttpResponse2 response) throws IOException;
}
