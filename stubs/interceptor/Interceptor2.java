// Stand-in for ANet's (anetwork) request interceptor: each request passes the registered
// interceptors in order; one may change the request, answer it itself, or proceed.
package interceptor;

import java.util.concurrent.Future;

import anet.channel.request.Request;
import anet.channel.request.c_2;

public interface Interceptor2 {

    Future intercept(Chain chain);

    interface Chain {

        Request request();

        Callback2 callback();

        Future proceed(c_2 request, Callback2 callback);
    }
}
