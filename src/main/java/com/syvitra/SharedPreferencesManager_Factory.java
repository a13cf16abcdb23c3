/*
 * Builds a SharedPreferencesManager from a provider of an Android Context. get() asks the provider
 * for the Context on each call, casts it and constructs a new manager. create accepts either a
 * c_2, stored as given, or an a_2 passed through D2.a_2.e.
 */
package com.syvitra;

import android.content.Context;

import j2.c_2;

import m2.a_2;

public final class SharedPreferencesManager_Factory implements c_2 {
  private final c_2 contextProvider;

  public SharedPreferencesManager_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SharedPreferencesManager_Factory create(
      a_2 contextProvider) {
    return new SharedPreferencesManager_Factory(D2.a_2.e(contextProvider));
  }

  public static SharedPreferencesManager newInstance(Context context) {
    return new SharedPreferencesManager(context);
  }

  public static SharedPreferencesManager_Factory create(c_2 contextProvider) {
    return new SharedPreferencesManager_Factory(contextProvider);
  }

  @Override
  public SharedPreferencesManager get() {
    return newInstance((Context) contextProvider.get());
  }
}
