/*
 * Checked exception whose message reports the credential type received instead of a Google ID
 * token.
 */
package com.chat.api.data.repository.google;

public final class UnexpectedCredentialTypeException extends Exception {
    public UnexpectedCredentialTypeException(String type) {
        super("Expected a Google ID token credential but got '" + type + "'");
    }
}
