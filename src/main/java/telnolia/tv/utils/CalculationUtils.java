/*
 * Turns a pixel rectangle into percentages of fullSize and back into pixels. It returns six points
 * in a fixed order: floored percent position, floored percent size, pixel position and size
 * rebuilt from the unfloored percentages, and then the input position and size unchanged.
 */
package telnolia.tv.utils;

import android.graphics.Point;

import java.util.ArrayList;

public class CalculationUtils
{
    public static ArrayList<Point> getPercentByIntPosition(int x, int y, int w, int h, Point fullSize)
    {
        ArrayList<Point> frame = new ArrayList<>();

        int fullw = fullSize.x;
        int fullh = fullSize.y;
        // With fullSize 1920x1080 and w = 500, percWidth is about 26.04 and is floored to 26 at
        // index 1. fixWidth is rebuilt from 26.04 and gives 500, or 499 if float rounding falls
        // just short.
        float percWidth = (float) w/fullw*100;
        float percHeight = (float) h/fullh*100;
        float percPosx = (float) x/fullw*100;
        float percPosy = (float) y/fullh*100;

        int fixWidth = (int) (percWidth / 100 * fullSize.x);
        int fixHeight = (int) (percHeight / 100 * fullSize.y);
        int fixPosx = (int) (percPosx / 100 * fullSize.x);
        int fixPosy = (int) (percPosy / 100 * fullSize.y);

        Point sizePoint = new Point((int)Math.floor(percWidth), (int)Math.floor(percHeight));
        Point positionPoint = new Point((int)Math.floor(percPosx), (int)Math.floor(percPosy));

        Point fixSizePoint = new Point(fixWidth, fixHeight);
        Point fixPositionPoint = new Point(fixPosx, fixPosy);

        Point originalPosition = new Point(x, y);
        Point originalSize = new Point(w, h);

        frame.add(positionPoint); /// 0
        frame.add(sizePoint);     /// 1
        frame.add(fixPositionPoint); /// 2
        frame.add(fixSizePoint);  /// 3
        frame.add(originalPosition);  /// 4
        frame.add(originalSize);  /// 5

        return frame;
    }
}
