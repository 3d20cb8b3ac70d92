package common

/** An event one module hands others through EventDispatcher: its type and values. */
class EventData(val type: String, vararg val values: Any?)
