// Stand-in for the OSS SDK's progress callback: bytes sent so far and the file's size.
package cn.gardero.oss.sdk.callback;

public interface OSSProgressCallback<R> {
    void a(R request, long currentSize, long totalSize);
}
