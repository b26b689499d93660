/*
 * Grows a rectangle outward from a small seed box around a point until each side rests on an
 * all-white line after having crossed black. It then walks diagonals inward from the four corners
 * of that rectangle to find the black pixel nearest each corner. It returns those four points,
 * each shifted by one pixel per axis. The constructor fixes the seed box, and detect copies it
 * into locals, so repeated calls start from the same box. The search throws NotFoundException when
 * a side reaches the image edge or a corner diagonal finds no black.
 */
package app.finder;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * Finds the four corners of a region surrounded by white in a {@link BitMatrix}.
 */

public final class CornerDetector {

    private final BitMatrix matrix;
    /**
     * Seed box bounds, set once in the constructor and never changed by detect.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    private final int width;
    private final int height;

    public CornerDetector(BitMatrix image) throws NotFoundException {
        // Default seed box of size 10 centred on the image, e.g. a 200x100 image gives x=100 and
        // y=50.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    public CornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.matrix = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        // Integer halving makes the box span initSize+1 pixels for even sizes: initSize 10 at x=50
        // gives left 45 and right 55.
        int halfsize = initSize / 2;
        this.left = x - halfsize;
        this.right = x + halfsize;
        this.top = y - halfsize;
        this.bottom = y + halfsize;
        // The seed box must lie wholly inside the image, since detect reads its border lines
        // without further checks; x=95 on a width of 100 gives right 100 and throws.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * <p>
     * Detects a box.
     * </p>
     *
     * @return {@link ResultPoint}[] describing the corners of the rectangular
     * region. The first and last points are opposed on the diagonal, as
     * are the second and third.
     * @throws NotFoundException if no such region can be found
     */
    public ResultPoint[] detect() throws NotFoundException {

        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean sizeExceeded = false;
        // Starts true only to enter the loop. Each pass resets it, and a side that moves over
        // black sets it again, because widening one side lengthens the other border lines, which
        // may now cross black.
        boolean aBlackPointFoundOnBorder = true;

        // These flags persist across passes. Until a side first meets black it keeps stepping over
        // white lines; afterwards it stops at the first all-white line.
        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;

        while (aBlackPointFoundOnBorder) {

            aBlackPointFoundOnBorder = false;

            // .....
            // .   |
            // .....
            boolean rightBorderNotWhite = true;
            // Example: with the first black at column right+2, the side steps over two white
            // columns, passes every black column and stops with right on the first white column
            // after them.
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight)
                    && right < width) {
                rightBorderNotWhite = hasBlackInRange(top, bottom, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnRight = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }

            // Reaching the image edge means no white border encloses the region; the other three
            // sides follow the same rule.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // .....
            // .   .
            // .___.
            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom)
                    && bottom < height) {
                bottomBorderNotWhite = hasBlackInRange(left, right, bottom, true);
                if (bottomBorderNotWhite) {
                    bottom++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnBottom = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    bottom++;
                }
            }

            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            // .....
            // |   .
            // .....
            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft)
                    && left >= 0) {
                leftBorderNotWhite = hasBlackInRange(top, bottom, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnLeft = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // .___.
            // .   .
            // .....
            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop)
                    && top >= 0) {
                topBorderNotWhite = hasBlackInRange(left, right, top, true);
                if (topBorderNotWhite) {
                    top--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnTop = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    top--;
                }
            }

            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The final box width bounds the diagonal search for all four corners, including how far
        // each search reaches vertically.
        int maxSize = right - left;

        ResultPoint z = null;
        // bottom-left corner
        for (int i = 1; i < maxSize; i++) {
            // Pass i cuts the corner with the segment from (left, bottom-i) to (left+i, bottom),
            // so the black pixel nearest the corner is found first; the other three corners mirror
            // this.
            z = findBlackPoint(left, bottom - i, left + i, bottom);
            if (z != null) {
                break;
            }
        }

        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint t = null;
        // top-left corner
        for (int i = 1; i < maxSize; i++) {
            t = findBlackPoint(left, top + i, left + i, top);
            if (t != null) {
                break;
            }
        }

        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint x = null;
        // top-right corner
        for (int i = 1; i < maxSize; i++) {
            x = findBlackPoint(right, top + i, right - i, top);
            if (x != null) {
                break;
            }
        }

        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint y = null;
        // bottom-right corner
        for (int i = 1; i < maxSize; i++) {
            y = findBlackPoint(right, bottom - i, right - i, bottom);
            if (y != null) {
                break;
            }
        }

        if (y == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Bottom-right goes first and top-left third, so the result order is top-left,
        // bottom-left, top-right, bottom-right.
        return expandCorners(y, z, x, t);
    }

    private ResultPoint[] expandCorners(ResultPoint z, ResultPoint t, ResultPoint x, ResultPoint y) {
        // Move each corner by one pixel on both axes; the directions depend on
        // which half of the image the first point lies in
        float zx = z.getX();
        float zy = z.getY();
        float tx = t.getX();
        float ty = t.getY();
        float xx = x.getX();
        float xy = x.getY();
        float yx = y.getX();
        float yy = y.getY();

        // The test uses the first argument's x, which is the bottom-right point from detect. With
        // a width of 100, x=40 takes the first branch, and x=60 takes the second, where every
        // point moves one pixel toward its opposite corner.
        if (zx < width / 2.0f) {
            return new ResultPoint[]{new ResultPoint(yx - 1.0f, yy + 1.0f), new ResultPoint(tx + 1.0f,
                    ty + 1.0f), new ResultPoint(xx - 1.0f, xy - 1.0f), new ResultPoint(zx + 1.0f, zy - 1.0f),};
        } else {
            return new ResultPoint[]{new ResultPoint(yx + 1.0f, yy + 1.0f), new ResultPoint(tx + 1.0f,
                    ty - 1.0f), new ResultPoint(xx - 1.0f, xy + 1.0f), new ResultPoint(zx - 1.0f, zy - 1.0f),};
        }
    }

    /**
     * Determines whether a segment contains a black point.
     *
     * @param a   min value of the scanned coordinate
     * @param b   max value of the scanned coordinate
     * @param fixed value of fixed coordinate
     * @param horizontal set to true if scan must be horizontal, false if vertical
     * @return true if a black point has been found, else false.
     */
    private boolean hasBlackInRange(int a, int b, int fixed, boolean horizontal) {
        // Both ends are inclusive, so a..b reads b-a+1 pixels and returns at the first black one;
        // with a greater than b nothing is read and the result is false.
        int x;
        if (horizontal) {
            for (x = a; x <= b; x++) {
                if (matrix.get(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (x = a; x <= b; x++) {
                if (matrix.get(fixed, x)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ResultPoint findBlackPoint(float fromX, float fromY, float toX, float toY) {
        // The rounded segment length sets the sample count, and samples run from 0 to steps-1, so
        // the end point itself is never read. From detect, i of at least 1 keeps the length at
        // least √2 and steps at least 1.
        int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float xStep = (toX - fromX) / steps;
        float yStep = (toY - fromY) / steps;
        for (int i = 0; i < steps; i++) {
            // Trace for i=3 in detect: a length of √18 ≈ 4.24 gives 4 steps of 0.75 per axis, and
            // the offsets 0, 0.75, 1.5 and 2.25 round to 0, 1, 2 and 2.
            int x = MathUtils.round(fromX + i * xStep);
            int y = MathUtils.round(fromY + i * yStep);
            if (matrix.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

}
