/*
 * Three named states, END, IGNORE_END and UNKNOW, with no attached behaviour.
 */
package com.ui.fragments.enums;

public enum CubeEndDialogState {
    END,
    IGNORE_END,
    UNKNOW
}
