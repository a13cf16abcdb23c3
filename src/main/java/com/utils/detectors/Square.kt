package com.utils.detectors

/** A square region of an image: top-left corner and side, in pixels. */
data class Square(val x: Int, val y: Int, val size: Int)
