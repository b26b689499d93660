// Stand-in for ANet's (anetwork) InterceptorManager: the ordered list of request interceptors that
// each request of the network stack passes.
package interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
}
