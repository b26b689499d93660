/*
 * Produces a name pattern for virtual threads. It asks a ThreadFactory for one throwaway thread,
 * reads that thread's name, and collapses every run of digits into a single x, so names from the
 * same factory compare equal.
 */
package cn;

import com.taobao.android.virtual_thread.VirtualThread;
import com.taobao.android.virtual_thread.logger.Logger;
import com.taobao.android.virtual_thread.stub.StubExecutors;

import java.util.concurrent.ThreadFactory;

public class VirtualThreadNameUtil {

    /**
     * 将线程名中每一段连续的数字（'0'～'9'）替换为一个 "x"，比如 "pool-12-thread-3" 变为 "pool-x-thread-x"
     *
     * @param threadName: 任意字符串
     * @return threadName 处理后的字符串
     */
    private static String sanitizeThreadName(String threadName) {
        StringBuilder builder = new StringBuilder();
        char[] cs = threadName.toCharArray();
        boolean lastWasDigit = false;
        for (char c : cs) {
            boolean isDigit = c >= '0' && c <= '9';
            if (isDigit) {
                // Only the first digit of a run appends x. For example, "t007a9" becomes "txax".
                if (!lastWasDigit) {
                    builder.append("x");
                }
                lastWasDigit = true;
                continue;
            }
            lastWasDigit = false;
            builder.append(c);
        }
        return builder.toString();
    }


    public static String newVirtualThreadName(ThreadFactory factory) {
        // The thread is created only to read its name and is never started. A thread that is not a
        // VirtualThread is logged but still used.
        Thread thread = factory.newThread(() -> emptyTask());
        if (!(thread instanceof VirtualThread)) {
            Logger.d(new IllegalStateException("Must use VirtualThread insteadof Thread"));
        }
        String threadName = thread.getName();
        return sanitizeThreadName(threadName);
    }

    private static void emptyTask() {
    }

    public static String defaultVirtualThreadName() {
        return newVirtualThreadName(StubExecutors.defaultThreadFactory());
    }
}
