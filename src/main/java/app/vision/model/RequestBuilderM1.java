/*
 * Extends lu typed on RequestM1Message and itself; the constructor ignores its MessageBuilderTag
 * and passes RequestM1Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class RequestBuilderM1
        extends lu<RequestM1Message, RequestBuilderM1>
        implements wv {

    RequestBuilderM1(
            MessageBuilderTag tag) {
        super(RequestM1Message.DEFAULT_INSTANCE);
    }
}
