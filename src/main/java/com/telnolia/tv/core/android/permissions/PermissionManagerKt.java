/*
 * Maps a permission request result onto the flags of a PermissionDenials object. applyResult walks
 * the granted list and then the denied list, and routes each permission string through setDenied
 * to the matching flag.
 */
package com.telnolia.tv.core.android.permissions;

import unnamed.PermissionDenials;

public final class PermissionManagerKt {
    /**
     * Granted permissions are cleared first and denied ones set second, so a permission that
     * appears in both lists ends up denied.
     */
    public static final void applyResult(PermissionDenials $this$applyResult, PermissionResult result) {
        for (String permission : result.getGranted()) {
            setDenied($this$applyResult, permission, false);
        }
        for (String permission2 : result.getDenied()) {
            setDenied($this$applyResult, permission2, true);
        }
    }

    private static final void setDenied(PermissionDenials $this$setDenied, String permission, boolean denied) {
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE share the single storage flag, so
        // whichever of them is processed last decides it. Coarse location and any unlisted
        // permission change no flag.
        switch (permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                $this$setDenied.storage = denied;
                return;
            default:
                return;
            case "android.permission.ACCESS_COARSE_LOCATION":
                $this$setDenied.getClass();
                return;
            case "android.permission.CAMERA":
                $this$setDenied.camera = denied;
                return;
            case "android.permission.READ_PHONE_STATE":
                $this$setDenied.phoneState = denied;
                return;
            case "android.permission.RECORD_AUDIO":
                $this$setDenied.recordAudio = denied;
                return;
        }
    }
}
