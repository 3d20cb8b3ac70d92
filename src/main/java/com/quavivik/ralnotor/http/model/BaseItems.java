package com.quavivik.ralnotor.http.model;

import java.util.List;

/**
 * A page of items, and whether the server has a next page.
 */
public class BaseItems<T> {
    private List<T> items;
    private boolean nextPage;

    public List<T> getItems() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
