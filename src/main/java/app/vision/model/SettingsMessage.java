/*
 * Holds a mode int, an enabled flag and a bit field; mode and bitField are package-private so
 * SettingsMessageBuilder.setMode can write them directly, and newBuilder starts from the shared
 * default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;

public final class SettingsMessage extends ru<SettingsMessage, SettingsMessageBuilder>
        implements wv {

    int bitField;

    /**
     * Starts at 1 on every instance, the same value setMode writes.
     */
    int mode = 1;

    private boolean enabled;

    static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();

    static {
        g(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    private SettingsMessage() {
    }

    /**
     * Inside k the parameter mode hides the mode field, so the switch reads the argument; use
     * this.mode for the field.
     */
    @Override
    protected final Object k(int mode, Object unusedArg1, Object unusedArg2) {

        // Modes are numbered from 1.
        switch (mode - 1) {
            case 0:

                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] infoArr = new Object[]{
                        "",
                        "",
                        ValueChecker.VALUE_CHECKER,
                        ""
                };
                return d(DEFAULT_INSTANCE, "",
                        infoArr);
            case 3:
                return new SettingsMessage();
            case 4:
                return new SettingsMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SettingsMessageBuilder newBuilder() {

        // The cast throws ClassCastException if o returns anything but a SettingsMessageBuilder.
        return (SettingsMessageBuilder) DEFAULT_INSTANCE.o();
    }

}
