/*
 * Hands out ids 0, 1, 2… from a synchronized counter that goes back to 0 on reaching
 * Integer.MAX_VALUE.
 */
package downloader;

public class SequenceCounter {

    private static int counter = 0;
    public synchronized static int nextId() {
        if (counter >= Integer.MAX_VALUE) {
            counter = 0;
        }
        return counter ++;
    }
}
