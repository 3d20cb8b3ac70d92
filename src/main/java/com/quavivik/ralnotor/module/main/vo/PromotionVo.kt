/*
 * Serializable promotion banner record whose position and type codes are compared against
 * companion constants by boolean helpers. Because bannerPosition is nullable, every position check
 * returns false when it is null. bannerType instead defaults to the activity code.
 */
package com.quavivik.ralnotor.module.main.vo

import java.io.Serializable

class PromotionVo : Serializable {
    /**
     * The position codes fall into two separate ranges, 1 to 7 and 19 to 21, and all of them are
     * compared against bannerPosition.
     */
    companion object PromotionCompanion {
        //banner场景 1=消息tab banner
        const val BANNER_FROM_MESSAGE_TAB:Int = 1
        const val BANNER_FROM_DISCOVER_DIALOG:Int = 2
        const val BANNER_FROM_DISCOVER_FLOOR:Int = 3
        const val BANNER_FROM_ME_TAB:Int = 4
        const val BANNER_FROM_CONTENT_ACTIVITY: Int = 5 //精彩活动
        const val BANNER_FROM_MESSAGE: Int = 6
        const val BANNER_FROM_DISCOVER_BLUB: Int = 7

        /** banner来源：19=“我的tab banner”（手机）; 20=“我的TAB小灯泡” 21=“我的tab banner”（pad）**/
        const val MINE_BANNER_PHONE = 19
        const val MINE_LIGHT = 20
        const val MINE_BANNER_PAD = 21

        /** banner类型：5=活动；9=新手 **/
        const val TYPE_ACTIVITY = 5
        const val TYPE_NEW_USER = 9
    }
    var bannerId:Long? = null
    var bannerImg:String? = null
    var linkUrl:String? = null
    var bannerPosition:Int? = null
    var floorId:Int? = null
    var bannerTitle: String? = null
    /**
     * Defaults to TYPE_ACTIVITY, so isTypeActivity returns true unless a different type is
     * assigned.
     */
    var bannerType: Int = TYPE_ACTIVITY
    fun isBannerFromDiscoverDialog():Boolean{
        // Kotlin compares a nullable Int with == by value, so a null position is simply unequal to
        // 2 rather than throwing.
        return bannerPosition == BANNER_FROM_DISCOVER_DIALOG
    }
    fun isBannerFromMessage():Boolean{
        return bannerPosition == BANNER_FROM_MESSAGE
    }
    fun isMineBannerPhone(): Boolean {
        return bannerPosition == MINE_BANNER_PHONE
    }
    fun isMineBannerPad(): Boolean {
        return bannerPosition == MINE_BANNER_PAD
    }
    fun isMineLight(): Boolean {
        return bannerPosition == MINE_LIGHT
    }
    fun isBannerFromMessageTab():Boolean {
        return bannerPosition == BANNER_FROM_MESSAGE_TAB
    }

    fun isBannerFromContent(): Boolean {
        return bannerPosition == BANNER_FROM_CONTENT_ACTIVITY
    }
    fun isBannerFromDiscoverBlub(): Boolean {
        return bannerPosition == BANNER_FROM_DISCOVER_BLUB
    }
    fun isBannerFromDiscoverFloor(): Boolean {
        return bannerPosition == BANNER_FROM_DISCOVER_FLOOR
    }

    /**
     * Any type code other than 5 or 9 makes both type checks return false.
     */
    fun isTypeActivity() = bannerType == TYPE_ACTIVITY

    fun isTypeNewUser() = bannerType == TYPE_NEW_USER

}
