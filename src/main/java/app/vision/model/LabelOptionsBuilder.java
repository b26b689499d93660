/*
 * Created by LabelOptions.k for mode 5; the constructor ignores its LabelTag and passes
 * LabelOptions.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelOptionsBuilder
        extends lu<LabelOptions, LabelOptionsBuilder>
        implements wv {


    LabelOptionsBuilder(
            LabelTag tag) {
        super(LabelOptions.DEFAULT_INSTANCE);
    }
}
