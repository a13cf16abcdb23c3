/*
 * Wraps a lambda as a LiveData Observer, passing each changed value to it.
 */
package com.lanritia

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (t: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) = function(t)
}
