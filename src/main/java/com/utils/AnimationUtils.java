package com.utils;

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

    public static ImageView addNoiseAnimationToImageView(ImageView imageView, Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 1; i < 10; i++) {
            int id = context.getResources().getIdentifier("noise_" + i, "drawable", context.getPackageName());
            Drawable frame = ContextCompat.getDrawable(context, id);
            animationDrawable.addFrame(frame, 40);
        }
        imageView.setImageDrawable(animationDrawable);
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        return imageView;
    }

    public static AnimationSet createFadeIn() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeIn);
        return set;
    }

    public static AnimationSet createFadeOut() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setDuration(1000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeOut);
        return set;
    }


    private static ArrayList<Drawable> drawables;

    public static ImageView addProgrammaticNoiseAnimationToImageView(ImageView imageView, int resolution, Context context) {
        restoreNoiseList(context);
        if (drawables != null) {
            AnimationDrawable animationDrawable = applyDrawableForAnimation(drawables);
            imageView.setImageDrawable(animationDrawable);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            AnimationDrawable animationDrawable = createNoiseDrawables(context, resolution);
            imageView.setImageDrawable(animationDrawable);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }
        return imageView;
    }

    private static AnimationDrawable applyDrawableForAnimation(ArrayList<Drawable> restoredDrawables) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int size = restoredDrawables.size();
        for (int i = 0; i < size; i++) {
            animationDrawable.addFrame(restoredDrawables.get(i), 40);
        }
        return animationDrawable;
    }

    private static void restoreNoiseList(Context context) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("noiseList", Context.MODE_PRIVATE);
        final String noiseListJSON = pref.getString("noiseList", "");
        if (!noiseListJSON.isEmpty()) {
            drawables = new ArrayList<>();
            java.lang.reflect.Type listOfDrawables = new TypeToken<List<String>>(){}.getType();
            List<String> imageList = gson.fromJson(noiseListJSON, listOfDrawables);
            for (int i = 0; i < imageList.size(); i++) {
                byte[] bytes =  Base64.decode(imageList.get(i), 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                drawables.add(bitmapDrawable);
            }
        }
    }

    private static AnimationDrawable createNoiseDrawables(Context context, int resolution) {
        List<String> encodedBitmaps = new ArrayList<>();
        drawables = new ArrayList<>();
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < 9; i++) {
            Bitmap bitmap = BitmapUtils.createNoiseBitmap(resolution, context);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            encodedBitmaps.add(encodedImage);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            drawables.add(bitmapDrawable);
            animationDrawable.addFrame(bitmapDrawable, 40);
        }

        // Save the Base64-encoded noise frames as a json array
        Gson gson = new Gson();
        String jsonStringList = gson.toJson(encodedBitmaps);
        SharedPreferences pref = context.getSharedPreferences("noiseList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("noiseList", jsonStringList);
        editor.apply();
        return animationDrawable;
    }
}
