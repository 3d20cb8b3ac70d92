package com.quavivik.js;

import java.io.Serializable;

/**
 * Data that a web page's script hands the app.
 */
public interface BaseJSModelData extends Serializable {
}
