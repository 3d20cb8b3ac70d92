/*
 * Wraps a failed message check as an RxException whose message text embeds the numeric type; the
 * companion constants name the check types.
 */
package com.quavivik.ralnotor.module.discuss.util

import com.quavivik.ralnotor.common.rxjava.exception.RxException

class DiscussMsgCheckError(type: Int) : RxException(type, "check msg error $type") {

    /**
     * Reads the result field inherited from RxException instead of keeping its own copy of type.
     */
    fun getErrorType(): Int = this.result

    companion object {

        /** 禁止发送时间太短 */
        const val error_type_time_short: Int = 1
        /** 禁止发送文字*/
        const val error_type_power_text: Int = 2
        /** 禁止表情 */
        const val error_type_power_emoticon: Int = 3
        /** 禁止发送图片 */
        const val error_type_power_picture: Int = 4
    }

}
