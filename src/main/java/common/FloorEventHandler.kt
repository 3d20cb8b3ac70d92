/*
 * On the reserve tap it reads the cell's contentId, sends the reserve request and checks the
 * answer's success flag. A successful answer posts a bus event and then asks the cell's
 * ReserveDialogHandler for its dialog. A missing EventBusService or dialog handler is skipped
 * through the safe calls.
 */
package common

import android.view.View
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.FloorReserveStatusItemView
import com.tmall.wireless.tangram.structure.BaseCell
import o.ApiFactory
import o.DefaultEventHandler
import o.DiscoverApi
import o.ReserveDialogHandler
import o.ServiceLocator2
import o.ToastUtils
import shared.ApiCallback

/**
 * The floor lists' taps: the reserve button reserves the coming live (the lists hear it as
 * "contentReserveChange", and the screen shows what follows); any other tap opens as on any
 * discover list.
 */
class FloorEventHandler : DefaultEventHandler() {
    override fun defaultClick(targetView: View, cell: BaseCell<*>, eventType: Int) {
        if (eventType != FloorReserveStatusItemView.RESERVE) {
            super.defaultClick(targetView, cell, eventType)
            return
        }
        val contentId = cell.optStringParam("contentId")
        val request = ApiFactory.create(DiscoverApi::class.java).reserve(mapOf<String, Any>("contentId" to contentId))
        ApiCallback.call(request, object : ApiCallback<com.quavivik.ralnotor.http.model.BaseResponseSingleData<Any>>() {
            override fun onSuccess(result: com.quavivik.ralnotor.http.model.BaseResponseSingleData<Any>, isCache: Boolean) {
                // An answer that arrived but reports failure goes through onFailure, so server
                // refusals and failed requests show the same toast.
                if (!result.isSuccess) {
                    onFailure(result.status, result.message)
                    return
                }
                // EventBusService delivers on a later main-thread turn, so the lists hear the
                // change after showReserveDialog has been called.
                ServiceLocator2.getInstance().getService(EventBusService::class.java)
                        ?.post(BusEvent("contentReserveChange", contentId, 1))
                cell.serviceManager?.getService(ReserveDialogHandler::class.java)?.showReserveDialog(contentId)
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                // A null message shows an empty toast.
                ToastUtils.show(targetView.context, msg ?: "")
            }
        })
    }
}
