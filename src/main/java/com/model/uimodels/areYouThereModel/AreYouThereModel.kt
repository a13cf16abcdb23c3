package com.model.uimodels.areYouThereModel

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * The are-you-there prompt: the faceless frame (Base64 JPEG) and the seconds the user has to
 * answer, whether movement is checked, and whether selfie tracking ends with it. It is stored as
 * JSON under the keys the main screen's AreYouThereModel reads too (base64Bitmap, timeSeconds).
 */
class AreYouThereModel @JvmOverloads constructor(
    @SerializedName("base64Bitmap") @JvmField var bitmapFile: String? = null,
    @SerializedName("timeSeconds") @JvmField var time: Int = 0,
    @SerializedName("needCheckMovement") @JvmField var needCheckMovement: Boolean = false,
    @SerializedName("shouldDispose") @JvmField var shouldDispose: Boolean = false
) {
    @JvmField var score: Int = 0
    @JvmField var timeStep: Int = time
    @Transient @JvmField var bitmap: Bitmap? = null
}
