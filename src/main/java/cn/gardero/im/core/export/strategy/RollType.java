package cn.gardero.im.core.export.strategy;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The way a message page rolls from its cursor: 1 to the previous messages (from the first item),
 * 2 to the next ones (from the last item).
 */
@IntDef({RollType.PREVIOUS, RollType.NEXT})
@Retention(RetentionPolicy.SOURCE)
public @interface RollType {
    int PREVIOUS = 1;
    int NEXT = 2;
}
