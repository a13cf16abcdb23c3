/*
 * Collects a flow inside a LaunchedEffect only while the lifecycle is at least minActiveState.
 * With the default Unit key, the effect starts once and is not restarted when the flow or owner
 * changes.
 */
package com.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow

@Composable
fun <T> Flow<T>.observeWithLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    key: Any? = Unit,
    action: suspend (T) -> Unit,
) = LaunchedEffect(key) {
    // Collection is cancelled below the state and restarted above it, so the flow is collected
    // again each time.
    flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState).collect(action)
}
