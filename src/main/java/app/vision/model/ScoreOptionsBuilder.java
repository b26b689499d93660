/*
 * Created by ScoreOptions.k for mode 5; the constructor ignores its SharePlatform tag and passes
 * ScoreOptions.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ScoreOptionsBuilder
        extends lu<ScoreOptions, ScoreOptionsBuilder>
        implements wv {


    ScoreOptionsBuilder(
            SharePlatform tag) {
        super(ScoreOptions.DEFAULT_INSTANCE);
    }
}
