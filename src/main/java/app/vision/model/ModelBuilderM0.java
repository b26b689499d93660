/*
 * Extends lu typed on ModelM0Message and itself; the constructor ignores its ModelBuilderTag and
 * passes ModelM0Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ModelBuilderM0
        extends lu<ModelM0Message, ModelBuilderM0>
        implements wv {

    ModelBuilderM0(
            ModelBuilderTag tag) {
        super(ModelM0Message.DEFAULT_INSTANCE);
    }
}
