package common

/** Shows images full screen (o.ImageBrowserService, under the name the rich-text and discuss pages use). */
interface ImageBrowserService : o.ImageBrowserService
