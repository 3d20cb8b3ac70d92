package common

/** Hands events to the modules that hear them, offered through ServiceLocator2. */
interface EventDispatcher {
    fun dispatch(eventData: EventData)
}
