package com.quavivik.ralnotor.group.ui

import o.dex

class RunCallbackConsumer<T>(private val callback: () -> Unit) : dex<Int> {
    /**
     * The emitted Int is ignored. Every value simply runs the callback.
     */
    override fun accept(t: Int) {
        callback()
    }
}
