// Stand-in for the OSS SDK's client interface (cn.gardero.oss.sdk). The uploaders name it e1.b_2,
// an obfuscated name that the IM network code uses for another type; JYMOSSUploader imports it
// under that alias. a = asyncPutObject.
package cn.gardero.oss.sdk;

import cn.gardero.oss.sdk.callback.OSSCompletedCallback;
import cn.gardero.oss.sdk.internal.OSSAsyncTask;

public interface OSS {
    OSSAsyncTask<j1.e_2> a(j1.d_2 request, OSSCompletedCallback<j1.d_2, j1.e_2> callback);
}
