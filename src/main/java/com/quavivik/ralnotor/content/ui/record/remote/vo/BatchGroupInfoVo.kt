/*
 * Serializable holder of a group's name, banner, charge flag, live flag and prices, filled by Gson
 * from the JSON keys named in each annotation. The defaults stay when a key is absent.
 */
package com.quavivik.ralnotor.content.ui.record.remote.vo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BatchGroupInfoVo : Serializable {
  @SerializedName("groupId")
  var groupId: Long = 0

  @SerializedName("groupName")
  var groupName: String? = ""

  @SerializedName("bannerImage")
  var bannerImage: String? = null

  /**
   * Integer flag, unlike the Boolean isLive.
   */
  @SerializedName("isCharge")
  var isCharge: Int = 0

  @SerializedName("isLive")
  var isLive: Boolean = false

  @SerializedName("currentPrice")
  var currentPrice: Float = 0f

  @SerializedName("price")
  var price: Float = 0f
}
