package com.quavivik.ralnotor.group.remote.vo;

import java.util.List;

/** The selling points a group may name (dots), at most selectedMaxCount of them. */
public class SellPointVo {
    private int selectedMaxCount;
    private List<Item> dots;

    public int getSelectedMaxCount() {
        return selectedMaxCount;
    }

    public List<Item> getDots() {
        return dots;
    }

    public static class Item {
        private int id;
        private String title;
        private int selected;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /** 1 when the group names it. */
        public int getSelected() {
            return selected;
        }
    }
}
