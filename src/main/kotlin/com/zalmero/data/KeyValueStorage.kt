package com.zalmero.data

/**
 * Creates the persistent key-value storage with the given name.
 */
fun createStorage(name: String): KeyValueStorage = DesktopKeyValueStorage(name)

/**
 * Persistent key-value storage used by the settings, secrets and save-game managers.
 */
interface KeyValueStorage {
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getFloat(key: String, default: Float): Float
    fun putFloat(key: String, value: Float)
    fun getInt(key: String, default: Int): Int
    fun putInt(key: String, value: Int)
    fun getString(key: String, default: String?): String?
    fun putString(key: String, value: String)
    fun getStringSet(key: String, default: Set<String>): Set<String>
    fun putStringSet(key: String, value: Set<String>)
    fun contains(key: String): Boolean
    fun remove(key: String)
    fun clear()
}
