/* Stand-in for the Spindle stage tracer (com.alibaba.android.spindle): only the members the app calls. */
package com.alibaba.android.spindle.stage;

/** Whether a traced scene starts or ends. */
public enum StageType {
    STAGE_START, STAGE_END
}
