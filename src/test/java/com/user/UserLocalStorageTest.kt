package com.user

import android.app.Activity
import android.app.Application
import com.model.commonModels.UserData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserLocalStorageTest {
    @Test
    fun writtenUserIsReadBackFromTheEncryptedFiles() {
        val storage = UserLocalStorage(Robolectric.buildActivity(Activity::class.java).get())
        val user = UserData().apply { userID = "42"; hmac = "h"; initalAddr = "10.0.0.1"; createdAt = "2020" }
        var written = false
        storage.writeDataToExtStorage(user, object : WriteLocalStorageHandler {
            override fun result(user: UserData, userJson: JSONObject?, jsonFilesWritten: Int, isJsonWritten: Boolean, isFilesNotWritten: Boolean) {
                written = isJsonWritten && !isFilesNotWritten
            }
        })
        assertTrue(written)
        var read: UserData? = null
        var notRead = true
        storage.readDataFromExtStorage { data, _, _, _, isFilesNotRead -> read = data; notRead = isFilesNotRead }
        assertFalse(notRead)
        assertEquals(listOf("42", "h", "10.0.0.1", "2020"), read!!.run { listOf(userID, hmac, initalAddr, createdAt) })
    }
}
