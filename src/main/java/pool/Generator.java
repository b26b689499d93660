package pool;

/** Makes a new object when the pool holds none. */
public interface Generator<T> {
    T generate();
}
