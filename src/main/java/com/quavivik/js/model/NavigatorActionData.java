package com.quavivik.js.model;

/**
 * The action-bar actions a web page asks its screen for.
 */
public class NavigatorActionData {
}
