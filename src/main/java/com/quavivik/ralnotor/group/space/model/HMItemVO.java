package com.quavivik.ralnotor.group.space.model;

import common.ListItem;

/**
 * A row of the short-answer homework detail: its type (1 a submission, 2 the load status, 3 a
 * title) and what it shows.
 */
public class HMItemVO extends ListItem {

    public HMItemVO(int type, Object data) {
        super(type, data);
    }
}
