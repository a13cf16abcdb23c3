/*
 * Fetches text from the given URL through the inherited makeRequest and passes the callback on
 * unchanged.
 */
package com.telbelia.socialNetwork

class ExplicitWordsManager: ApiHandler() {
    fun downloadRegularExpressions(url: String, response: (String?, NetworkException?, Boolean, Boolean) -> Unit) {
        makeRequest(url, response)
    }
}
