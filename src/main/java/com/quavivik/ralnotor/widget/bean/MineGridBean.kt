/*
 * Plain grid item of type TYPE_GRID whose red dot shows only for a positive redDot count.
 */
package com.quavivik.ralnotor.widget.bean

open class MineGridBean(
    var nameResId: Int = 0,
    var iconId: Int = -1,
    var name: String = "",
    var desc: String = "",
    var redDot: Int = 0
) : BaseMineGridBean(BaseMineGridBean.TYPE_GRID) {
    fun isShowRedDot(): Boolean = redDot > 0


}
