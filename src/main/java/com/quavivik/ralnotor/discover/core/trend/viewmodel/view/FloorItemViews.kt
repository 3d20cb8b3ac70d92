package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import o.NumberFormatter

/** A live of the latest-live list (64): its title and how many watch it. */
class FloorLiveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs) {
    override val titleKeys = listOf("contentName", "title")

    override fun postBindView(cell: BaseCell<*>) {
        super.postBindView(cell)
        val count = cell.optJsonObjectParam("liveInfo")?.optInt("liveUserCount") ?: 0
        subtitle?.text = context.getString(R.string.discover_format_ancient_list_item_content_liveCount,
                NumberFormatter.formatCount(context, count.toLong()))
    }
}

/**
 * A coming live of the reservation list (65): its title, how many reserved it and the reserve
 * button, which the list's event handler hears as RESERVE.
 */
class FloorReserveStatusItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TitleCellView(context, attrs, R.layout.discover_item_floor_reserve) {
    override val titleKeys = listOf("contentName", "title")

    private val reserveButton: TextView get() = findViewById<View>(R.id.reserve) as TextView

    override fun postBindView(cell: BaseCell<*>) {
        super.postBindView(cell)
        subtitle?.text = context.getString(R.string.discover_reserve_count, cell.optLongParam("studyNum"))
        val reserved = cell.optJsonObjectParam("forecastInfo")?.optBoolean("isReserve") ?: false
        reserveButton.setText(if (reserved) R.string.discover_reserved else R.string.discover_reserve)
        reserveButton.isEnabled = !reserved
        cell.setOnClickListener(reserveButton, RESERVE)
    }

    companion object {
        /** The event a tap on the reserve button sends. */
        const val RESERVE = 65
    }
}

/** A group of the fission list (66): its title and how many joined through sharing. */
class FloorFissionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TitleCellView(context, attrs) {
    override fun postBindView(cell: BaseCell<*>) {
        super.postBindView(cell)
        subtitle?.text = context.getString(R.string.discover_fission_count, cell.optLongParam("studyNum"))
    }
}
