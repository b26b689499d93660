package http;

/** A request that can tell whether it was cancelled before it finished. */
public interface Cancelable {
    boolean isCancelled();
}
