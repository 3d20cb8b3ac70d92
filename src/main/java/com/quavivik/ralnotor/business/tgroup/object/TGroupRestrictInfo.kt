/*
 * Gson-mapped rest-limit window in seconds, with a validity check and an HH:MM formatter.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.floor

class TGroupRestrictInfo : Serializable {

    /**
     * 该次直播的 start_time + length，单位:秒
     */
    @SerializedName("restrict_from")
    var restrictFrom = 0L

    /**
     * 该次直播的 start_time + length，单位:秒
     */
    @SerializedName("restrict_to")
    var restrictTo = 0L

    /**
     * Both fields default to 0, so an unfilled window counts as invalid.
     */
    val isValid: Boolean
        get() = restrictFrom != restrictTo

    /**
     * Floors time/60, then splits into hours and minutes, zero-padding each; 3725 gives "01:02",
     * and time of 0 or less gives "00:00".
     */
    fun formatRestrictTime(time: Long): String {
        if (time > 0) {
            val seconds = floor((time.toFloat() / 60.toFloat()).toDouble()).toInt()
            val hours = seconds / 60
            val hoursStr = if (hours.toString().length < 2) {
                "0$hours"
            } else {
                "$hours"
            }
            val min = seconds % 60
            val minStr = if (min.toString().length < 2) {
                "0$min"
            } else {
                "$min"
            }
            return "$hoursStr:$minStr"
        }
        return "00:00"
    }
}
