package com.telnolia.tv.di

import android.content.Context
import com.chat.api.data.network.client.AnalyticsApi
import com.chat.api.data.network.client.ApiClients
import com.chat.api.data.network.client.AppApi
import com.chat.api.data.network.client.DirectFirstDns
import com.chat.api.data.repository.AuthRepositoryImpl
import com.chat.api.data.repository.DictionaryRepositoryImpl
import com.chat.api.data.repository.GoogleServicesRepositoryImpl
import com.chat.api.data.repository.NetworkRepositoryImpl
import com.chat.api.data.repository.SocialSocketRepositoryImpl
import com.chat.api.data.repository.VideoChatLobbyRepositoryImpl
import com.chat.api.data.network.client.guardedOkHttpClient
import com.chat.api.data.videochat.LobbyHandshakeSocket
import com.chat.api.domain.model.videochat.VideoChatLobbyConfig
import com.chat.api.data.repository.UserSessionRepositoryImpl
import com.chat.api.domain.repository.AuthRepository
import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.domain.repository.GoogleServicesRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.SocialSocketRepository
import com.chat.api.domain.repository.VideoChatLobbyRepository
import com.telnolia.tv.core.config.URLConfig
import crypto.KeyProvider
import com.chat.api.domain.repository.UserSessionRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import okhttp3.Dns

/**
 * The data layer (com.chat.api) for injection. The REST clients take their addresses from
 * NetworkRepository.networkConfig when first injected, so the program sets the config first.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    @Provides
    @Singleton
    fun provideUserSessionRepository(@ApplicationContext context: Context): UserSessionRepository =
        UserSessionRepositoryImpl(context)

    @Provides
    @Singleton
    fun provideDictionaryRepository(@ApplicationContext context: Context): DictionaryRepository =
        DictionaryRepositoryImpl(File(context.filesDir, "dictionaries"))

    @Provides
    @Singleton
    fun provideDns(@ApplicationContext context: Context): Dns = DirectFirstDns(context)

    @Provides
    @Singleton
    fun provideAppApi(dns: Dns): AppApi = ApiClients.appApi(NetworkRepository.networkConfig.value, dns)

    @Provides
    @Singleton
    fun provideAnalyticsApi(dns: Dns): AnalyticsApi = ApiClients.analyticsApi(NetworkRepository.networkConfig.value, dns)

    @Provides
    @Singleton
    fun provideNetworkRepository(
        analyticsApi: AnalyticsApi,
        appApi: AppApi,
        userSessionRepository: UserSessionRepository,
        dictionaryRepository: DictionaryRepository,
        @ApplicationContext context: Context
    ): NetworkRepository = NetworkRepositoryImpl(
        analyticsApi, appApi, userSessionRepository, dictionaryRepository,
        File(context.cacheDir, "web").path
    )

    @Provides
    @Singleton
    fun provideAuthRepository(
        networkRepository: NetworkRepository,
        userSessionRepository: UserSessionRepository
    ): AuthRepository = AuthRepositoryImpl(networkRepository, userSessionRepository)

    @Provides
    @Singleton
    fun provideSocialSocketRepository(userSessionRepository: UserSessionRepository): SocialSocketRepository =
        SocialSocketRepositoryImpl(userSessionRepository)

    @Provides
    @Singleton
    fun provideVideoChatLobbyRepository(dns: Dns): VideoChatLobbyRepository = VideoChatLobbyRepositoryImpl(
        LobbyHandshakeSocket(
            guardedOkHttpClient(dns),
            VideoChatLobbyConfig(KeyProvider.material.sendPrefix, KeyProvider.material.incomePrefix) {}
        ),
        { URLConfig.loginWSURL }, { URLConfig.registerWSURL }
    )

    @Provides
    @Singleton
    fun provideGoogleServicesRepository(): GoogleServicesRepository = GoogleServicesRepositoryImpl()
}
