package o

import common.PromoterRank

/**
 * The promotion screens' shared values: list types, levels, request and result codes, and the
 * keys of the results they hand back.
 */
object PromoteConstants {
    val instance: PromoteConstants
        get() = this

    /** The products the user may promote, and those promoted now. */
    fun emptyType() = 0
    fun emptyPromotingType() = 1

    fun goldenLevel() = PromoterRank.GOLDEN
    fun silverLevel() = PromoterRank.SILVER
    fun cropperLevel() = PromoterRank.COPPER

    /** Who may promote a product: everyone, members, chosen promoters. */
    fun typeOne() = 1
    fun typeTwo() = 2
    fun typeThree() = 3

    fun requestCode() = 2001
    fun resultCode() = 2002
    fun tagValue() = 1

    fun extraItemKey() = "extra_promote_item"
    fun extraTagKey() = "extra_promote_tag"
    fun levelKey() = "extra_promote_level"
    fun allSelectedKey() = "extra_promote_all_selected"
    fun countKey() = "extra_promote_count"
    fun selectedIdsKey() = "extra_promote_selected_ids"
    fun deselectedIdsKey() = "extra_promote_deselected_ids"
}
