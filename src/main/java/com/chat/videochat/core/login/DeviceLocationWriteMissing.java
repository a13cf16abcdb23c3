/*
 * Unchecked UnsupportedOperationException subtype with no message or members of its own.
 */
package com.chat.videochat.core.login;

public final class DeviceLocationWriteMissing extends UnsupportedOperationException {
}
