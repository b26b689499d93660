package executor;

import com.norrirel.superlaunch.core.DAGStage;
import com.norrirel.superlaunch.core.task.ExecutionSummary;

/**
 * Called with a launch stage after it has been scheduled, and with its execution summary (null
 * when the stage gave none).
 */
public interface StageRunnable<K, V> {

    void run(DAGStage<K, V> stage, ExecutionSummary summary);
}
