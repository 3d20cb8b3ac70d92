package common

import android.app.Activity
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/** Ties a task to an activity: it is disposed when the activity is destroyed. */
object LifecycleUtils {
    @JvmStatic
    fun bind(disposable: Disposable, activity: Activity?) {
        val owner = activity as? LifecycleOwner ?: return
        owner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
        })
    }
}
