package common

/** A span of the rich-text editor's content: its kind and where it lies. */
class EditorSpan(val type: String, val start: Int, val end: Int)
