/*
 * Declares an empty final class with no members.
 */
package com.telnolia.tv.features.login;

public final class LoginViewModelKt {
}
