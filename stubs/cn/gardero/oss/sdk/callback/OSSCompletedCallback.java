// Stand-in for the OSS SDK's completion callback (the uploaders' f1.a_2, a name the IM code uses
// for another type): a = onSuccess, b = onFailure.
package cn.gardero.oss.sdk.callback;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;

public interface OSSCompletedCallback<R, S> {
    void a(R request, S result);

    void b(R request, ClientException clientException, ServiceException serviceException);
}
