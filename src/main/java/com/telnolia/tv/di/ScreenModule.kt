package com.telnolia.tv.di

import com.model.viewModels.LogoutObserver
import com.model.viewModels.LogoutObserver_Factory
import com.model.viewModels.TestRoomObserver
import com.model.viewModels.TestRoomObserver_Factory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The main screen's observers, one each for the app, made by their checked-in factories. */
@Module
@InstallIn(SingletonComponent::class)
object ScreenModule {
    @Provides
    @Singleton
    fun provideLogoutObserver(): LogoutObserver = LogoutObserver_Factory.newInstance()

    @Provides
    @Singleton
    fun provideTestRoomObserver(): TestRoomObserver = TestRoomObserver_Factory.newInstance()
}
