package preferences

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * One value of [preferences] under [key], read and written as a delegated property; [asFlow] emits
 * each value stored under the key, by this delegate or another. The value's type is that of
 * [default] (String, Int, Long, Boolean or Set<String>); a null default stands for a String.
 */
class PreferenceDelegate<T>(
    val preferences: SharedPreferences,
    val key: String,
    private val default: T
) : ReadWriteProperty<Any?, T> {
    private val flow: MutableStateFlow<T> by lazy { MutableStateFlow(read()).also { preferences.registerOnSharedPreferenceChangeListener(listener) } }

    /** What another delegate of the key writes reaches the flow; held here, as SharedPreferences holds its listeners weakly. */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed -> if (changed == key) flow.value = read() }

    @Suppress("UNCHECKED_CAST")
    fun read(): T = when (default) {
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Boolean -> preferences.getBoolean(key, default)
        is Set<*> -> preferences.getStringSet(key, default as Set<String>)
        else -> preferences.getString(key, default as String?)
    } as T

    @Suppress("UNCHECKED_CAST")
    fun write(value: T) {
        preferences.edit().apply {
            when (value) {
                null -> remove(key)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Set<*> -> putStringSet(key, value as Set<String>)
                else -> putString(key, value as String)
            }
        }.apply()
        flow.value = value
    }

    fun asFlow(): StateFlow<T> = flow.asStateFlow()

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = read()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(value)
}
