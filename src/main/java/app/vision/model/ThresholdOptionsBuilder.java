/*
 * Created by ThresholdOptions.k for mode 5; the constructor ignores its ThresholdTag and passes
 * ThresholdOptions.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class ThresholdOptionsBuilder
        extends lu<ThresholdOptions, ThresholdOptionsBuilder>
        implements wv {


    ThresholdOptionsBuilder(
            ThresholdTag tag) {
        super(ThresholdOptions.DEFAULT_INSTANCE);
    }

}
