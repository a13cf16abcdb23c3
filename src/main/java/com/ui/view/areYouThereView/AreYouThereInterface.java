/*
 * A callback that fires when the user confirms the presence prompt.
 */
package com.ui.view.areYouThereView;

public interface AreYouThereInterface {
    void ok();
}
