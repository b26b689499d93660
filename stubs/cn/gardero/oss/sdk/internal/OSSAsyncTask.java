// Stand-in for the OSS SDK's running request: a = getResult, waits for the upload to end and
// gives its result or throws its error.
package cn.gardero.oss.sdk.internal;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<T> future;

    public OSSAsyncTask(Future<T> future) {
        this.future = future;
    }

    public T a() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof ServiceException) throw (ServiceException) e.getCause();
            if (e.getCause() instanceof ClientException) throw (ClientException) e.getCause();
            throw new ClientException(String.valueOf(e.getCause()), e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ClientException("interrupted", e);
        }
    }
}
