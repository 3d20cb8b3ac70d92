@file:JvmName("RxExtensions")

package o

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** The view's clicks, one a second (ViewClickThrottle). */
fun View.throttleClicks(): Observable<View> = ViewClickThrottle.throttleClicks(this)

fun Observable<View>.subscribeClick(listener: View.OnClickListener): Disposable = ViewClickThrottle.bindClick(this, listener)

/** Disposed of when the owner is destroyed (AutoDisposeHelper). */
fun Disposable.bindLifecycle(owner: LifecycleOwner): Disposable = AutoDisposeHelper.bind(this, owner)

fun Disposable.bind(owner: LifecycleOwner): Disposable = AutoDisposeHelper.bind(this, owner)

fun Disposable.bindAutoDispose(owner: LifecycleOwner): Disposable = AutoDisposeHelper.bind(this, owner)
