/*
 * Receives picture-in-picture broadcast intents and turns the NEXT and STOP actions into
 * PipCommand values sent to a PipController. The controller comes from the Hilt application
 * component the first time onReceive runs, and the lock ensures that concurrent broadcasts resolve
 * it only once. For STOP, the controller is flagged and stopped before the command is dispatched,
 * while NEXT is only dispatched.
 */
package com.talladex.shared.features.videochat.pip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import dagger.hilt.android.internal.Contexts
import dagger.hilt.internal.GeneratedComponentManager as ComponentManager

import injection.ApplicationComponent

import pipcontrol.PipBroadcastReceiverInjector
import pipcontrol.PipCommand
import pictureinpicture.PipController

class PipBroadcastReceiver : BroadcastReceiver() {

    lateinit var pipController: PipController

    @Volatile
    private var injected = false

    private val injectLock = Any()

    // Resolves the controller from the Hilt application component on first use
    private fun inject(context: Context, intent: Intent) {
        // Double-checked locking: once the volatile flag is set, later calls skip the lock, and
        // the second check inside it keeps a thread that waited on the lock from resolving the
        // controller again.
        if (!injected) {
            synchronized(injectLock) {
                if (!injected) {
                    val hiltApplication = Contexts.getApplication(context.applicationContext)
                    if (hiltApplication !is ComponentManager<*>) {
                        throw IllegalArgumentException("Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: ${hiltApplication.javaClass}")
                    }
                    val entryPoint =
                        (hiltApplication.generatedComponent() as PipBroadcastReceiverInjector) as ApplicationComponent
                    pipController =
                        entryPoint.pipControllerProvider.get() as PipController
                    injected = true
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        inject(context, intent)
        val command = when (intent.action) {
            "com.talladex.shared.pip.NEXT" -> {
                PipCommand.NEXT
            }
            "com.talladex.shared.pip.STOP" -> {
                PipCommand.STOP
            }
            else -> return
        }
        val controller = pipController
        if (command == PipCommand.STOP) {
            controller.stopRequested = true
            controller.stop()
        }
        controller.commands.dispatch(command)
    }
}
