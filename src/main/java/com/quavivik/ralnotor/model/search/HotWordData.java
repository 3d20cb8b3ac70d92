package com.quavivik.ralnotor.model.search;

/**
 * A word the search suggests.
 */
public class HotWordData implements java.io.Serializable {
    private String word;

    public String getWord() {
        return word;
    }
}
