/*
 * An RxJava zip function that puts a program detail and its chat-log info into one Pair, so a
 * single subscriber receives both once each source has emitted.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel

import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo

import kotlin.Pair

import io.reactivex.functions.BiFunction

internal object DetailChatZipper :
        BiFunction<ProgramDetailVo, ProgramChatMsgInfoVo, Pair<ProgramDetailVo, ProgramChatMsgInfoVo>> {

    override fun apply(detail: ProgramDetailVo, chatLogs: ProgramChatMsgInfoVo):
            Pair<ProgramDetailVo, ProgramChatMsgInfoVo> {
        return Pair(detail, chatLogs)
    }
}
