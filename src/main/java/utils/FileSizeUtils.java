package utils;

/**
 * File size conversions.
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** bytes in megabytes, to one decimal place. */
    public static float getSizeInMB(long bytes) {
        return Math.round(bytes * 10f / 1024 / 1024) / 10f;
    }
}
