package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * A comment's extra data from the server; no member of it is read yet.
 */
public class TopicExtendVO implements Serializable {
}
