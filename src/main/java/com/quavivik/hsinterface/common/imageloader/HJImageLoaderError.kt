/*
 * Exception for image loading; its nullable message goes straight to Exception.
 */
package com.quavivik.hsinterface.common.imageloader

class HJImageLoaderError(message: String?) : Exception(message)
