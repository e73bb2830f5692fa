/*
 * Stores typed values in a user preferences node and routes every put, remove and clear through
 * write, which flushes the node so each change is pushed to persistent storage at once.
 */
package com.zalmero.data

import java.util.prefs.Preferences

/**
 * [KeyValueStorage] backed by java.util.prefs, one preferences node per storage name.
 * A string set is kept as one string: its entries joined by a newline, with a leading
 * marker so that the empty set reads back as empty rather than as missing.
 */
class DesktopKeyValueStorage(name: String) : KeyValueStorage {

    /**
     * The node path is relative to the user root, so the same name reaches the same stored values
     * on later runs and different names use separate nodes.
     */
    private val prefs: Preferences = Preferences.userRoot().node("com/zalmero/$name")

    override fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
    override fun putBoolean(key: String, value: Boolean) = write { prefs.putBoolean(key, value) }
    override fun getFloat(key: String, default: Float): Float = prefs.getFloat(key, default)
    override fun putFloat(key: String, value: Float) = write { prefs.putFloat(key, value) }
    override fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)
    override fun putInt(key: String, value: Int) = write { prefs.putInt(key, value) }
    override fun getString(key: String, default: String?): String? = prefs.get(key, default)
    override fun putString(key: String, value: String) = write { prefs.put(key, value) }

    override fun getStringSet(key: String, default: Set<String>): Set<String> {
        val stored = prefs.get(key, null) ?: return default
        // Example: {a, b} is stored as newline, a, newline, b; split yields an empty piece, a and
        // b, and drop(1) removes the empty piece before the first separator.
        return stored.split(SET_SEPARATOR).drop(1).toSet()
    }

    override fun putStringSet(key: String, value: Set<String>) =
        write { prefs.put(key, value.joinToString("") { SET_SEPARATOR + it }) }

    override fun contains(key: String): Boolean = prefs.get(key, null) != null
    override fun remove(key: String) = write { prefs.remove(key) }
    override fun clear() = write { prefs.clear() }

    /**
     * flush can throw BackingStoreException, which then reaches the caller of the put, remove or
     * clear.
     */
    private fun write(change: () -> Unit) {
        change()
        prefs.flush()
    }

    private companion object {
        const val SET_SEPARATOR = "\n"
    }
}
