/*
 * Builds a new LoginViewModel on every get() call from a LoginRepository, a LoginAnalytics and a
 * VideoChatInteractor, each read from its own c_2 dependency. The first two can be supplied by the
 * LoginRepository_Factory and LoginAnalytics_Factory shown alongside.
 */
package com.telnolia.tv.features.login;

import M2.c_2;
import com.lanritia.VideoChatInteractor;

public final class LoginViewModel_Factory implements c_2 {
  private final c_2 loginRepositoryProvider;

  private final c_2 loginAnalyticsProvider;

  private final c_2 videoChatInteractorProvider;

  private LoginViewModel_Factory(c_2 loginRepositoryProvider,
      c_2 loginAnalyticsProvider,
      c_2 videoChatInteractorProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.loginAnalyticsProvider = loginAnalyticsProvider;
    this.videoChatInteractorProvider = videoChatInteractorProvider;
  }

  @Override
  public LoginViewModel get() {
    // A mismatched dependency type fails here with ClassCastException.
    return newInstance((LoginRepository) loginRepositoryProvider.get(), (LoginAnalytics) loginAnalyticsProvider.get(), (VideoChatInteractor) videoChatInteractorProvider.get());
  }

  /**
   * Every parameter is a c_2, so the compiler cannot catch them being passed in the wrong order.
   */
  public static LoginViewModel_Factory create(
      c_2 loginRepositoryProvider,
      c_2 loginAnalyticsProvider,
      c_2 videoChatInteractorProvider) {
    return new LoginViewModel_Factory(loginRepositoryProvider, loginAnalyticsProvider, videoChatInteractorProvider);
  }

  public static LoginViewModel newInstance(LoginRepository loginRepository,
      LoginAnalytics loginAnalytics, VideoChatInteractor videoChatInteractor) {
    return new LoginViewModel(loginRepository, loginAnalytics, videoChatInteractor);
  }
}
