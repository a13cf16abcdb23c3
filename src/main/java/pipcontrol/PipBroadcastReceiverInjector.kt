package pipcontrol

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Marks the application component that PipBroadcastReceiver takes its controller from. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PipBroadcastReceiverInjector
