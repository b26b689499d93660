/*
 * Extends lu over SettingsMessage; both constructors pass SettingsMessage.DEFAULT_INSTANCE to lu,
 * and setMode writes straight into the message held in b.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.lu;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class SettingsMessageBuilder
        extends lu<SettingsMessage, SettingsMessageBuilder>
        implements wv {

    SettingsMessageBuilder(
            SettingsTag tag) {
        super(SettingsMessage.DEFAULT_INSTANCE);
    }

    private SettingsMessageBuilder() {
        super(SettingsMessage.DEFAULT_INSTANCE);
    }

    // The argument is ignored; the mode is always set to 1.
    public final SettingsMessageBuilder setMode(int mode) {

        this.h();
        SettingsMessage settings = (SettingsMessage) this.b;
        settings.mode = 1;
        // Sets the lowest bit and keeps the others: 0 becomes 1, 6 becomes 7, and a repeat call
        // changes nothing.
        settings.bitField |= 1;
        return this;
    }
}
