/*
 * Decides whether a settings dialog for permanently denied permissions blocks the user, and when
 * it may close itself. CAMERA and RECORD_AUDIO form the media set that makes a dialog blocking;
 * the rest only matter for whether anything is left.
 */
package com.telnolia.tv.core.android.permissions;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class PermissionSettingsDialogPolicy {
    public static final PermissionSettingsDialogPolicy INSTANCE = new PermissionSettingsDialogPolicy();
    private static final Set<String> MEDIA_PERMISSIONS = SetsKt.setOf(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});

    private PermissionSettingsDialogPolicy() {
    }

    /**
     * Returns true only when at least one permanently denied permission is CAMERA or RECORD_AUDIO;
     * an empty collection gives false.
     */
    public final boolean isBlocking(Collection<String> permanentlyDeniedPermissions) {
        if (((Collection) permanentlyDeniedPermissions).isEmpty()) {
            return false;
        }
        for (String permission : (Iterable<String>) permanentlyDeniedPermissions) {
            if (MEDIA_PERMISSIONS.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A blocking dialog closes once no media permission remains, even if others are still denied.
     * For example, {CAMERA, READ_PHONE_STATE} followed by {READ_PHONE_STATE} gives true. A
     * non-blocking dialog closes only when nothing remains, so {READ_PHONE_STATE} followed by
     * {READ_PHONE_STATE} gives false.
     */
    public final boolean shouldAutoDismiss(Collection<String> permanentlyDeniedPermissions, Collection<String> remainingPermanentlyDeniedPermissions) {
        if (isBlocking(permanentlyDeniedPermissions)) {
            if (((Collection) remainingPermanentlyDeniedPermissions).isEmpty()) {
                return true;
            }
            for (String permission : (Iterable<String>) remainingPermanentlyDeniedPermissions) {
                if (MEDIA_PERMISSIONS.contains(permission)) {
                    return false;
                }
            }
            return true;
        }
        return remainingPermanentlyDeniedPermissions.isEmpty();
    }
}
