/*
 * Implements ResolutionDialogs as a single shared instance that passes the activity, result code
 * and request code to GmsAvailability.instance.
 */
package com.chat.api.domain.model;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

final class GmsResolutionDialogs implements ResolutionDialogs {
    public static final GmsResolutionDialogs INSTANCE = new GmsResolutionDialogs();

    private GmsResolutionDialogs() {}

    @Override
    public Dialog dialogFor(Activity activity, int code, int requestCode) {
        // Throws NullPointerException at once on a null activity.
        activity.getClass();
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, code, requestCode, null);
    }
}
