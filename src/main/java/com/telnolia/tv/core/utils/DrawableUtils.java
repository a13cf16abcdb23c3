/*
 * Builds ripple drawables whose ripple is clipped to a rounded rectangle with one corner radius
 * for every corner.
 */
package com.telnolia.tv.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class DrawableUtils {

  public static Drawable getAdaptiveRippleDrawable(int normalColor, int pressedColor, int borderRadius) {
    // pressedColor tints the ripple, and the content layer is null, so the mask alone bounds where
    // the ripple draws.
    return new RippleDrawable(ColorStateList.valueOf(pressedColor), null, getRippleMask(normalColor, borderRadius));
  }

  private static Drawable getRippleMask(int color, int borderRadius) {
    // The eight values are x and y radii for the four corners, and all of them are set to
    // borderRadius.
    float[] borderForRadius = new float[8];
    Arrays.fill(borderForRadius, borderRadius);

    RoundRectShape shape = new RoundRectShape(borderForRadius, null, null);

    ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
    shapeDrawable.getPaint().setColor(color);
    return shapeDrawable;
  }

}
