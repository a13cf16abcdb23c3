/*
 * Package-private data for one settings row: two texts, an image and icon visibility.
 */
package com.model.commonModels;

public class SettingsModel {
    String primaryText;
    String secondaryText;
    int leftImageViewResId;
    int rightIconVisibility;
}
