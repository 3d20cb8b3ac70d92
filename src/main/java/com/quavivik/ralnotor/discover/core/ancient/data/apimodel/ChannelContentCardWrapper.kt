package com.quavivik.ralnotor.discover.core.ancient.data.apimodel

import org.json.JSONArray

/**
 * A page of an office channel's tab: the cards over the tabs (first page of the hot tab), the
 * page's cards, and whether another page follows.
 */
class ChannelContentCardWrapper(val topCards: JSONArray, val cards: JSONArray, val isMorePage: Boolean)
