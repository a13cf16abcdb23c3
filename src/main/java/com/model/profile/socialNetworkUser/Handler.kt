/*
 * Callback interface whose success and failure methods default to doing nothing.
 */
package com.model.profile.socialNetworkUser

import com.telbelia.socialNetwork.NetworkException

interface Handler {
  fun onSuccess(response: String) {}
  fun onFailed(exception: NetworkException){}
}
