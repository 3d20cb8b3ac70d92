/*
 * Wrapper mapping the JSON key restrict_info onto a nullable TGroupRestrictInfo.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TGroupRestrictInfoVo : Serializable {
    @SerializedName("restrict_info")
    var restrictInfo: TGroupRestrictInfo? = null
}
