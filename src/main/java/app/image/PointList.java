/*
 * Keeps an ordered list of OpenCV points with bounds-checked reads, swapping by value, and an
 * X-coordinate comparator for sorting.
 */
package app.image;

import java.util.ArrayList;
import java.util.Comparator;

import org.opencv.core.Point;

public class PointList {
    public final ArrayList<Point> points = new ArrayList<>();

    public PointList() {
    }

    public PointList(Point[] pointArray) {
        for (int i = 0, arrayLength = pointArray.length; i < arrayLength; i++) {
            points.add(pointArray[i]);
        }
    }

    public Point getPoint(int index) {
        // Only the upper bound is checked: an index of size or more gives null, while a negative
        // index throws from ArrayList.get.
        if (index >= points.size()) {
            return null;
        }
        return points.get(index);
    }

    public void swapPoints(Point p1, Point p2) {
        if (points.contains(p1) && points.contains(p2)) {
            if (p1.equals(p2)) {
                return;
            }
            // indexOf uses equals, so with repeated points only the first occurrence of each is
            // swapped; nothing changes when either point is absent.
            final int p1Index = points.indexOf(p1);
            final int p2Index = points.indexOf(p2);
            points.set(p1Index, p2);
            points.set(p2Index, p1);
        }
        return;
    }

    /**
     * Compares points by X coordinates.
     */
    public static class PointXComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // This is a raw Comparator, so a non-Point argument throws ClassCastException.
            Point p1 = (Point) o1;
            Point p2 = (Point) o2;

            double n1 = p1.x;
            double n2 = p2.x;
            if (n1 < n2) {
                return -1;
            } else if (n1 > n2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
