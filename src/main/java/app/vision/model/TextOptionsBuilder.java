/*
 * Created by TextOptions.k for mode 5; the constructor ignores its GameItemListener tag and passes
 * TextOptions.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class TextOptionsBuilder
        extends lu<TextOptions, TextOptionsBuilder>
        implements wv {

    TextOptionsBuilder(
            GameItemListener tag) {
        super(TextOptions.DEFAULT_INSTANCE);
    }
}
