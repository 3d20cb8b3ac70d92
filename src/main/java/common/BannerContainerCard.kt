package common

import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.card.BannerCard
import com.tmall.wireless.tangram.structure.card.LinearScrollCard
import org.json.JSONObject

/**
 * The discover home's banner: Tangram's banner card whose pager is the view registered as
 * "cc_card_CustomBannerView".
 */
open class BannerContainerCard : BannerCard() {
    open val pagerType = "cc_card_CustomBannerView"

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        super.parseWith(data, resolver)
        cells.forEach { it.stringType = pagerType }
    }
}

/** Group rank or reservation pages: a banner whose pager is "cc_card_GroupRankBannerView". */
class GroupCard : BannerContainerCard() {
    override val pagerType = "cc_card_GroupRankBannerView"
}

/** A row of icons that scrolls sideways: Tangram's scroll card shown by the view of cell 41. */
class IconScrollCard : LinearScrollCard() {
    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        super.parseWith(data, resolver)
        cells.forEach { it.stringType = "41" }
    }
}
