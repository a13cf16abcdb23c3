/*
 * Builds VideoChatRepository instances for dependency injection. The factory holds four providers,
 * and on each get() it asks them for a Context, a NetworkRepository, a UserSessionRepository and a
 * scope value, which newInstance passes to the repository constructor. Every get() call constructs
 * a new repository; nothing is cached here.
 */
package com.telbelia.socialNetwork;

import N2.B_2;

import android.content.Context;

import com.chat.api.domain.repository.NetworkRepository;
import com.chat.api.domain.repository.UserSessionRepository;

import j2.c_2;

import m2.a_2;

public final class VideoChatRepository_Factory implements c_2 {
    private final c_2 appContextProvider;
    private final c_2 networkRepositoryProvider;
    private final c_2 userSessionRepositoryProvider;
    private final c_2 externalScopeProvider;

    public VideoChatRepository_Factory(c_2 provider, c_2 provider2, c_2 provider3, c_2 provider4) {
        this.appContextProvider = provider;
        this.networkRepositoryProvider = provider2;
        this.userSessionRepositoryProvider = provider3;
        this.externalScopeProvider = provider4;
    }

    /**
     * Overload taking a_2 providers. Each one is passed through D2.a_2.e, in the same position,
     * before the c_2 constructor is called.
     */
    public static VideoChatRepository_Factory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4) {
        return new VideoChatRepository_Factory(D2.a_2.e(provider), D2.a_2.e(provider2), D2.a_2.e(provider3), D2.a_2.e(provider4));
    }

    public static VideoChatRepository newInstance(Context context, NetworkRepository networkRepository, UserSessionRepository userSessionRepository, B_2 coroutineScope) {
        return new VideoChatRepository(context, networkRepository, userSessionRepository, coroutineScope);
    }

    public static VideoChatRepository_Factory create(c_2 provider, c_2 provider2, c_2 provider3, c_2 provider4) {
        return new VideoChatRepository_Factory(provider, provider2, provider3, provider4);
    }

    @Override
    public VideoChatRepository get() {
        // Arguments go in constructor order: context, network, session, scope. Each provider is
        // read again on every call. A cast throws ClassCastException if a provider yields a
        // different type.
        return newInstance(
            (Context) this.appContextProvider.get(),
            (NetworkRepository) this.networkRepositoryProvider.get(),
            (UserSessionRepository) this.userSessionRepositoryProvider.get(),
            (B_2) this.externalScopeProvider.get());
    }
}
