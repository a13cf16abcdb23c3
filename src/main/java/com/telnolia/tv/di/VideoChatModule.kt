package com.telnolia.tv.di

import android.content.Context
import com.utils.detectors.FaceDetector
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * What the video chat interactor (com.lanritia.VideoChatInteractor, constructor-injected) is built
 * from beyond the data layer: the face detector and the application-wide scope its repositories
 * launch in.
 */
@Module
@InstallIn(SingletonComponent::class)
object VideoChatModule {
    @Provides
    @Singleton
    fun provideFaceDetector(@ApplicationContext context: Context): FaceDetector = FaceDetector(context)

    @Provides
    @Singleton
    fun provideExternalScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
