/*
 * Extends lu typed on PipelineL1Message and itself; the constructor ignores its MessageBuilderTag
 * and passes PipelineL1Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class PipelineBuilderL1
        extends lu<PipelineL1Message, PipelineBuilderL1>
        implements wv {


    PipelineBuilderL1(MessageBuilderTag tag) {
        super(PipelineL1Message.DEFAULT_INSTANCE);
    }

}
