package cn.gardero.im.core.export.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the int values that name a conversation's delete status, list position and remind type.
 */
public final class ConversationConstants {
    private ConversationConstants() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeleteStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RemindType {
    }
}
