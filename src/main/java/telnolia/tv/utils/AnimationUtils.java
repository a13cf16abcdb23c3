/*
 * Builds a looping animation from the drawables noise_1 through noise_9, each shown for 40 ms,
 * sets it on the given ImageView, starts it, and returns that same view.
 */
package telnolia.tv.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;

public class AnimationUtils
{
    public static ImageView addNoiseAnimationToImageView(ImageView imageView, Context context)
    {
        AnimationDrawable anim = new AnimationDrawable();
        int dur = 40;
        for (int i = 1; i < 10; i++)
        {
            // Resources are looked up by name at run time; an unknown name gives id 0.
            int resID = context.getResources().getIdentifier("noise_" + i, "drawable", context.getPackageName());
            anim.addFrame(ContextCompat.getDrawable(context, resID), dur);
        }
        imageView.setImageDrawable(anim);
        anim.setOneShot(false);
        anim.start();
        return imageView;
    }
}
