package com.quavivik.ralnotor.bridge.service.group.group.data;

/**
 * Whether something was put on the group's board or taken off it.
 */
public enum BoardChangeAction {
    ADD, REMOVE
}
