/*
 * Holds the same LoginViewModel class-name key as the BindsModule holder, next to a static field
 * of type LoginViewModel.
 */
package com.telnolia.tv.features.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.telnolia.tv.features.login.LoginViewModel";
  static LoginViewModel keepFieldType;
}
