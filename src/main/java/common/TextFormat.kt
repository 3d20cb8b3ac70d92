package common

/** A text style the editor's toolbar applies. */
enum class TextFormat {
    BOLD, ITALIC, HEADING, QUOTE, LIST, HORIZONTAL_RULE
}
