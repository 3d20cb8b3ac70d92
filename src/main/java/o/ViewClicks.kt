package o

import android.os.SystemClock
import android.view.View
import io.reactivex.Observable

/** The view's clicks, the first of each half second (of the phone's clock, as the looper keeps it). */
fun View.clickThrottleFirst(): Observable<Unit> = Observable.create<Unit> { emitter ->
    var last = -500L
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (now - last >= 500) {
            last = now
            emitter.onNext(Unit)
        }
    }
    emitter.setCancellable { setOnClickListener(null) }
}
