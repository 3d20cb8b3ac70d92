package o

import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelCardsWrapper
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import shared.ApiCallback

/** The answer of a channel's request: the channel as loaded (a ChannelCardsWrapper), or the error. */
interface DataCallback {
    fun onSuccess(result: Any?, isLocal: Boolean)

    fun onError(errorCode: Int?, errorMessage: String?)
}

/** Hears a channel page's title once its floors have loaded. */
interface ChannelTitleListener {
    fun onTitleReceived(title: String?)
}

/** Hears whether a channel page's load went well. */
interface ChannelListener {
    fun onLoadFinished(isSuccess: Boolean)
}

/**
 * Loads a channel from the server: its floors (the first ones, then those whose ids the last
 * answer named, added to the channel loaded so far), then its content list a page at a time.
 */
object ChannelDataSource {
    private const val CONTENT_SECTION = "channel_content"

    fun loadFloors(channelId: String, channelName: String, nextFloorIds: String, current: ChannelCardsWrapper?, callback: DataCallback) {
        call(api().getChannelFloors(channelId, nextFloorIds), callback) { data ->
            val wrapper = current ?: ChannelCardsWrapper()
            val cards = data.optJSONArray("cards") ?: JSONArray()
            for (i in 0 until cards.length()) {
                wrapper.cards.put(cards.get(i))
            }
            wrapper.channelBasicInfo = ChannelCardsWrapper.ChannelBasicInfo(
                    data.optJSONObject("channelBasicInfo")?.optString("channelName") ?: channelName)
            val index = data.optJSONArray("floorIndexList") ?: JSONArray()
            wrapper.floorIndexList = (0 until index.length()).map { index.optString(it) }
            wrapper.nextFloorIds = data.optString("nextFloorIds")
            wrapper.isLoadFloorFinish = wrapper.nextFloorIds.isNullOrEmpty()
            wrapper
        }
    }

    /**
     * A page of the content list from the channel's cursor. The answer's cursor is the one asked
     * with: a first page ("0") comes as the floors and a content section holding the page, a later
     * one as the page's cells alone; the channel's cursor moves on to the next page.
     */
    fun loadContent(channelId: String, timeline: String?, current: ChannelCardsWrapper?, callback: DataCallback) {
        val asked = if (timeline.isNullOrEmpty()) "0" else timeline
        call(api().getChannelContent(channelId, asked), callback) { data ->
            val items = data.optJSONArray("items") ?: JSONArray()
            val result = ChannelCardsWrapper()
            result.loadContentListTimeline = asked
            result.isLoadContentListFinish = !data.optBoolean("hasMore")
            if (asked == "0") {
                val cards = JSONArray(current?.cards?.toString() ?: "[]")
                cards.put(JSONObject().put("type", "container-oneColumn").put("id", CONTENT_SECTION).put("items", items))
                result.cards = cards
            } else {
                result.cards = items
            }
            current?.loadContentListTimeline = data.optString("timeline")
            current?.isLoadContentListFinish = result.isLoadContentListFinish
            result
        }
    }

    private fun api() = ApiFactory.create(DiscoverApi::class.java)

    private fun call(request: Observable<ResponseBody>, callback: DataCallback, parse: (JSONObject) -> ChannelCardsWrapper) {
        ApiCallback.call(request.map { JSONObject(it.string()) }, object : ApiCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject, isCache: Boolean) {
                if (result.optInt("status", -1) == 0) {
                    callback.onSuccess(parse(result.optJSONObject("data") ?: JSONObject()), false)
                } else {
                    callback.onError(result.optInt("status"), result.optString("message"))
                }
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                callback.onError(errorCode, msg)
            }
        })
    }
}
