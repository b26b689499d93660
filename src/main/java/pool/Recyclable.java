package pool;

/** An object that a pool hands out again: recycle() clears it before it goes back. */
public interface Recyclable {
    void recycle();
}
