/*
 * Serializable category node that Gson fills from the JSON keys named in each annotation, with
 * children nesting the same type into a tree; the three unnamed fields hold local resource ids and
 * selection state.
 */
package com.quavivik.ralnotor.interestguide.vo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CategoryVo : Serializable {
    @SerializedName("categoryId")
    var categoryId: Int = 0

    @SerializedName("categoryName")
    var categoryName: String? = null

    @SerializedName("parentId")
    var parentId: Int = 0

    @SerializedName("tagId")
    var tagId: Int = 0

    @SerializedName("children")
    var children: List<CategoryVo>? = null

    @Expose
    var categoryResId: Int = 0

    @Expose
    var parentResId: Int = 0

    @Expose
    var categorySelected: Boolean = false
}
