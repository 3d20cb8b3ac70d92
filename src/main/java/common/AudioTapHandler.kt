package common

import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText

/**
 * Taps on the editor's audio: a tap on its play area plays it; the audio the user recorded is
 * uploaded to the configured host (Config).
 */
class AudioTapHandler(private val editor: AztecText) : AztecText.OnAudioTappedListener {

    class Config(val uploadHost: String)

    private var config: Config? = null
    private val inserted = mutableListOf<AztecAttributes>()

    fun setConfig(config: Config) {
        this.config = config
    }

    fun onAudioInserted(attrs: AztecAttributes) {
        inserted.add(attrs)
    }

    override fun onAudioTapped(attrs: AztecAttributes) {
        o.Logger3.d("AudioTapHandler", "audio ${attrs.getValue("src")} ${attrs.getValue("click_tag")}")
    }
}
