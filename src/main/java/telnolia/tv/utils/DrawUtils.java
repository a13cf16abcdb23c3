/*
 * Builds a closed path around a rectangle with every corner replaced by a quadratic curve,
 * cornerSize.x deep horizontally and cornerSize.y deep vertically. The path starts just after the
 * top-left corner and runs clockwise in screen coordinates back to that start.
 */
package telnolia.tv.utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

public class DrawUtils
{
    public static Path getRoundedRectPathWithCornerSize(Point cornerSize, Rect rect)
    {
        final float r_h = (float) cornerSize.x;
        final float r_v = (float) cornerSize.y;

        Point topLeft = new Point(rect.left, rect.top);
        Point topRight = new Point(rect.right, rect.top);
        Point bottomRight = new Point(rect.right , rect.bottom);
        Point bottomLeft = new Point(rect.left, rect.bottom);

        Path path = new Path();

        // For rect (0,0,100,50) with corner (10,5), the path starts at (10,0), runs to (90,0), and
        // curves through control point (100,0) to (100,5). Corner sizes over half a side make the
        // edges cross.
        path.moveTo(topLeft.x + r_h, topLeft.y);
        path.lineTo(topRight.x - r_h, topRight.y);
        path.quadTo(topRight.x, topRight.y, topRight.x, topRight.y + r_v);
        path.lineTo(bottomRight.x, bottomRight.y - r_v);
        path.quadTo(bottomRight.x, bottomRight.y, bottomRight.x - r_h, bottomRight.y);
        path.lineTo(bottomLeft.x + r_h, bottomLeft.y);
        path.quadTo(bottomLeft.x, bottomLeft.y, bottomLeft.x, bottomLeft.y - r_v);
        path.lineTo(topLeft.x, topLeft.y + r_v);
        path.quadTo(topLeft.x, topLeft.y, topLeft.x + r_h, topLeft.y);
        path.close();

        return path;
    }


}
