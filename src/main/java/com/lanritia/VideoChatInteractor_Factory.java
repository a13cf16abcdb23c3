/*
 * Builds a VideoChatInteractor from nine dependencies, each held as a c_2 provider. The
 * constructor and both create overloads only store the providers, and nothing is resolved until
 * get() runs. get() asks every provider for its value, casts it to the dependency type and passes
 * all nine to newInstance in a fixed order. newInstance calls the VideoChatInteractor constructor
 * directly, so each get() yields a new interactor even when the providers hand back shared
 * objects.
 */
package com.lanritia;

import blocking.BlockUserManager;

import com.chat.api.domain.repository.AuthRepository;
import com.chat.api.domain.repository.DictionaryRepository;
import com.chat.api.domain.repository.NetworkRepository;
import com.chat.api.domain.repository.UserSessionRepository;
import com.syvitra.SelfieTrackingManager;
import com.syvitra.SharedPreferencesManager;
import com.telbelia.socialNetwork.VideoChatRepository;
import com.utils.detectors.FaceDetector;

import j2.c_2;

import m2.a_2;

public final class VideoChatInteractor_Factory implements c_2 {
  /**
   * The nine provider fields are set once in the constructor and read only in get(). None is
   * checked for null, so a null provider fails there with a NullPointerException.
   */
  private final c_2 networkRepositoryProvider;

  private final c_2 dictionaryRepositoryProvider;

  private final c_2 userSessionRepositoryProvider;

  private final c_2 authRepositoryProvider;

  private final c_2 videoChatRepositoryProvider;

  private final c_2 blockUserManagerProvider;

  private final c_2 prefsProvider;

  private final c_2 selfieTrackingManagerProvider;

  private final c_2 faceDetectorProvider;

  /**
   * All nine parameters have the type c_2, so the compiler cannot catch two providers passed in
   * swapped order. When the two values' types differ, the swap shows up as a ClassCastException in
   * get().
   */
  public VideoChatInteractor_Factory(c_2 networkRepositoryProvider,
      c_2 dictionaryRepositoryProvider,
      c_2 userSessionRepositoryProvider,
      c_2 authRepositoryProvider,
      c_2 videoChatRepositoryProvider,
      c_2 blockUserManagerProvider,
      c_2 prefsProvider,
      c_2 selfieTrackingManagerProvider,
      c_2 faceDetectorProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.dictionaryRepositoryProvider = dictionaryRepositoryProvider;
    this.userSessionRepositoryProvider = userSessionRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.videoChatRepositoryProvider = videoChatRepositoryProvider;
    this.blockUserManagerProvider = blockUserManagerProvider;
    this.prefsProvider = prefsProvider;
    this.selfieTrackingManagerProvider = selfieTrackingManagerProvider;
    this.faceDetectorProvider = faceDetectorProvider;
  }

  /**
   * Overload for a_2 inputs: each one is passed through D2.a_2.e and the result is stored as the
   * matching provider, in the same order the constructor uses.
   */
  public static VideoChatInteractor_Factory create(
      a_2 networkRepositoryProvider,
      a_2 dictionaryRepositoryProvider,
      a_2 userSessionRepositoryProvider,
      a_2 authRepositoryProvider,
      a_2 videoChatRepositoryProvider,
      a_2 blockUserManagerProvider,
      a_2 prefsProvider,
      a_2 selfieTrackingManagerProvider,
      a_2 faceDetectorProvider) {
    return new VideoChatInteractor_Factory(D2.a_2.e(networkRepositoryProvider), D2.a_2.e(dictionaryRepositoryProvider), D2.a_2.e(userSessionRepositoryProvider), D2.a_2.e(authRepositoryProvider), D2.a_2.e(videoChatRepositoryProvider), D2.a_2.e(blockUserManagerProvider), D2.a_2.e(prefsProvider), D2.a_2.e(selfieTrackingManagerProvider), D2.a_2.e(faceDetectorProvider));
  }

  /**
   * Passes its arguments to the VideoChatInteractor constructor in the same order and uses no
   * provider, so it works for a caller that already holds the dependencies.
   */
  public static VideoChatInteractor newInstance(NetworkRepository networkRepository,
      DictionaryRepository dictionaryRepository, UserSessionRepository userSessionRepository,
      AuthRepository authRepository, VideoChatRepository videoChatRepository,
      BlockUserManager blockUserManager, SharedPreferencesManager prefs,
      SelfieTrackingManager selfieTrackingManager, FaceDetector faceDetector) {
    return new VideoChatInteractor(networkRepository, dictionaryRepository, userSessionRepository, authRepository, videoChatRepository, blockUserManager, prefs, selfieTrackingManager, faceDetector);
  }

  /**
   * Overload for inputs that are already c_2; it stores them unchanged, just as the public
   * constructor does.
   */
  public static VideoChatInteractor_Factory create(
      c_2 networkRepositoryProvider,
      c_2 dictionaryRepositoryProvider,
      c_2 userSessionRepositoryProvider,
      c_2 authRepositoryProvider,
      c_2 videoChatRepositoryProvider,
      c_2 blockUserManagerProvider,
      c_2 prefsProvider,
      c_2 selfieTrackingManagerProvider,
      c_2 faceDetectorProvider) {
    return new VideoChatInteractor_Factory(networkRepositoryProvider, dictionaryRepositoryProvider, userSessionRepositoryProvider, authRepositoryProvider, videoChatRepositoryProvider, blockUserManagerProvider, prefsProvider, selfieTrackingManagerProvider, faceDetectorProvider);
  }

  @Override
  public VideoChatInteractor get() {
    // Java evaluates arguments left to right, so the providers are asked in declaration order,
    // from the network repository to the face detector. Each cast throws ClassCastException if a
    // provider returns a different type.
    return newInstance((NetworkRepository) networkRepositoryProvider.get(), (DictionaryRepository) dictionaryRepositoryProvider.get(), (UserSessionRepository) userSessionRepositoryProvider.get(), (AuthRepository) authRepositoryProvider.get(), (VideoChatRepository) videoChatRepositoryProvider.get(), (BlockUserManager) blockUserManagerProvider.get(), (SharedPreferencesManager) prefsProvider.get(), (SelfieTrackingManager) selfieTrackingManagerProvider.get(), (FaceDetector) faceDetectorProvider.get());
  }
}
