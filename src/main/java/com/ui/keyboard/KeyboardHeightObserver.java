/*
 * Single-callback listener that receives a keyboard height together with an orientation value.
 */
package com.ui.keyboard;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
