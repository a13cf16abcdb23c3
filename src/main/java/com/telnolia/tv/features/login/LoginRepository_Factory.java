/*
 * Creates LoginRepository instances from six c_2 dependencies. On each get() call it reads every
 * dependency, casts the results to Context, NetworkRepository, AuthRepository,
 * UserSessionRepository, z and PreferenceStore, and passes them to newInstance. The constructor is
 * private, so create() is the way to build the factory. newInstance builds a repository directly
 * from values the caller has already resolved.
 */
package com.telnolia.tv.features.login;

import android.content.Context;

import com.chat.api.domain.repository.AuthRepository;
import com.chat.api.domain.repository.NetworkRepository;
import com.chat.api.domain.repository.UserSessionRepository;

import M2.c_2;
import preferences.PreferenceStore;
import x3.z;

public final class LoginRepository_Factory implements c_2 {
  /**
   * Each dependency is kept as a holder, and its value is read at every get() call rather than at
   * construction.
   */
  private final c_2 appContextProvider;

  private final c_2 networkRepositoryProvider;

  private final c_2 authRepositoryProvider;

  private final c_2 userSessionRepositoryProvider;

  private final c_2 externalScopeProvider;

  private final c_2 prefsProvider;

  private LoginRepository_Factory(c_2 appContextProvider,
      c_2 networkRepositoryProvider,
      c_2 authRepositoryProvider,
      c_2 userSessionRepositoryProvider,
      c_2 externalScopeProvider, c_2 prefsProvider) {
    this.appContextProvider = appContextProvider;
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userSessionRepositoryProvider = userSessionRepositoryProvider;
    this.externalScopeProvider = externalScopeProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LoginRepository get() {
    // Argument order must match the LoginRepository constructor; a dependency of the wrong type
    // fails here with ClassCastException.
    return newInstance((Context) appContextProvider.get(), (NetworkRepository) networkRepositoryProvider.get(), (AuthRepository) authRepositoryProvider.get(), (UserSessionRepository) userSessionRepositoryProvider.get(), (z) externalScopeProvider.get(), (PreferenceStore) prefsProvider.get());
  }

  /**
   * Every parameter has the same type c_2, so passing two of them in swapped order still compiles
   * but wires the wrong values.
   */
  public static LoginRepository_Factory create(c_2 appContextProvider,
      c_2 networkRepositoryProvider,
      c_2 authRepositoryProvider,
      c_2 userSessionRepositoryProvider,
      c_2 externalScopeProvider, c_2 prefsProvider) {
    return new LoginRepository_Factory(appContextProvider, networkRepositoryProvider, authRepositoryProvider, userSessionRepositoryProvider, externalScopeProvider, prefsProvider);
  }

  public static LoginRepository newInstance(Context appContext, NetworkRepository networkRepository,
      AuthRepository authRepository, UserSessionRepository userSessionRepository,
      z externalScope, PreferenceStore prefs) {
    return new LoginRepository(appContext, networkRepository, authRepository, userSessionRepository, externalScope, prefs);
  }
}
