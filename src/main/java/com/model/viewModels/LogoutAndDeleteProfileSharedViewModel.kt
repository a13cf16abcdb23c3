/*
 * Shared view model that carries two one-shot Boolean signals between screens holding the same
 * instance: a request to log out and delete the profile, and its completion.
 */
package com.model.viewModels

import androidx.lifecycle.ViewModel

import com.utils.SingleLiveEvent

class LogoutAndDeleteProfileSharedViewModel: ViewModel() {

    val logoutAndDeleteProfile = SingleLiveEvent<Boolean>()
    val logoutAndDeleteProfileComplete = SingleLiveEvent<Boolean>()

    fun setLogoutAndDeleteProfile(value: Boolean) {
        // Posts the value to current observers, then calls reset on the event; SingleLiveEvent
        // defines what reset clears.
        logoutAndDeleteProfile.value = value
        logoutAndDeleteProfile.reset()
    }

    fun setLogoutAndDeleteProfileComplete(value: Boolean) {
        logoutAndDeleteProfileComplete.value = value
        logoutAndDeleteProfileComplete.reset()
    }

}
