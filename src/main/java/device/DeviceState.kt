package device

/**
 * Which of the device permissions are still denied; each counts as denied until a grant clears it.
 */
data class DeviceState(
    var camera: Boolean = true,
    var microphone: Boolean = true,
    var storage: Boolean = true,
    var phoneState: Boolean = true,
)
