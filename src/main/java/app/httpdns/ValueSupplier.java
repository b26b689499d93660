/*
 * Generic no-argument supplier interface that returns one value of type R.
 */
package app.httpdns;

public interface ValueSupplier<R> {
    R get();
}
