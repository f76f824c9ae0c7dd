package app.permission

/**
 * The answer to one permission request.
 */
interface PermissionCallback {
    fun onPermissionGranted()
    fun onPermissionRefused()
}
