package o

import android.support.v7.graphics.Palette

/**
 * The colours of a loaded picture, handed to whoever shows it.
 */
object PaletteHelper {
    interface PaletteCallback {
        fun onPalette(palette: Palette?)
    }
}
