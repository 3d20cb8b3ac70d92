/*
 * An RxException for a failed discussion message that also carries an error category and the id of
 * the cached message that failed; both are vars and can be set after construction.
 */
package com.quavivik.ralnotor.module.discuss.util

import com.quavivik.ralnotor.common.rxjava.exception.RxException

class DiscussMsgRxError(retCode:Int,msg :String?) : RxException(retCode,msg){

    /**
     * 错误类型
     */
    var errType : Int = ERROR_TYPE_SEND_MSG

    /**
     * 发送失败的数据
     */
    var cacheMsgId : String = ""

    /**
     * Values for errType, kept separate from the retCode given to the superclass.
     */
    companion object {
        /**
         * 上传图片错误
         */
        const val ERROR_TYPE_UPLOAD_IMAGE : Int = 1
        /***
         * 发送失败
         */
        const val ERROR_TYPE_SEND_MSG : Int = 2

        /**
         * 上传失败，返回图片为空
         */
        const val ERROR_UPLOAD_IMAGE_NULL : Int = 3
    }
}
