/*
 * Finds a four-cornered 2D code in a binary image and samples it into a module grid. detect()
 * takes points from CornerDetector, rotates them so the side with fewest colour changes comes
 * second, picks an orientation, replaces the fourth point with an estimate, moves every corner
 * outward and re-derives it, then sizes and samples the grid through ZXing's GridSampler. Every
 * geometric choice rests on countTransitions, which walks a Bresenham line over the shared image
 * and counts colour changes. Each step reads the corner layout the previous one produced, so their
 * order matters.
 */
package app.qr.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import app.finder.CornerDetector;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;

public final class QrDetector {

    private final BitMatrix image;
    /**
     * Built once from the image; orderCorners reads indices 0 to 3 of its detect() result, so that
     * result needs at least four points.
     */
    private final CornerDetector patternFinder;

    public QrDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        patternFinder = new CornerDetector(image);
    }

    /**
     * Builds two candidates for patterns[3]: each starts at p3 and moves parallel to one side (p1
     * to p2, or p1 to p0) by a fraction set by the transitions between a point just off p1 and p3.
     * A candidate outside the image is dropped, and null comes back when neither is inside, which
     * detect() turns into NotFoundException.
     */
    private ResultPoint findFourthCorner(ResultPoint[] patterns) {
        ResultPoint p0 = patterns[0];
        ResultPoint p1 = patterns[1];
        ResultPoint p2 = patterns[2];
        ResultPoint p3 = patterns[3];

        int lineCount = countTransitions(p0, p3);
        // Addition binds before the shift: a count of 5 gives (5+1)<<2 = 24, so nudged1 lies 1/25
        // of the way from p0 to p1.
        ResultPoint nudged1 = extrapolatePoint(p0, p1, countTransitions(p1, p3) + 1 << 2);
        ResultPoint nudged2 = extrapolatePoint(p2, p1, lineCount + 1 << 2);

        int ratio;
        ratio = countTransitions(nudged1, p3);
        // With ratio 9, corner1 is p3 moved by one tenth of the vector from p1 to p2; the +1 keeps
        // the divisor nonzero when no transitions are found.
        ResultPoint corner1 = new ResultPoint(p3.getX() + (p2.getX()-p1.getX())/(ratio+1), p3.getY() + (p2.getY()-p1.getY())/(ratio+1));
        ratio = countTransitions(nudged2, p3);
        ResultPoint corner2 = new ResultPoint(p3.getX() + (p0.getX()-p1.getX())/(ratio+1), p3.getY() + (p0.getY()-p1.getY())/(ratio+1));

        boolean inImage1, inImage2;
        inImage1 = isInImage(corner1);
        inImage2 = isInImage(corner2);

        if (!inImage1) return (inImage2) ? corner2 : null;
        if (!inImage2) return (inImage1) ? corner1 : null;

        // When both candidates are inside, more colour changes on the lines from the nudged points
        // wins, and the strict comparison below gives ties to corner2.
        int count1 = countTransitions(nudged1, corner1) + countTransitions(nudged2, corner1);
        int count2 = countTransitions(nudged1, corner2) + countTransitions(nudged2, corner2);

        return (count1 > count2) ? corner1 : corner2;
    }

    /**
     * Treats corners 0, 1, 3, 2 as a closed loop and counts transitions on each side. Returns a
     * new array rotated so the side with fewest transitions runs from temp[1] to temp[2]; strict
     * comparisons keep the earlier side on a tie.
     */
    private ResultPoint[] orderCorners(ResultPoint[] corners) {
        ResultPoint point0 = corners[0];
        ResultPoint point1 = corners[1];
        ResultPoint point2 = corners[3];
        ResultPoint point3 = corners[2];

        int result1 = countTransitions(point0, point1);
        int result2 = countTransitions(point1, point2);
        int result3 = countTransitions(point2, point3);
        int result4 = countTransitions(point3, point0);

        ResultPoint[] temp = {point3, point0, point1, point2};
        int shortest = result1;

        if (shortest > result2) {shortest = result2; temp[0] = point0; temp[1] = point1; temp[2] = point2; temp[3] = point3;}
        if (shortest > result3) {shortest = result3; temp[0] = point1; temp[1] = point2; temp[2] = point3; temp[3] = point0;}
        if (shortest > result4) {shortest = result4; temp[0] = point2; temp[1] = point3; temp[2] = point0; temp[3] = point1;}
        return temp;
    }

    /**
     * Overwrites and returns the passed array. Fewer transitions from the point near topLeft to
     * bottomLeft than from the point near topRight to bottomRight keeps the order; otherwise, ties
     * included, everything rotates one place so the old corners[1] moves to index 0.
     */
    private ResultPoint[] orientCorners(ResultPoint[] corners) {
        ResultPoint bottomLeft = corners[0];
        ResultPoint topLeft = corners[1];
        ResultPoint topRight = corners[2];
        ResultPoint bottomRight = corners[3];

        int lineCount = countTransitions(bottomLeft, bottomRight) + 1;
        // A bottom edge with 7 transitions gives (7+1)*4 = 32, so both estimates sit 1/33 of the
        // way along the top edge from each end.
        lineCount = lineCount << 2;
        ResultPoint estimatedBottomRight = extrapolatePoint(topLeft, topRight, lineCount);
        ResultPoint estimatedTopRight = extrapolatePoint(topRight, topLeft, lineCount);

        lineCount = countTransitions(estimatedBottomRight, bottomLeft);
        int lineCount2 = countTransitions(estimatedTopRight, bottomRight);

        if (lineCount < lineCount2) {
            corners[0] = bottomLeft;
            corners[1] = topLeft;
            corners[2] = topRight;
            corners[3] = bottomRight;
        } else {
            corners[0] = topLeft;
            corners[1] = topRight;
            corners[2] = bottomRight;
            corners[3] = bottomLeft;
        }

        return corners;
    }

    /**
     * Moves a point one pixel away from the centre on each axis, a coordinate equal to the centre
     * moving positive: (10, 20) with centre (15, 15) becomes (9, 21).
     */
    private static ResultPoint pushOutward(ResultPoint point, float centerX, float centerY) {
        float x = point.getX();
        float y = point.getY();
        float x_out;
        float y_out;

        if (x<centerX) {
            x_out = x-1;
        } else {
            x_out = x+1;
        }

        if (y<centerY) {
            y_out = y-1;
        } else {
            y_out = y+1;
        }

        return new ResultPoint(x_out, y_out);
    }

    /**
     * Maps module centres (0.5, 0.5) through (dimensionX-0.5, dimensionY-0.5) onto the image
     * points, pairing grid corners in order with topLeft, bottomLeft, bottomRight, topRight.
     */
    private static BitMatrix sampleGrid(BitMatrix image,
                                        ResultPoint topLeft,
                                        ResultPoint topRight,
                                        ResultPoint bottomRight,
                                        ResultPoint bottomLeft,
                                        int dimensionX,
                                        int dimensionY) throws NotFoundException {

        //Assume centered dots
        float xEnd = dimensionX-0.5f;
        float yEnd = dimensionY-0.5f;

        //Calculate the points between dots
        GridSampler transform = GridSampler.getInstance();

        // With dimensionX 22 the sampled x centres run from 0.5 to 21.5.
        return transform.sampleGrid(image, dimensionX, dimensionY,
                0.5f, 0.5f,
                xEnd, 0.5f,
                xEnd, yEnd,
                0.5f, yEnd,
                topLeft.getX(), topLeft.getY(),
                bottomLeft.getX(), bottomLeft.getY(),
                bottomRight.getX(), bottomRight.getY(),
                topRight.getX(), topRight.getY());
    }

    /**
     * Returns the point 1/(spacesToTarget+1) of the way from point1 toward point2: (0, 0), (100,
     * 50) and 24 give (4, 2).
     */
    private static ResultPoint extrapolatePoint(ResultPoint point1, ResultPoint point2, int spacesToTarget) {
        float xB = point2.getX() - point1.getX();
        float yB = point2.getY() - point1.getY();

        float xC = xB/(spacesToTarget+1);
        float yC = yB/(spacesToTarget+1);

        float xD = point1.getX() + xC;
        float yD = point1.getY() + yC;

        return new ResultPoint(xD, yD);
    }

    /**
     * Takes corners as bottomLeft, topLeft, topRight, bottomRight and returns new estimates in the
     * same order: result[i] starts from pushed corner i, steps along one adjacent side by
     * 1/(tr_2*4+1), then toward another corner by 1/(tr*4+1).
     */
    private ResultPoint[] refineCorners(ResultPoint[] corners) {
        ResultPoint bottomLeft = corners[0];
        ResultPoint topLeft = corners[1];
        ResultPoint topRight = corners[2];
        ResultPoint bottomRight = corners[3];

        //Count the transitions between bl and br
        int dist1 = countTransitions(bottomLeft, bottomRight)+1;

        //Step a short way along two edges
        ResultPoint tr1 = extrapolatePoint(bottomLeft, topLeft, (countTransitions(topRight, bottomRight)+1) << 2);
        ResultPoint tr2 = extrapolatePoint(topRight, topLeft, dist1 << 2);

        //Count the transitions between that pixel and br
        int tr = countTransitions(tr1, bottomRight)+1;
        int tr_2 = countTransitions(tr2, bottomRight)+1;

        // Odd counts round up: 7 becomes 8, so tr<<2 is 32 and that step covers 1/33 of its span.
        if ((tr&1)==1) tr++;
        if ((tr_2&1)==1) tr_2++;

        // The centre uses the corners before pushOutward, so each push direction follows the
        // original quadrilateral.
        float centerX = (topLeft.getX()+topRight.getX()+bottomLeft.getX()+bottomRight.getX())/4.0f;
        float centerY = (topLeft.getY()+topRight.getY()+bottomLeft.getY()+bottomRight.getY())/4.0f;

        //Push outwards
        bottomLeft = pushOutward(bottomLeft, centerX, centerY);
        topLeft = pushOutward(topLeft, centerX, centerY);
        topRight = pushOutward(topRight, centerX, centerY);
        bottomRight = pushOutward(bottomRight, centerX, centerY);

        //Find an estimated second point for each side
        // Do this by finding an estimated intersection between
        //  a pair of lines parallel to two sides

        ResultPoint preTr2 = extrapolatePoint(topRight, bottomRight, tr_2<<2);
        ResultPoint postTr2 = extrapolatePoint(preTr2, topLeft, tr<<2);

        ResultPoint preTl1 = extrapolatePoint(topLeft, bottomLeft, tr_2<<2);
        ResultPoint postTl1 = extrapolatePoint(preTl1, topRight, tr<<2);

        ResultPoint preBr1 = extrapolatePoint(bottomLeft, topLeft, tr_2<<2);
        ResultPoint postBr1 = extrapolatePoint(preBr1, bottomRight, tr<<2);

        ResultPoint preBl2 = extrapolatePoint(bottomRight, topRight, tr_2<<2);
        ResultPoint postBl2 = extrapolatePoint(preBl2, bottomLeft, tr<<2);

        ResultPoint[] result = {postBr1, postTl1, postTr2, postBl2};
        return result;
    }

    /**
     * Counts colour changes along a Bresenham line between pixel-truncated endpoints. The start
     * pixel seeds the current colour and the walk stops on reaching the destination column, so
     * that pixel is not read and equal truncated endpoints give 0; steep lines swap x and y,
     * swapped back for each image.get.
     */
    private int countTransitions(ResultPoint source, ResultPoint dest) {
        int x1 = (int)source.getX();
        int y1 = (int)source.getY();
        int x2 = (int)dest.getX();
        int y2 = (int)dest.getY();
        int count = 0;

        //Bresenham's line algorithm
        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        int tmp;
        if (steep) {
            tmp = x1;
            x1 = y1;
            y1 = tmp;

            tmp = x2;
            x2 = y2;
            y2 = tmp;
        }

        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int err = -dx / 2;
        int ystep = y1 < y2 ? 1 : -1;
        int xstep = x1 < x2 ? 1 : -1;




        for (boolean colored = image.get((steep ? y1 : x1), (steep ? x1 : y1)); x1 != x2; x1 += xstep) {
            boolean color = image.get((steep ? y1 : x1), (steep ? x1 : y1));
            if (color != colored) {
                count++;
                colored = color;
            }

            err += dy;
            if (err > 0) {
                if (y1 == y2) {
                    break;
                }
                y1 += ystep;
                err -= dx;
            }

        }

        return count;
    }

    /**
     * Throws NotFoundException when the fourth-corner estimate falls outside the image, and passes
     * on any thrown by CornerDetector or GridSampler.
     */
    public DetectorResult detect() throws NotFoundException {

        ResultPoint[] cornerPoints = patternFinder.detect();
        ResultPoint[] orderedCorners = orderCorners(cornerPoints);
        ResultPoint[] orientedCorners = orientCorners(orderedCorners);

        //Estimate and add the fourth missing corner
        orientedCorners[3] = findFourthCorner(orientedCorners);
        // orientCorners returned the same array orderCorners built, so this write replaces the
        // detector's fourth point in place.
        if (orientedCorners[3]==null) throw NotFoundException.getNotFoundInstance();

        ResultPoint[] refinedCorners = refineCorners(orientedCorners);

        ResultPoint pointA = refinedCorners[0];
        ResultPoint pointB = refinedCorners[1];
        ResultPoint pointC = refinedCorners[2];
        ResultPoint pointD = refinedCorners[3];

        //Estimate the dimension of the code
        int dim1 = countTransitions(pointA, pointD)+1;
        int dim2 = countTransitions(pointC, pointD)+1;

        //Round both estimates up to an even length
        int len = 0;
        if ((dim1&1)==1) len = dim1 + 1;
        else len = dim1;

        int len2 = 0;
        if ((dim2&1)==1) len2 = dim2 + 1;
        else len2 = dim2;

        //If the sides are "close enough", treat the code as square
        int delta = ((len<<2) < len2*7) && ((len2<<2) < len*7) ? 1 : 0;
        if (delta==1) {
            int t = Math.max(len, len2);
            len = t;
            len2 = t;
        }

        //Sample the grid
        BitMatrix bits = sampleGrid(image, pointA, pointB, pointC, pointD, len, len2);
        //Return the sampled bits with their corner points
        return new DetectorResult(bits, new ResultPoint[] {pointA, pointB, pointC, pointD});
    }

    /**
     * Compares raw float coordinates with the image size, so x = width - 0.5 passes and
     * countTransitions truncates it to column width - 1.
     */
    private boolean isInImage(ResultPoint point) {
        return point.getX() >= 0 && point.getX() < image.getWidth() &&
                point.getY() > 0 && point.getY() < image.getHeight();
    }
}
