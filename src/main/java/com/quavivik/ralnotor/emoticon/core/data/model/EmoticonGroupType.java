package com.quavivik.ralnotor.emoticon.core.data.model;

/**
 * Which set of the emoticon panel a page belongs to.
 */
public enum EmoticonGroupType {
    DEFAULT,
    FAVORITE
}
