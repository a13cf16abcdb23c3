// Stand-in for Facebook Login's LoginManager (com.facebook.android:facebook-common, left out of the build with
// facebook-login): Facebook's web login dialog cannot load here (no network to the service). logInWithReadPermissions
// opens the stand-in sign-in screen (com/facebook/FacebookActivity.kt), which signs in as the account set for the
// run; its result goes through the app's CallbackManager (the served facebook-core) to the registered callback.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.CallbackManager
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl

class LoginManager private constructor() {
    private val requestCode get() = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()

    fun setLoginBehavior(loginBehavior: LoginBehavior): LoginManager = this

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).registerCallback(requestCode) { resultCode, data ->
            val token = data?.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN)
            if (resultCode == Activity.RESULT_OK && token != null) {
                val permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS).orEmpty()
                val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), token, permissions, null, null,
                    AccessTokenSource.WEB_VIEW, null, null, null)
                AccessToken.setCurrentAccessToken(accessToken)
                callback.onSuccess(LoginResult(accessToken, permissions.toSet(), emptySet()))
            } else {
                callback.onCancel()
            }
            true
        }
    }

    fun unregisterCallback(callbackManager: CallbackManager) {
        (callbackManager as CallbackManagerImpl).unregisterCallback(requestCode)
    }

    fun logInWithReadPermissions(activity: ComponentActivity, callbackManager: CallbackManager, permissions: Collection<String>) {
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register("facebook-login", ActivityResultContracts.StartActivityForResult()) { result ->
            launcher.unregister()
            callbackManager.onActivityResult(requestCode, result.resultCode, result.data)
        }
        launcher.launch(Intent(activity, FacebookActivity::class.java)
            .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, ArrayList(permissions)))
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private val shared = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
