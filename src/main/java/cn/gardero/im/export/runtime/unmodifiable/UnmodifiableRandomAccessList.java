package cn.gardero.im.export.runtime.unmodifiable;

import java.util.List;
import java.util.RandomAccess;

/**
 * An UnmodifiableList over a list with fast index access.
 */
public class UnmodifiableRandomAccessList<E> extends UnmodifiableList<E> implements RandomAccess {
    public UnmodifiableRandomAccessList(List<? extends E> list) {
        super(list);
    }
}
