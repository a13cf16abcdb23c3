/*
 * Builds LoginRepository instances for dependency injection from six held providers. On each get()
 * it reads a Context, a NetworkRepository, an AuthRepository, a UserSessionRepository, a scope
 * value and a SharedPreferencesManager, and newInstance forwards them to the LoginRepository
 * constructor. Every get() builds a new repository, and no instance is kept.
 */
package com.telbelia.socialNetwork.apiWorkers;

import N2.B_2;

import android.content.Context;

import com.chat.api.domain.repository.AuthRepository;
import com.chat.api.domain.repository.NetworkRepository;
import com.chat.api.domain.repository.UserSessionRepository;
import com.syvitra.SharedPreferencesManager;

import j2.c_2;

import m2.a_2;

public final class LoginRepository_Factory implements c_2 {
    private final c_2 appContextProvider;
    private final c_2 authRepositoryProvider;
    private final c_2 externalScopeProvider;
    private final c_2 networkRepositoryProvider;
    private final c_2 prefsProvider;
    private final c_2 userSessionRepositoryProvider;

    /**
     * Fields are assigned in parameter order (context, network, auth, session, scope, prefs),
     * which differs from their declaration order above. Callers and both create overloads must
     * pass providers in this parameter order.
     */
    public LoginRepository_Factory(c_2 provider, c_2 provider2, c_2 provider3, c_2 provider4, c_2 provider5, c_2 provider6) {
        this.appContextProvider = provider;
        this.networkRepositoryProvider = provider2;
        this.authRepositoryProvider = provider3;
        this.userSessionRepositoryProvider = provider4;
        this.externalScopeProvider = provider5;
        this.prefsProvider = provider6;
    }

    /**
     * Wraps each a_2 provider with D2.a_2.e, keeping its position, then delegates to the
     * constructor.
     */
    public static LoginRepository_Factory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4, a_2 provider5, a_2 provider6) {
        return new LoginRepository_Factory(D2.a_2.e(provider), D2.a_2.e(provider2), D2.a_2.e(provider3), D2.a_2.e(provider4), D2.a_2.e(provider5), D2.a_2.e(provider6));
    }

    public static LoginRepository newInstance(Context context, NetworkRepository networkRepository, AuthRepository authRepository, UserSessionRepository userSessionRepository, B_2 coroutineScope, SharedPreferencesManager sharedPreferencesManager) {
        return new LoginRepository(context, networkRepository, authRepository, userSessionRepository, coroutineScope, sharedPreferencesManager);
    }

    public static LoginRepository_Factory create(c_2 provider, c_2 provider2, c_2 provider3, c_2 provider4, c_2 provider5, c_2 provider6) {
        return new LoginRepository_Factory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    @Override
    public LoginRepository get() {
        // All six providers are read again on every call, and their values go to newInstance in
        // constructor order. A provider that yields the wrong type fails at its cast.
        return newInstance(
            (Context) this.appContextProvider.get(),
            (NetworkRepository) this.networkRepositoryProvider.get(),
            (AuthRepository) this.authRepositoryProvider.get(),
            (UserSessionRepository) this.userSessionRepositoryProvider.get(),
            (B_2) this.externalScopeProvider.get(),
            (SharedPreferencesManager) this.prefsProvider.get());
    }
}
