/*
 * Builds a Dialog for an activity from a result code and a request code.
 */
package com.chat.api.domain.model;

import android.app.Activity;
import android.app.Dialog;

public interface ResolutionDialogs {
    Dialog dialogFor(Activity activity, int code, int requestCode);
}
