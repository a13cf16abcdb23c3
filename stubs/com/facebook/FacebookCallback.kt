// Stand-in for the Facebook SDK's FacebookCallback (facebook-common, left out of the build with Facebook Login:
// see login/LoginManager.kt).
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
