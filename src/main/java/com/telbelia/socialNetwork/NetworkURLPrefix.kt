/*
 * Enumerates four page names, each mapped to its lowercase string form.
 */
package com.telbelia.socialNetwork

enum class NetworkURLPrefix(val string: String) {

    RULES("rules"),
    PRIVACY("privacy"),
    TERMS("terms"),
    REFUND("refund")

}
