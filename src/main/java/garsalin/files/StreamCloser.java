package garsalin.files;

import java.io.Closeable;
import java.io.IOException;

/** Closes streams where a failure to close changes nothing for the caller. */
public class StreamCloser {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // The data was already read or written; nothing to recover.
        }
    }
}
