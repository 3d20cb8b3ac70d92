/*
 * Adapts a no-argument lambda to an RxJava Consumer, ignoring the emitted Int.
 */
package com.quavivik.ralnotor.group.ui

import io.reactivex.functions.Consumer

class RunCallbackConsumer<T>(private val callback: () -> Unit) : Consumer<Int> {
    override fun accept(t: Int) {
        callback()
    }
}
