package com.quavivik.ralnotor.emoticon.core.utils.notify;

/**
 * When a changed emoticon set is reloaded into the pager: at once, or once the user is no longer
 * on its pages.
 */
public enum EmoticonDataChangeUpdateStrategy {
    FORCE_UPDATE,
    LAZY_UPDATE_NEXT_OPEN
}
