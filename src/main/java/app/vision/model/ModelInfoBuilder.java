/*
 * Created by ModelInfo.k for mode 5; the constructor ignores its FrameHelper tag and passes
 * ModelInfo.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ModelInfoBuilder
        extends lu<ModelInfo, ModelInfoBuilder>
        implements wv {

    ModelInfoBuilder(
            FrameHelper tag) {
        super(ModelInfo.DEFAULT_INSTANCE);
    }
}
