package com.quavivik.ralnotor.business.introandinterestgudie

/**
 * Tells the user tags' listeners that the user's interest tags changed.
 */
class NotifyDataForUserTags
