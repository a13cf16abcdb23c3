/*
 * Holds email confirmation state and derives whether confirmation is deferred.
 */
package com.chat.api.domain.model

data class EmailConfirmation(
    val email: String? = null,
    val canChangeEmail: Boolean? = false,
    val emailConfirmationSent: Boolean? = false,
    val confirmPopupView: Boolean? = false,
    val deferredSupported: Boolean? = false,
    val status: String? = null,
) {

    private companion object {
        @Deprecated("Use status field")
        const val STATUS_PENDING = "pending"
    }

    /**
     * True only when deferredSupported is exactly true and status equals pending, so a null
     * deferredSupported yields false.
     */
    val isConfirmationDeferred: Boolean
        get() = deferredSupported == true && status == STATUS_PENDING
}
