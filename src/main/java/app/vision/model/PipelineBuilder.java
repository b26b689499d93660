/*
 * Created by Pipeline.k for mode 5; the constructor ignores its ShareStrategy tag and passes
 * Pipeline.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class PipelineBuilder
        extends lu<Pipeline, PipelineBuilder>
        implements wv {

    PipelineBuilder(
            ShareStrategy tag) {
        super(Pipeline.DEFAULT_INSTANCE);
    }
}
