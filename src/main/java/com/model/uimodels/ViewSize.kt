package com.model.uimodels

/** A view's size in pixels; 0 leaves that side as laid out. */
data class ViewSize(val width: Int, val height: Int)
