/*
 * Created by FlagOptions.k for mode 5; its constructor ignores the ImageHolder tag and passes
 * FlagOptions.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class FlagOptionsBuilder
        extends lu<FlagOptions, FlagOptionsBuilder>
        implements wv {

    FlagOptionsBuilder(
            ImageHolder tag) {
        super(FlagOptions.DEFAULT_INSTANCE);
    }
}
