/*
 * Three visibility states for a page view, with no values or behaviour attached.
 */
package com.ui.view.pageView;

public enum PageViewVisibility {
    ONLY_NOISE,
    FULL_VISIBILITY,
    UNKNOW
}
