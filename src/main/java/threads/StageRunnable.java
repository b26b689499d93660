package threads;

import com.norrirel.superlaunch.core.task.StageTask;
import com.norrirel.superlaunch.core.task.TaskHandle;

/**
 * Called with a launch stage after it has run, and with its task handle (null when it gave none).
 */
public interface StageRunnable<K, V> {

    void accept(StageTask<K, V> stage, TaskHandle handle);
}
