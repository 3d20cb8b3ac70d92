package o

import common.BusEvent
import common.EventBusService
import common.EventData
import common.EventDispatcher

/**
 * Posts the modules' events on the app's event bus: a BusEvent of the type, the first value as its
 * id and the others as its data (a single one as itself).
 */
class BusEventDispatcher : EventDispatcher {
    override fun dispatch(eventData: EventData) {
        val rest = eventData.values.drop(1)
        ServiceLocator2.getInstance().getService(EventBusService::class.java)
                .post(BusEvent(eventData.type, eventData.values.firstOrNull()?.toString(), if (rest.size == 1) rest[0] else rest))
    }
}
