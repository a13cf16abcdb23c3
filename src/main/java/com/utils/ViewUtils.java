package com.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** View helpers. */
public class ViewUtils {

    /** Lets view and each of its parents draw their children outside their bounds. */
    public static void disableClipOnParents(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            disableClipOnParents((View) parent);
        }
    }

    /** The value of the static int field name of an R class (e.g. R.id.class), or -1 when it has none. */
    public static int getResId(String name, Class<?> resClass) {
        try {
            return resClass.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
