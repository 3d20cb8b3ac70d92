package common

import android.content.Context
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.tmall.wireless.tangram.core.service.ServiceManager
import com.tmall.wireless.tangram.dataparser.concrete.PojoAdapterBuilder
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONObject

/**
 * Builds a list's adapter and offers itself to the list's cells, so that a tap on a cell tells the
 * listener the type of the card it lies in and the cell's data.
 */
class CardClickSupport : PojoAdapterBuilder() {

    interface OnCardClickListener {
        fun onCardClick(cardType: String, cellData: JSONObject)
    }

    private var listener: OnCardClickListener? = null

    fun setOnCardClickListener(listener: OnCardClickListener?) {
        this.listener = listener
    }

    override fun newAdapter(context: Context, layoutManager: VirtualLayoutManager, serviceManager: ServiceManager): PojoGroupBasicAdapter {
        serviceManager.register(CardClickSupport::class.java, this)
        return super.newAdapter(context, layoutManager, serviceManager)
    }

    fun onClick(cell: BaseCell<*>) {
        listener?.onCardClick(cell.parent?.stringType ?: "", cell.extras ?: JSONObject())
    }
}
