package com.quavivik.ralnotor.content.mediasession.notify

/**
 * What the media session (buttons, notification, audio focus) asks the player to do.
 */
enum class MediaPlayBackState {
    MEDIA_PLAY_BACK_STATE_PLAY,
    MEDIA_PLAY_BACK_STATE_PAUSE,
    MEDIA_PLAY_BACK_STATE_NEXT,
    MEDIA_PLAY_BACK_STATE_PREVIOUS
}
