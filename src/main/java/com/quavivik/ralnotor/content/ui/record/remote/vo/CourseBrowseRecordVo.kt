/*
 * Serializable browse record of a course group, filled by Gson. It carries display fields, several
 * prices, a creation time string and an avatar. Defaults stay when a key is missing.
 */
package com.quavivik.ralnotor.content.ui.record.remote.vo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CourseBrowseRecordVo : Serializable {
  @SerializedName("groupId")
  var groupId: Long = 0

  @SerializedName("groupName")
  var groupName: String? = ""

  @SerializedName("bannerImage")
  var bannerImage: String? = null

  @SerializedName("isCharge")
  var isCharge: Int = 0

  @SerializedName("isLive")
  var isLive: Boolean = false

  @SerializedName("currentPrice")
  var currentPrice: Float = 0f

  @SerializedName("cutPrice")
  var cutPrice: Float = 0f

  @SerializedName("browsePrice")
  var browsePrice: Float = 0f

  @SerializedName("createdTime")
  var createdTime: String? = null

  @SerializedName("avatar")
  var avatar: String? = null

  /**
   * Only the value 1 counts as charged, so the default 0 or any other number gives false.
   */
  fun isCharged(): Boolean {
    return isCharge == 1
  }
}
