/*
 * Handles one runtime permission request at a time. getPermission stores the response and asks
 * through the delegator; onRequestPermissionsResult must then be given the result, and it clears
 * the stored response before reporting granted or denied. The two has-checks only read the
 * manifest or the granted state and never ask.
 */
package ly.img.android.pesdk.ui.utils

import android.content.Context
import android.content.pm.PackageManager
import ly.img.android.pesdk.ui.activity.ImgLyIntent

/**
 * Asks for the runtime permissions that the editor needs before it starts.
 */
object PermissionRequest {
    private const val REQUEST_CODE = 0x494d

    interface Response {
        fun permissionGranted()
        fun permissionDenied()
    }

    /**
     * A second getPermission before the result arrives replaces this, so only the last response is
     * told.
     */
    private var pending: Response? = null

    @JvmStatic
    fun hasPermissionInManifest(context: Context, permission: String): Boolean =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true

    @JvmStatic
    fun hasAllPermission(context: Context, permissions: Array<String>) =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun getPermission(delegator: ImgLyIntent.ResultDelegator, permissions: Array<String>, response: Response) {
        pending = response
        delegator.requestPermissions(permissions, REQUEST_CODE)
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val response = pending ?: return
        // Cleared before the callback runs, so the callback may start a new request.
        pending = null
        // An empty result counts as denied, as does any single permission that was refused.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            response.permissionGranted()
        } else {
            response.permissionDenied()
        }
    }
}
