/*
 * Three page kinds, each with a fixed integer code 0, 1 or 2 returned by intType.
 */
package com.ui.view.pageView;

public enum PageType {
    START_PAGE(0),
    DIALOG_PAGE(1),
    SEARCH_PAGE(2);

    public int intType() {
        return this.value;
    }
    private final int value;
    PageType(int value) {
        this.value = value;
    }
}
