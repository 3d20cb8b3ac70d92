package common

import org.wordpress.aztec.AztecText

/** A part of the rich-text editor for its media, kept by the editor (RichTextEditor.addPlugin). */
class AztecAudioPlugin(val editor: AztecText)
