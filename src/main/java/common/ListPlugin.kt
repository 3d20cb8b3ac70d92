package common

/** A part of the rich-text editor that the editor keeps (RichTextEditor.addPlugin). */
class ListPlugin
