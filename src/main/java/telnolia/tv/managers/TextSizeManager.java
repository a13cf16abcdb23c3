/*
 * Static helpers that pick a font size at which a TextView fits a box given by layout params,
 * growing or shrinking in whole steps and measuring the view each time. scaleFitUpText grows first
 * and hands off to scaleFitDownText when the start size already fails; both return a Point with
 * the chosen size in x and a measured height in y. setContext must be called before px, which
 * scaleFitDownText uses.
 */
package telnolia.tv.managers;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextSizeManager
{

    public static Context context;
    public static int deepStep = 50; // max number of resize steps
    public static int step = 1;// step of increace or deacrease size
    public static int fontSizeForChatListAdatper = 16;
    public static int fontSizeForCountryListAdapter = 16;
    /**
     * Overwritten by each scaleFitUpText call; scaleFitUpText uses these values as pixels, while
     * scaleFitDownText converts them through px as dp.
     */
    public static int horMarg = 25;
    public static int vertMarg = 60;
    public static int maxTextSize = 32;
    public static int minTextSize = 10;

    public static void setContext(Context contextFrom)
    {
        context = contextFrom;
    }
    public static int px(float dips)
    {
        final float DP = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(dips * DP);
    }
    /**
     * Measured with UNSPECIFIED specs, the text must be strictly smaller than the box minus
     * padding on both axes to grow. Example: a 300x100 box with padding 20 and 10 leaves 280x90;
     * if sizes 16 and 17 fit but 18 does not, it returns x = 17. If the start size already fails,
     * scaleFitDownText decides; if nothing fails in deepStep rounds, x ends deepStep steps above
     * the start.
     */
    public static Point scaleFitUpText(TextView tv, float mTextSize, ViewGroup.LayoutParams layParam, int horPadding, int vertPadding)
    {
        int horPadding1 = horPadding;
        int verPadding1 = vertPadding;

        horMarg = horPadding;
        vertMarg = vertPadding;


        tv.setTextSize(mTextSize);

        Point rect = new Point();

        if (tv != null)
        {
            for (int i = 0; i < deepStep; i++)
            {

                tv.measure(0, 0);

                final int height1 = tv.getMeasuredHeight();
                final int height2 = layParam.height - verPadding1;

                final int widht1 = tv.getMeasuredWidth();
                final int widht2 = layParam.width - horPadding1;

                if (height2 > height1 && widht2 > widht1)
                {
                    mTextSize += step;
                    tv.setTextSize(mTextSize);



                    rect.x = (int) mTextSize;
                    rect.y = height1;
                }
                else if(i == 0)
                {
                    rect = scaleFitDownText(tv, mTextSize, layParam);

                    return (rect);
                }
                else
                {
                    // Steps back to the last size that fitted; rect.y still holds the height
                    // measured at that size in the previous round.
                    mTextSize -= step;
                    tv.setTextSize(mTextSize);
                    rect.x = (int) mTextSize;
                    return (rect);
                }
            }
        }

        return (rect);
    }
    /**
     * Shrinks by step until either axis fits, the size reaches minTextSize, or deepStep rounds
     * pass.
     */
    public  static  Point scaleFitDownText(TextView tv, float mTextSize, ViewGroup.LayoutParams layParam)
    {
        Point rect = new Point();

        int horPadding1 = px(horMarg);
        int verPadding1 = px(vertMarg);

        if (tv != null)
        {
            for (int i = 0; i < deepStep; i++)
            {
                tv.measure(0, 0);
                final int height1 = tv.getMeasuredHeight();
                final int height2 = layParam.height - verPadding1;

                final int widht1 = tv.getMeasuredWidth();
                final int widht2 = layParam.width - horPadding1;

                if ((height2 >= height1 || widht2 >= widht1))
                {
                    if (i == 0)
                    {
                        rect.x = (int) mTextSize;
                        rect.y = height1;

                        return (rect);
                    }
                    else
                    {
                        rect.x = (int) mTextSize;
                        rect.y = height1;

                        return (rect);
                    }
                }
                else
                {

                    mTextSize -= step;
                    tv.setTextSize(mTextSize);

                    rect.x = (int)mTextSize;
                    rect.y = height1;

                   // Stops once the size reaches or passes the minimum.
                   if (mTextSize <= minTextSize)
                    {
                        return(rect);
                    }


                }
            }
        }
        return (rect);
    }
}
