/*
 * Stand-in for the courseware engine (a native library that can't be had here): the records its
 * Java side hands out, read from the courseware's JSON document (field names as here). They carry
 * data only; the app's page views lay them out.
 */
package com.quavivik.ocs.player.djinni;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A page: its number, style (size, background), elements and the pages its dynamic panels show. */
public class PageInfo implements Serializable {
    String pageId;
    int pageNumber;
    boolean pageForwardEnabled = true;
    boolean pageBackwardEnabled = true;
    LayoutAttributes style;
    ArrayList<LayoutAttributes> elements = new ArrayList<>();
    ArrayList<ElementInfo> contents = new ArrayList<>();
    ArrayList<DynamicPanelElementInfo> dynamicPanels = new ArrayList<>();
    HashMap<String, ArrayList<PageInfo>> extendPages = new HashMap<>();

    public String getPageId() {
        return pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean getPageForwardEnabled() {
        return pageForwardEnabled;
    }

    public boolean getPageBackwardEnabled() {
        return pageBackwardEnabled;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    /** Each element's place; its index path's item points into the list of its kind. */
    public ArrayList<LayoutAttributes> getElementAttributesListInfo() {
        return elements;
    }

    /** The image, text, media and widget elements' contents. */
    public ArrayList<ElementInfo> getElementListInfo() {
        return contents;
    }

    public ArrayList<DynamicPanelElementInfo> getDynamicPanelElementListInfo() {
        return dynamicPanels;
    }

    public HashMap<String, ArrayList<PageInfo>> getExtendPageMapInfo() {
        return extendPages;
    }
}
