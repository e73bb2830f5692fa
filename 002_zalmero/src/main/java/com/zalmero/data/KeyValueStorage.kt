package com.zalmero.data

/**
 * Creates the persistent key-value storage with the given name.
 */
fun createStorage(name: String): KeyValueStorage = DesktopKeyValueStorage(name)
