/*
 * Builds looping frame-by-frame noise animations for an ImageView, and one-second fade-in and
 * fade-out animations. The programmatic path first restores saved frames from the "noiseList"
 * SharedPreferences into the shared static drawables list. If nothing is stored, it renders nine
 * new noise bitmaps, plays them, and saves them as a Gson JSON array of Base64 JPEG strings so
 * later calls can reuse them. Every frame in both noise paths lasts 40 ms.
 */
package com.telnolia.tv.core.utils;

import com.utils.BitmapUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AnimationUtils {

    /**
     * Looks up drawables by the names noise_1 to noise_9 and loops them at 40 ms each, so one
     * cycle of 9 frames takes 360 ms.
     */
    public static ImageView addNoiseAnimationToImageView(ImageView imageView, Context context) {
        AnimationDrawable drawable = new AnimationDrawable();

        for (int i = 1; i < 10; i++) {
            int resId = context.getResources().getIdentifier("noise_" + i, "drawable", context.getPackageName());
            drawable.addFrame(androidx.core.content.ContextCompat.getDrawable(context, resId), 40);
        }

        imageView.setImageDrawable(drawable);
        // setOneShot(false) makes the frames repeat until the animation is stopped.
        drawable.setOneShot(false);
        drawable.start();

        return imageView;
    }

    /**
     * Holds frames shared across calls. It stays null until createNoiseDrawables fills it or
     * restoreNoiseList replaces it.
     */
    private static ArrayList<Drawable> drawables = null;

    /**
     * quality only matters when nothing is stored yet; restored frames are reused whatever quality
     * they were made with.
     */
    public static ImageView addProgrammaticNoiseAnimationToImageView(ImageView imageView, int quality, Context context) {
        // Runs on every call, so once a list is stored, each call decodes it again into new
        // drawables.
        restoreNoiseList(context);
        if (drawables != null) {
            AnimationDrawable drawable = applyDrawableForAnimation(drawables);
            imageView.setImageDrawable(drawable);
            drawable.setOneShot(false);
            drawable.start();
        } else {
            AnimationDrawable drawable = createNoiseDrawables(context, quality);
            imageView.setImageDrawable(drawable);
            drawable.setOneShot(false);
            drawable.start();
        }


        return imageView;
    }

    /**
     * Wraps the given frames in a new AnimationDrawable at 40 ms each; an empty list gives an
     * animation with no frames.
     */
    private static AnimationDrawable applyDrawableForAnimation(ArrayList<Drawable> drawables) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int len = drawables.size();
        for (int i = 0; i < len; i++) {
            animationDrawable.addFrame(drawables.get(i), 40);
        }
        return animationDrawable;
    }

    /**
     * Returns a 1000 ms alpha animation from 0 to 1 that slows near its end. It is wrapped in a
     * set built with false so that the set does not share its interpolator and the child keeps its
     * decelerate interpolator.
     */
    public static AnimationSet createFadeIn() {

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        return animation;

    }

    /**
     * Does the same as createFadeIn in reverse, going from alpha 1 to 0 over 1000 ms.
     */
    public static AnimationSet createFadeOut() {

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(1000);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeOut);
        return animation;

    }

    /**
     * Each of the nine bitmaps is used twice: as a frame in both the returned animation and the
     * static list, and as a JPEG-then-Base64 string for storage.
     */
    private static AnimationDrawable createNoiseDrawables(Context context, int noiseAmount) {
        ArrayList<String> tempList = new ArrayList<>();
        // Replaces the static list, dropping any frames it held before.
        drawables = new ArrayList<>();

        int totalFrames = 9;

        AnimationDrawable animation = new AnimationDrawable();

        for (int i = 0; i < totalFrames; i++) {

            Bitmap bitmap = BitmapUtils.createNoiseBitmap(noiseAmount, context);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG is lossy even at quality 100, so restored frames can differ slightly from the
            // ones shown now.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            tempList.add(encoded);

            BitmapDrawable random = new BitmapDrawable(context.getResources(), bitmap);
            drawables.add(random);

            animation.addFrame(random, 40);
        }

        // Stores a JSON array of strings, the form that restoreNoiseList parses with its
        // List<String> TypeToken.
        Gson gson = new Gson();
        String listAsString = gson.toJson(tempList);

        SharedPreferences prefs = context.getSharedPreferences("noiseList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("noiseList", listAsString);
        // The file name and the key are both noiseList and must match restoreNoiseList; apply()
        // writes to disk in the background.
        editor.apply();

        return animation;
    }

    /**
     * Decodes the stored strings into a new static list. A missing or empty entry leaves drawables
     * as it was.
     */
    private static void restoreNoiseList(Context context) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences("noiseList", Context.MODE_PRIVATE);
        String listAsString = prefs.getString("noiseList", "");

        if ( ! listAsString.isEmpty()) {
            drawables = new ArrayList<>();
            List<String> list = gson.fromJson(listAsString, new TypeToken<List<String>>() {}.getType());
            for (int i = 0; i < list.size(); i++) {
                byte[] decoded = Base64.decode(list.get(i), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                BitmapDrawable random = new BitmapDrawable(context.getResources(), decodedByte);
                drawables.add(random);
            }
        }
    }
}
