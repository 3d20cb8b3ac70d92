/*
 * A singleton created lazily. Its first use registers one lowest-priority AccountListener with the
 * hub, whose onLogin passes Unit to every registered LoginListener.
 */
package o

import com.quavivik.ralnotor.account.notify.ListenerPriority
import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners of each sign-in (heard from the account listeners' hub). */
class LoginObservers private constructor() {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while onLogin iterates; that
     * iteration sees the list as it stood when it began.
     */
    private val listeners = CopyOnWriteArrayList<AccountEvents.LoginListener<Unit>>()

    init {
        AccountListenerHub.getInstance().register(object : AccountListener(ListenerPriority.LOWEST) {
            override fun onLogin() {
                listeners.forEach { it.onEvent(Unit) }
            }
        })
    }

    fun register(listener: AccountEvents.LoginListener<Unit>) {
        listeners.add(listener)
    }

    fun unregister(listener: AccountEvents.LoginListener<Unit>) {
        listeners.remove(listener)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so init, and with it the hub registration,
         * runs once.
         */
        val instance: LoginObservers by lazy { LoginObservers() }
    }
}
