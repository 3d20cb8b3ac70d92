/*
 * Lists seven header message kinds as enum constants, whose declaration order sets each ordinal.
 */
package com.quavivik.ralnotor.module.message.header

enum class HeaderMessageType {
    HEADER_TYPE_AD,
    HEADER_TYPE_NOTICE,
    HEADER_TYPE_HOT_SPOT,
    HEADER_TYPE_STRATEGY,
    HEADER_TYPE_CHAT,
    HEADER_TYPE_GROUP_NOTICE,
    HEADER_TYPE_STUDY_UNKNOWN;
}
