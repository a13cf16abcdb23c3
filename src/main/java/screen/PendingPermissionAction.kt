package screen

/** Permission work the main screen puts off while the login is shown. */
enum class PendingPermissionAction {
    GEO
}
