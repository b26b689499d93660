// Stand-in for ANet's (anetwork) InterceptorManager: the ordered list of request interceptors that
// each request of the network stack passes.
package interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.function.BiFunction;

import anet.channel.request.Request;
import anet.channel.request.c_2;

public class InterceptorManager {

    private static final List<Interceptor2> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void add(Interceptor2 interceptor) {
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void remove(Interceptor2 interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static void addInterceptor(Interceptor2 interceptor) {
        add(interceptor);
    }

    public static void removeInterceptor(Interceptor2 interceptor) {
        remove(interceptor);
    }

    public static int size() {
        return INTERCEPTORS.size();
    }

    /**
     * Passes [request] through the registered interceptors in order; the last one's proceed hands
     * the request to [network], which sends it and reports to the callback it is given.
     */
    public static Future<?> process(c_2 request, Callback2 callback, BiFunction<c_2, Callback2, Future<?>> network) {
        return new RealChain(new ArrayList<>(INTERCEPTORS), 0, request, callback, network).proceed(request, callback);
    }

    private static final class RealChain implements Interceptor2.Chain {
        private final List<Interceptor2> interceptors;
        private final int index;
        private final c_2 request;
        private final Callback2 callback;
        private final BiFunction<c_2, Callback2, Future<?>> network;

        RealChain(List<Interceptor2> interceptors, int index, c_2 request, Callback2 callback,
                  BiFunction<c_2, Callback2, Future<?>> network) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.callback = callback;
            this.network = network;
        }

        @Override
        public Request request() {
            return (Request) request;
        }

        @Override
        public Callback2 callback() {
            return callback;
        }

        @Override
        public Future proceed(c_2 next, Callback2 nextCallback) {
            if (index >= interceptors.size()) {
                return network.apply(next, nextCallback);
            }
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, next, nextCallback, network));
        }
    }
}
