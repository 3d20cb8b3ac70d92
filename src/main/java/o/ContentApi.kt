/*
 * Declares the group recommendation endpoint. Its companion fetches an office channel page from
 * DiscoverApi and turns the raw JSON body into a ChannelContentCardWrapper. The parsed object must
 * have status 0 and a data object before the caller's callback gets a result. TabTracker
 * separately reports each tab switch through EventTracker2.
 */
package o

import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramRecommendListVo
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelContentCardWrapper
import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Query
import shared.ApiCallback

/**
 * The content server's calls: the programs a group recommends, and the office channels' pages.
 */
interface ContentApi {
    @GET("api/group/recommend")
    fun getRecommend(@Query("groupId") groupId: Long, @Query("page") page: Int): Observable<BaseResponseSingleData<ProgramRecommendListVo>>

    companion object {
        fun fetchContent(channelId: String, contentType: String, type: String, page: Int, lastId: String,
                         callback: ApiCallback<ChannelContentCardWrapper>) {
            val request = ApiFactory.create(DiscoverApi::class.java).getOfficeContent(channelId, contentType, type, page, lastId)
            // The body is read as a string and parsed inside map. Malformed JSON therefore makes
            // map throw, which errors the request stream instead of reaching onSuccess.
            ApiCallback.call(request.map { JSONObject(it.string()) }, object : ApiCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject, isCache: Boolean) {
                    val data = result.optJSONObject("data")
                    // A missing status reads as -1 and fails. A status-0 body with no data object
                    // also fails, and both cases are handed to this object's own onFailure, which
                    // forwards them to the caller.
                    if (result.optInt("status", -1) != 0 || data == null) {
                        onFailure(result.optInt("status"), result.optString("message"))
                        return
                    }
                    // A missing topCards or cards becomes an empty array and a missing isMorePage
                    // becomes false, so the wrapper gets no null arrays. isCache is passed through
                    // unchanged.
                    callback.onSuccess(ChannelContentCardWrapper(data.optJSONArray("topCards") ?: JSONArray(),
                            data.optJSONArray("cards") ?: JSONArray(), data.optBoolean("isMorePage")), isCache)
                }

                override fun onFailure(errorCode: Int?, msg: String?) {
                    callback.onFailure(errorCode, msg)
                }
            })
        }
    }
}

/** The office channel's tab switches. */
class TabTracker private constructor() {
    /** A switch of the channel's tab: its content category, the tab ("hot", "new") and how ("slide", "touch"). */
    fun track(context: android.content.Context, channelId: String, category: String, tab: String, gesture: String) {
        // Each call sends one discover_office_tab_switch event carrying all four fields.
        EventTracker2.getInstance().start(context, "discover_office_tab_switch").put("channelId", channelId)
                .put("category", category).put("tab", tab).put("gesture", gesture).send()
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        val instance = TabTracker()
    }
}
