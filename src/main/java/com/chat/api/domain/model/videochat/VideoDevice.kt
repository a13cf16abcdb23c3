/*
 * Describes one device by label, position and active flag; all three are required.
 */
package com.chat.api.domain.model.videochat

data class VideoDevice(
    val label: String,
    val position: VideoDevicePosition,
    val isActive: Boolean
)
