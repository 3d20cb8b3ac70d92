package com.quavivik.ralnotor.business.group.`object`

import java.io.Serializable

/** A map that goes into an intent's extras. */
class SerializableMap<T>(val map: Map<String, T>) : Serializable
