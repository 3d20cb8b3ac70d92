/*
 * The first page's answer fills a queue of floor ids, and each further page takes the id at its
 * head and asks for that floor alone, counting pages as it goes. Both kinds of request go through
 * call, which parses the body as JSON and lets only a status of 0 reach the success branch;
 * anything else reaches the callback as an error object. The liked tags are read when the first
 * page is asked for and the callback when an answer arrives, so with no callback set answers are
 * dropped.
 */
package common

import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy
import io.reactivex.Observable
import o.ApiFactory
import o.DiscoverApi
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import shared.ApiCallback

/**
 * Loads the recommend page: its first page for the liked tags, then one floor per further page.
 * A pull to refresh or a further page asked for while a request is out is dropped; the page ends
 * a request with setLoading(false), the first page's answer ends it here.
 */
class RecommendDataController {

    interface Callback {
        fun onContentListLoaded(jsonObject: JSONObject)

        fun onMoreContentListLoaded(jsonObject: JSONObject)

        fun onFloorListLoaded(jsonObject: JSONObject)

        fun onFloorLoaded(jsonObject: JSONObject, hasMore: Boolean)

        fun onDataError(errorDescJSONObject: JSONObject)

        fun onLoadMoreContentListError(errorDescJSONObject: JSONObject)
    }

    private var callback: Callback? = null
    private var likeTagIds = ""
    private var page = 1
    private var loading = false
    private val floorIds = ArrayList<String>()

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setLikeTagIds(likeTagIds: String) {
        this.likeTagIds = likeTagIds
    }

    /** The pages loaded: 1 for the first, one more per floor. */
    fun getPage(): Int = page

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun loadContentList(status: RefreshStatus) {
        // An INIT load is never dropped, even while another request is out.
        if (loading && status != RefreshStatus.INIT) {
            return
        }
        loading = true
        if (status == RefreshStatus.LOAD_MORE) {
            loadNextFloor()
        } else {
            // Any status but LOAD_MORE reloads the first page and starts the floor queue over.
            call(api().getRecommend(1, likeTagIds), { json ->
                page = 1
                floorIds.clear()
                // A missing data or floorIds leaves the queue empty, so the next further page ends
                // the list.
                val ids = json.optJSONObject("data")?.optJSONArray("floorIds") ?: JSONArray()
                for (i in 0 until ids.length()) {
                    floorIds.add(ids.optString(i))
                }
                loading = false
                callback?.onContentListLoaded(json)
            }, { error -> callback?.onDataError(error) })
        }
    }

    private fun loadNextFloor() {
        // With no floors left the page gets an empty items list and hasMore false without a
        // request, and loading stays set until the page clears it.
        if (floorIds.isEmpty()) {
            callback?.onFloorLoaded(JSONObject().put("items", JSONArray()), false)
            return
        }
        // The head id is removed only once its floor arrives, so a failed floor is asked for again
        // next time. E.g. with ids [a, b] the first further page loads a (page 2, hasMore true)
        // and the next loads b (page 3, hasMore false).
        call(api().getRecommendFloor(floorIds[0]), { json ->
            floorIds.removeAt(0)
            page++
            callback?.onFloorLoaded(json.optJSONObject("data") ?: JSONObject(), floorIds.isNotEmpty())
        }, { error -> callback?.onLoadMoreContentListError(error) })
    }

    private fun api() = ApiFactory.create(DiscoverApi::class.java)

    private fun call(request: Observable<ResponseBody>, success: (JSONObject) -> Unit, failure: (JSONObject) -> Unit) {
        ApiCallback.call(request.map { JSONObject(it.string()) }, object : ApiCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject, isCache: Boolean) {
                // A missing status reads as -1 and fails, and is then reported with code 0,
                // optInt's default. A cached answer is handled like one from the network.
                if (result.optInt("status", -1) == 0) {
                    success(result)
                } else {
                    onFailure(result.optInt("status"), result.optString("message"))
                }
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                // Every error reaches the page as JSON with NETWORK_ONLY's ordinal as cachePolicy,
                // the code (-1 when there is none) and the message (empty when there is none).
                failure(JSONObject().put("cachePolicy", CachePolicy.NETWORK_ONLY.ordinal)
                        .put("code", errorCode ?: -1).put("message", msg ?: ""))
            }
        })
    }
}
