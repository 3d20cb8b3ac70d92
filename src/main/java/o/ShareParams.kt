package o

import android.app.Activity

/** What the share panel of a group's page shares, and the user's promotion of it. */
class ShareParams(val groupId: Int) {
    var activity: Activity? = null
    var url: String? = null
    var isPromotePower = false
    var promoteEarnPrice = 0.0
    var distributionType = 0
    var shareType = 0
    var isDefaultMenu = false
}
