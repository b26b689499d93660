/*
 * Created by LabelMap.k for mode 5; the constructor ignores its LabelTag and passes
 * LabelMap.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class LabelMapBuilder
        extends lu<LabelMap, LabelMapBuilder>
        implements wv {

    LabelMapBuilder(
            LabelTag tag) {
        super(LabelMap.DEFAULT_INSTANCE);
    }
}
