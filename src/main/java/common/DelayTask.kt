package common

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Runs a block on the main thread after a delay, unless disposed first. */
object DelayTask {
    @JvmStatic
    fun delay(millis: Long, block: () -> Unit): Disposable =
            Observable.timer(millis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { block() }
}
