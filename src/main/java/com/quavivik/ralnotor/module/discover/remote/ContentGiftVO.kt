package com.quavivik.ralnotor.module.discover.remote

/**
 * The gifts recommended to the user: the look of their dialog or list, the gifts, the marquee's
 * lines, and why they popped up.
 */
class ContentGiftVO {
    var theme: ThemeBean? = null
    var itemList: List<ItemBean>? = null
    var marqueeInfo: List<String>? = null
    var userTagList: List<String>? = null
    var popUpReason = 0

    class ThemeBean {
        var themeType = 0
        var backgroundImageUrl: String? = null
        var backgroundColor: String? = null
        var bottomTips: String? = null
        var bottomTipsColor: String? = null
        /** 1 shows the "see more" image, which opens the list. */
        var seeMoreBtnStatus = 0
        var seeMoreImageUrl: String? = null
        var bottomImageUrl: String? = null

        fun showSeeMoreBtn(): Boolean {
            return seeMoreBtnStatus == 1
        }
    }

    /** A gift. itemType: 1 link, 2 course, 3 topic page, 4 link opened after claiming. */
    class ItemBean {
        var itemId: Long = 0
        var itemType = 0
        var title: String? = null
        var coverUrl: String? = null
        var linkUrl: String? = null
        var firstLessonId: Long = 0
        var studyTips: String? = null
        var totalQuantity = 0
        var remainQuantity = 0
        var isSoldOut = false
        var isReceived = false
        var isHasRemind = false
        /** Set by a claim that succeeded: the row plays its claimed animation once. */
        @Transient
        var anim = false
    }

    class RemindResult {
        var isSuccess = false
    }
}
