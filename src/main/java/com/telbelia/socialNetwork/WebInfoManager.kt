/*
 * Fetches a page at any given URL through makePageRequest and reports to the callback.
 */
package com.telbelia.socialNetwork

import callbacks.ResponseCallback

class WebInfoManager() : ApiHandler() {
    fun downloadUrl(url: String, response: ResponseCallback) {
        makePageRequest(url, response)
    }
}
