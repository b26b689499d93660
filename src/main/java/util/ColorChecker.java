package util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Whether a captured frame shows a picture rather than a black screen: some sampled pixel is
 * brighter than near-black.
 */
public final class ColorChecker {
    private static final int GRID = 32;
    private static final int DARK_LIMIT = 16;

    private ColorChecker() {
    }

    public static boolean isColorful(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return false;
        }
        int stepX = Math.max(1, bitmap.getWidth() / GRID);
        int stepY = Math.max(1, bitmap.getHeight() / GRID);
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) > DARK_LIMIT) {
                    return true;
                }
            }
        }
        return false;
    }
}
