/*
 * Immutable paging request holding a page size, an optional cursor of any type and a direction
 * code, where the constructors reject invalid sizes and direction codes.
 */
package cn.gardero.im.core.strategy;

public class LoadParam<T> {

    public final int pageSize;

    public final T cursor;

    public final int rollType;

    public LoadParam(int pageSize, int rollType) {
        // Delegates with a null cursor, so the same checks apply.
        this(pageSize, rollType, null);
    }

    public LoadParam(int pageSize, int rollType, T cursor) {
        this.pageSize = pageSize;
        this.cursor = cursor;
        this.rollType = rollType;

        // Validation runs after the fields are assigned, but a throw here still leaves the caller
        // with no object.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize must greater than 0");
        }
        // 1 = UP, 2 = DOWN
        if (rollType != 1 && rollType != 2) {
            throw new IllegalArgumentException("rollType must be 1(UP) or 2(DOWN)");
        }
    }

    @Override
    public String toString() {
        return "LoadParam{" +
                "pageSize=" + pageSize +
                ", cursor=" + cursor +
                ", rollType=" + rollType +
                '}';
    }

}
