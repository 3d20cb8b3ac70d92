package com.quavivik.ralnotor.model.business;

import java.util.List;

/**
 * An invitation card template: its name, background image and size (px of the design), and its
 * text items, placed on the background.
 */
public class FissionTemplateVo {
    private long templateId;
    private String name;
    private String imageUrl;
    private int width;
    private int height;
    private List<Item> items;

    public long getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Item> getItems() {
        return items;
    }

    /** A text item: where it sits, how it looks, its hint, and whether the card needs it. */
    public static class Item extends common.TemplateItemInfo {
        private int x;
        private int y;
        private int w;
        private int h;
        private String align;
        private String color;
        private int textSize;
        private int maxLines;
        private List<String> styles;
        private boolean required;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public String getAlign() {
            return align;
        }

        public String getColor() {
            return color;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public List<String> getStyles() {
            return styles;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
