/*
 * Logs the stack trace of a failed status-info request and does nothing more. A null throwable is
 * ignored.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel

import io.reactivex.functions.Consumer

internal object StatusErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        throwable?.printError()
    }

    private fun Throwable.printError() {
        this.printStackTrace()
    }
}
