package o

/** The account's events as listeners hear them. */
object AccountEvents {
    interface LoginListener<T> {
        fun onEvent(t: T)
    }
}
