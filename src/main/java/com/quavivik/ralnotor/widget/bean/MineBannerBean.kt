/*
 * Banner item of type TYPE_BANNER holding an image URL, a target URL and a local resource id, with
 * equality and hashing over only these three fields.
 */
package com.quavivik.ralnotor.widget.bean

class MineBannerBean(var imgUrl: String = "", var webUrl: String = "",var localRes:Int=0) :
    BaseMineGridBean(BaseMineGridBean.TYPE_BANNER) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MineBannerBean

        if (imgUrl != other.imgUrl) return false
        if (webUrl != other.webUrl) return false
        if(localRes!=other.localRes) return false

        return true
    }

    /**
     * Folds the same three fields that equals compares using multiplier 31, so equal banners hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = imgUrl.hashCode()
        result = 31 * result + webUrl.hashCode()
        result = 31 * result + localRes
        return result
    }


}
