/*
 * Created by ScoreInfo.k for mode 5; the constructor ignores its ScoreInfoTag and passes
 * ScoreInfo.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ScoreInfoBuilder
        extends lu<ScoreInfo, ScoreInfoBuilder>
        implements wv {

    ScoreInfoBuilder(
            ScoreInfoTag tag) {
        super(ScoreInfo.DEFAULT_INSTANCE);
    }
}
