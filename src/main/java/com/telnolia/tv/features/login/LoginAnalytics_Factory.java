/*
 * Builds a LoginAnalytics on each get() call from the AnalyticsTracker returned by its c_2
 * dependency.
 */
package com.telnolia.tv.features.login;

import M2.c_2;
import analytics.AnalyticsTracker;

public final class LoginAnalytics_Factory implements c_2 {
  private final c_2 analyticsProvider;

  private LoginAnalytics_Factory(c_2 analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LoginAnalytics get() {
    // Casts the dependency's result, so a value of the wrong type fails here with
    // ClassCastException.
    return newInstance((AnalyticsTracker) analyticsProvider.get());
  }

  public static LoginAnalytics_Factory create(c_2 analyticsProvider) {
    return new LoginAnalytics_Factory(analyticsProvider);
  }

  public static LoginAnalytics newInstance(AnalyticsTracker analytics) {
    return new LoginAnalytics(analytics);
  }
}
