package com.quavivik.ralnotor.audiocomponent.core

/**
 * What the audio engine's component is used for.
 */
enum class AudioEngineType {
    PLAYER,
    RECORD
}
