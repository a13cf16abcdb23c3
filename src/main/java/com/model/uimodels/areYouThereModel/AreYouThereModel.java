package com.model.uimodels.areYouThereModel;

import android.graphics.Bitmap;

/**
 * Plain data holder: score and timeStep start at 0 and bitmap at null.
 */
public class AreYouThereModel {
    public int score = 0;
    public int timeStep;
    public Bitmap bitmap;
}
