/*
 * Builds a SelfieTrackingManager from two c_2 providers, one for the repository and one for the
 * face detector. The create overload taking a_2 runs each input through D2.a_2.e first, and the
 * other stores them as given. get() resolves both providers on every call, casts the values and
 * passes them to newInstance, so each call yields a new manager.
 */
package com.syvitra;

import com.utils.detectors.FaceDetector;

import j2.c_2;

import m2.a_2;

public final class SelfieTrackingManager_Factory implements c_2 {
  private final c_2 repositoryProvider;

  private final c_2 faceDetectorProvider;

  public SelfieTrackingManager_Factory(c_2 repositoryProvider,
      c_2 faceDetectorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.faceDetectorProvider = faceDetectorProvider;
  }

  public static SelfieTrackingManager_Factory create(
      a_2 repositoryProvider,
      a_2 faceDetectorProvider) {
    return new SelfieTrackingManager_Factory(D2.a_2.e(repositoryProvider), D2.a_2.e(faceDetectorProvider));
  }

  public static SelfieTrackingManager newInstance(SelfieTrackingRepository repository,
      FaceDetector faceDetector) {
    return new SelfieTrackingManager(repository, faceDetector);
  }

  public static SelfieTrackingManager_Factory create(
      c_2 repositoryProvider,
      c_2 faceDetectorProvider) {
    return new SelfieTrackingManager_Factory(repositoryProvider, faceDetectorProvider);
  }

  @Override
  public SelfieTrackingManager get() {
    return newInstance((SelfieTrackingRepository) repositoryProvider.get(), (FaceDetector) faceDetectorProvider.get());
  }
}
