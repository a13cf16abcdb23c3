package callbacks

/** Hears a switch turned on or off. */
fun interface CheckedChangeListener {
    fun onCheckedChanged(checked: Boolean)
}
