package com.zalmero.util

import java.util.UUID

/** A new random UUID as a string. */
fun randomUUID(): String = UUID.randomUUID().toString()
