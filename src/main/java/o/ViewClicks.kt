package o

import android.view.View
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** The view's clicks, the first of each half second. */
fun View.clickThrottleFirst(): Observable<Unit> = Observable.create<Unit> { emitter ->
    setOnClickListener { emitter.onNext(Unit) }
    emitter.setCancellable { setOnClickListener(null) }
}.throttleFirst(500, TimeUnit.MILLISECONDS)
