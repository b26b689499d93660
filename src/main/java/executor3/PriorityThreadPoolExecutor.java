/*
 * Wraps each task given to submit in a FutureTask that can be compared, so that a priority-ordered
 * work queue passed to the constructor can order tasks by the submitted objects' own natural
 * order. The two newTaskFor overrides keep the original Runnable or Callable beside the future.
 * compareTo then hands the decision to that object when both tasks share one runtime class and
 * implement Comparable.
 */
package executor3;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 将任务包装为可比较的FutureTask的ThreadPoolExecutor，配合优先级队列使用时任务按优先级顺序执行
 */
class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Keeps the Runnable itself rather than an adapter, so compareTo can reach its own
        // ordering.
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * Ordering comes only from the wrapped task. Tasks of different classes, tasks that are not
     * Comparable, and null tasks all compare equal, so a priority queue gives them no set order
     * among themselves.
     */
    class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<PriorityFutureTask<V>> {

        /**
         * The submitted Callable or Runnable, kept only so compareTo can reach it.
         */
        private Object task;

        public PriorityFutureTask(Callable<V> callable) {
            super(callable);
            this.task = callable;
        }

        public PriorityFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            this.task = runnable;
        }

        @Override
        public int compareTo(PriorityFutureTask<V> another) {
            if (this == another) {
                return 0;
            }

            // Returning -1 for a null argument places this task before it.
            if (another == null) {
                return -1;
            }

            if ((this.task != null) && (another.task != null)) {
                // An exact class match limits delegation to two tasks of one type, for example two
                // instances of the same Comparable job class.
                if (this.task.getClass().equals(another.task.getClass())) {
                    if (this.task instanceof Comparable) {
                        return ((Comparable) this.task).compareTo(another.task);
                    }
                }
            }

            return 0;
        }
    }
}
