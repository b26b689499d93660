/*
 * Extends lu typed on RequestK1Message and itself; the constructor ignores its MessageBuilderTag
 * and passes RequestK1Message.DEFAULT_INSTANCE to lu.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class RequestBuilderK1
        extends lu<RequestK1Message, RequestBuilderK1>
        implements wv {

    RequestBuilderK1(MessageBuilderTag tag){
        super(RequestK1Message.DEFAULT_INSTANCE);
    }
}
