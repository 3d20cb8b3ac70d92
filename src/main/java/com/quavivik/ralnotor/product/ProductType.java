package com.quavivik.ralnotor.product;

/**
 * Which product this build is: the app for everyone, or the company edition.
 */
public enum ProductType {
    RALNOTOR,
    COMPANY
}
