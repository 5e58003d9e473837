/*
 * Static geometry helpers for rounding, angles, distances, polar conversion, grid positions and
 * rotated rectangles. getBoundingBox and rotatePointAroundPointByAngle combine in
 * isPointInRotatedRectangle to hit-test a rotated rectangle, and several methods write into
 * caller-supplied objects instead of returning new ones.
 */
package uk.co.telvovan.doodlr.helpers;

import android.graphics.PointF;
import android.graphics.RectF;

public class MathHelper {

    /**
     * Scratch objects shared by every isPointInRotatedRectangle call; rotatedRect is overwritten
     * each time.
     */
    public static final PointF zeroRotatePoint = new PointF(0, 0);
    public static final RectF rotatedRect = new RectF();

    /**
     * Rounds a float to the nearest int
     * @param i
     * @return
     */
    public static int floatRoundToInt(float i) {
        return Math.round(i);
    }

    /**
     * Floors a float to the int below it
     * @param i
     * @return
     */
    public static int floatFloorToInt(float i) {
        return (int) Math.floor(i);
    }

    /**
     * Radians from point 2 to point 1 via atan2, in the range -π to π. For example, (1,1) against
     * (0,0) gives π/4.
     */
    public static double calcAngleBetweenPoints(float px1, float py1, float px2, float py2) {
        float xDiff = px1 - px2;
        float yDiff = py1 - py2;
        return Math.atan2(yDiff, xDiff);
    }

    public static double calcAngleBetweenPointsDegrees(float px1, float py1, float px2, float py2) {
        return Math.toDegrees(calcAngleBetweenPoints(px1, py1, px2, py2));
    }

    /**
     * For example, (0,0) to (3,4) gives 5.
     */
    public static float calcDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((Math.pow((x2 - x1), 2)) + (Math.pow((y2 - y1), 2)));
    }

    /**
     * The angle is in degrees, and a new PointF is allocated each call. For example, 90 degrees
     * with magnitude 2 gives about (0, 2).
     */
    public static PointF vectorToScalar(double angle, double magnitude) {
        double x = (magnitude * Math.cos((angle * Math.PI) / 180));
        double y = (magnitude * Math.sin((angle * Math.PI) / 180));
        PointF point = new PointF();
        point.x = (float)x;
        point.y = (float)y;
        return point;
    }

    /**
     * Row-major grid for non-negative idx: idx 7 with 3 columns is column 1, row 2. A numColumns
     * of zero throws ArithmeticException.
     */
    public static int columnFromIndex(int idx, int numColumns) {
        return (idx % numColumns);
    }

    public static int rowFromIndex(int idx, int numColumns) {
        return (int) Math.floor(idx / numColumns);
    }

    /**
     * Negates as well as converting, so 90 gives -π/2.
     */
    public static double degToRad(float angleDegrees) {
        return ((0 - angleDegrees * Math.PI) / 180.0f);
    }

    /**
     * Fills every slot with a new PointF; getRotatedRectanglePoints needs this because it writes
     * into existing points.
     */
    public static void initialiseCornerPoints(PointF[] corners) {
        for (int i = 0; i < corners.length; i++)
            corners[i] = new PointF();
    }

    /**
     * corners needs at least four non-null points and receives top-left, top-right, bottom-right
     * and bottom-left. Each point is then rotated about the transform point, so (1,0) at 90
     * degrees about the origin lands at (0,1), which is clockwise on a y-down screen.
     */
    public static void getRotatedRectanglePoints(
                        PointF[] corners,
                        RectF rectToRotate,
                        float transformPointX,
                        float transformPointY,
                        float degreesTransform)
    {
        corners[0].x = rectToRotate.left;
        corners[0].y = rectToRotate.top;

        corners[1].x = rectToRotate.right;
        corners[1].y = rectToRotate.top;

        corners[2].x = rectToRotate.right;
        corners[2].y = rectToRotate.bottom;

        corners[3].x = rectToRotate.left;
        corners[3].y = rectToRotate.bottom;

        double radRotateBy = ((0 - degreesTransform * Math.PI) / 180.0f);

        for (int i = 0; i < corners.length; i++) {
            // The old x is kept because x is overwritten before y is computed.
            float cx = corners[i].x;

            corners[i].x = (float) (transformPointX + (corners[i].x - transformPointX) * Math.cos(radRotateBy) +
                    (corners[i].y - transformPointY) * Math.sin(radRotateBy));

            corners[i].y = (float) (transformPointY - (cx - transformPointX) * Math.sin(radRotateBy) +
                    (corners[i].y - transformPointY) * Math.cos(radRotateBy));
        }
    }

    /**
     * Starting from opposite extremes lets the first point set all four edges. An empty array
     * leaves left at Float.MAX_VALUE and right at -Float.MAX_VALUE.
     */
    public static void getBoundingBox(RectF bounds, PointF[] corners) {
        float minx = Float.MAX_VALUE;
        float maxx = -Float.MAX_VALUE;
        float miny = Float.MAX_VALUE;
        float maxy = -Float.MAX_VALUE;

        for (PointF rectPoint : corners) {
            if (rectPoint.x < minx)
                minx = rectPoint.x;
            if (rectPoint.x > maxx)
                maxx = rectPoint.x;
            if (rectPoint.y < miny)
                miny = rectPoint.y;
            if (rectPoint.y > maxy)
                maxy = rectPoint.y;
        }

        bounds.left = minx;
        bounds.right = maxx;
        bounds.top = miny;
        bounds.bottom = maxy;
    }

    /**
     * Rotates in place, in the opposite sense to getRotatedRectanglePoints: (1,0) by π/2 about the
     * origin lands at (0,-1).
     */
    public static void rotatePointAroundPointByAngle(PointF pointToRotate, PointF pointToRotateAround, double radRotateBy) {
        float cx = pointToRotate.x;

        pointToRotate.x = (float) (pointToRotateAround.x +
                (pointToRotate.x - pointToRotateAround.x) * Math.cos(radRotateBy) +
                        (pointToRotate.y - pointToRotateAround.y) * Math.sin(radRotateBy));

        pointToRotate.y = (float) (pointToRotateAround.y -
                (cx - pointToRotateAround.x) * Math.sin(radRotateBy) +
                        (pointToRotate.y - pointToRotateAround.y) * Math.cos(radRotateBy));
    }

    /**
     * Same result as vectorToScalar, but written into deltaPoint without allocating.
     */
    public static void polarToCartesian(PointF deltaPoint, double angle, double magnitude) {
        deltaPoint.x = (float) (magnitude * Math.cos((angle * Math.PI) / 180));
        deltaPoint.y = (float) (magnitude * Math.sin((angle * Math.PI) / 180));
    }

    // Rotates the corners and the test point about the origin, then tests against the resulting bounding box
    public static boolean isPointInRotatedRectangle(PointF testPoint, PointF[] corners, float rotateRectBy) {
        // Changes the caller's corners and testPoint in place. Both turn by the same angle about
        // the origin, so the bounding box equals the rectangle only when that angle brings it back
        // to axis alignment.
        double radRotateBy = Math.toRadians(rotateRectBy);
        for (PointF rectPoint : corners)
            rotatePointAroundPointByAngle(rectPoint, zeroRotatePoint, radRotateBy);
        rotatePointAroundPointByAngle(testPoint, zeroRotatePoint, radRotateBy);
        getBoundingBox(rotatedRect, corners);
        return rotatedRect.contains(testPoint.x, testPoint.y);
    }
}
