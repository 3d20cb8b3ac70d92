package o

import android.content.Context
import android.graphics.BitmapFactory
import java.io.File

/**
 * Where compressed images go (a new file in the cache), and how much to shrink one to fit a height
 * (-1 for any) and a number of pixels.
 */
object ImageCompressor {
    @JvmStatic
    fun getTempFilePath(context: Context, suffix: String): String? =
            File.createTempFile("compressed_", suffix, context.cacheDir).absolutePath

    /** The power of two by which the image's sides are divided. */
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, maxHeight: Int, maxPixels: Int): Int {
        var sample = 1
        while ((maxHeight > 0 && options.outHeight / sample > maxHeight)
                || (maxPixels > 0 && (options.outWidth / sample).toLong() * (options.outHeight / sample) > maxPixels)) {
            sample *= 2
        }
        return sample
    }
}
