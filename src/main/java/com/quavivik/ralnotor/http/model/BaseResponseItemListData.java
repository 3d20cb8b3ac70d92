package com.quavivik.ralnotor.http.model;

import java.util.List;

/**
 * The app server's answer whose data is a list of items.
 */
public class BaseResponseItemListData<T> extends BaseResponseData {
    public ItemList<T> data;

    public static class ItemList<T> {
        public List<T> items;
    }
}
