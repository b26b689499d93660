/*
 * Created by Request2.k for mode 5; the constructor ignores its RequestTag and passes
 * Request2.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class RequestBuilder
        extends lu<Request2, RequestBuilder>
        implements wv {

    RequestBuilder(
            RequestTag tag) {
        super(Request2.DEFAULT_INSTANCE);
    }
}
