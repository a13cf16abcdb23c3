/*
 * Three face-detection states, each paired with a fixed integer value.
 */
package com.utils.detectors

enum class FaceDetectionStates(val value: Int) {
    Initial(0),
    SuccessProcess(1),
    TimeOut(2),
}
