/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.chat.facedetection;

public final class DetectionLaneBusyException extends RuntimeException {

    public DetectionLaneBusyException(String message) {
        super(message);
    }
}
