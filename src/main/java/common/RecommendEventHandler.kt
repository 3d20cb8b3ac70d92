package common

import android.view.View
import com.tmall.wireless.tangram.structure.BaseCell
import o.DefaultEventHandler

/**
 * The recommend page's taps: told to the page's card click support, then opened as on any discover
 * list.
 */
class RecommendEventHandler : DefaultEventHandler() {
    override fun defaultClick(targetView: View, cell: BaseCell<*>, eventType: Int) {
        cell.serviceManager?.getService(CardClickSupport::class.java)?.onClick(cell)
        super.defaultClick(targetView, cell, eventType)
    }
}
