/*
 * Holds a program teacher's card as Gson reads it, under the JSON names in the annotations; fields
 * missing from the JSON keep their defaults, 0 or null.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The card of a program's teacher.
 */
class ProgramAuthorCardVo : Serializable {
    @SerializedName("userId")
    var userId: Long = 0

    @SerializedName("userName")
    var userName: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("intro")
    var intro: String? = null

    @SerializedName("relationStatus")
    var relationStatus: Int = 0

    @SerializedName("followedMeCount")
    var followedMeCount: Int = 0
}
