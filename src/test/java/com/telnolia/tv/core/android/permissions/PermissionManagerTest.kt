package com.telnolia.tv.core.android.permissions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionManagerTest {
    @Test
    fun grantsClearTheirFlagAndADenialForGoodNamesThePermission() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: PermissionResult? = null
        PermissionManager().handleOnRequestPermissionsResult(
            activity,
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED),
        ) { result = it }
        ShadowLooper.idleMainLooper()

        assertFalse(result!!.deviceState.microphone)
        assertTrue(result!!.deviceState.camera)
        assertEquals("Access to the camera was denied. You can allow it in the app settings.", result!!.deniedString)
    }
}
