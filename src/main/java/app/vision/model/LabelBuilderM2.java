/*
 * Extends lu typed on LabelM2Message and itself; the constructor ignores its
 * LabelMessageBuilderTag and passes LabelM2Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelBuilderM2
        extends lu<LabelM2Message, LabelBuilderM2>
        implements wv {
    LabelBuilderM2(
            LabelMessageBuilderTag tag) {
        super(LabelM2Message.DEFAULT_INSTANCE);
    }
}
