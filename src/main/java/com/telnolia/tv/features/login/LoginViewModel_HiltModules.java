/*
 * Groups two nested holders that cannot be instantiated: an abstract binding from LoginViewModel
 * to ViewModel, and a key holder whose provide() always returns true.
 */
package com.telnolia.tv.features.login;

import androidx.lifecycle.ViewModel;

public final class LoginViewModel_HiltModules {

  private LoginViewModel_HiltModules() {
  }


  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(LoginViewModel vm);
  }


  public static final class KeyModule {
    private KeyModule() {
    }

    public static boolean provide() {
      return true;
    }
  }
}
