/*
 * Builds a SelfieTrackingRepository from a single c_2 provider of a NetworkRepository. create
 * either stores the provider or first passes an a_2 through D2.a_2.e. get() resolves the provider,
 * casts the value and constructs a new repository on every call.
 */
package com.syvitra;

import com.chat.api.domain.repository.NetworkRepository;

import j2.c_2;

import m2.a_2;

public final class SelfieTrackingRepository_Factory implements c_2 {
  private final c_2 networkRepositoryProvider;

  public SelfieTrackingRepository_Factory(
      c_2 networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  public static SelfieTrackingRepository_Factory create(
      a_2 networkRepositoryProvider) {
    return new SelfieTrackingRepository_Factory(D2.a_2.e(networkRepositoryProvider));
  }

  public static SelfieTrackingRepository newInstance(NetworkRepository networkRepository) {
    return new SelfieTrackingRepository(networkRepository);
  }

  public static SelfieTrackingRepository_Factory create(
      c_2 networkRepositoryProvider) {
    return new SelfieTrackingRepository_Factory(networkRepositoryProvider);
  }

  @Override
  public SelfieTrackingRepository get() {
    return newInstance((NetworkRepository) networkRepositoryProvider.get());
  }
}
