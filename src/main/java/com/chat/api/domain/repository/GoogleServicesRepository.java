/*
 * Reports Google services availability for a context and whether Google sign-in can be used.
 */
package com.chat.api.domain.repository;

import android.content.Context;

import com.chat.api.domain.model.GoogleServicesAvailability;

public interface GoogleServicesRepository {
    GoogleServicesAvailability availability(Context context);

    boolean isGoogleSignInAvailable(Context context);

    public static final class DefaultImpls {
        @Deprecated
        public static boolean isGoogleSignInAvailable(GoogleServicesRepository googleServicesRepository, Context context) {
            context.getClass();
            return googleServicesRepository.availability(context).isAvailable();
        }
    }
}
