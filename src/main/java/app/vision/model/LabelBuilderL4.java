/*
 * Extends lu typed on LabelL4Message and itself; the constructor ignores its LabelBuilderTag and
 * passes LabelL4Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelBuilderL4
        extends lu<LabelL4Message, LabelBuilderL4>
        implements wv {


    LabelBuilderL4(LabelBuilderTag tag) {
        super(LabelL4Message.DEFAULT_INSTANCE);
    }
}
