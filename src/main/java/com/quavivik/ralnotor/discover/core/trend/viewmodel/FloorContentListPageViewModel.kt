package com.quavivik.ralnotor.discover.core.trend.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import o.ApiFactory
import o.DiscoverApi
import o.NavigateImageData
import org.json.JSONObject
import shared.ApiCallback

/**
 * A floor list's pages (one model per page of the list's screen, by its rank type): each answer as
 * (success, why it loaded, data with "cards" and "nextPage"), and the image the screen's bar shows
 * on the right, for the screen and floor that asked.
 */
class FloorContentListPageViewModel : ViewModel() {
    val loadResult = MutableLiveData<Triple<Boolean, RefreshStatus, JSONObject?>>()
    private val rightImage = MutableLiveData<NavigateImageData>()

    fun rightImageData(): LiveData<NavigateImageData> = rightImage

    fun loadFloorContent(ownerHash: Int, status: RefreshStatus, floorType: String, floorId: String, offset: Int,
                         rankType: String, ruleType: String) {
        val request = ApiFactory.create(DiscoverApi::class.java).getFloorList(floorType, floorId, offset, rankType, ruleType)
        ApiCallback.call(request.map { JSONObject(it.string()) }, object : ApiCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject, isCache: Boolean) {
                val data = result.optJSONObject("data")
                if (result.optInt("status", -1) != 0 || data == null) {
                    onFailure(result.optInt("status"), result.optString("message"))
                    return
                }
                loadResult.value = Triple(true, status, data)
                data.optJSONObject("rightImage")?.let {
                    rightImage.value = NavigateImageData(ownerHash, floorId, it.optString("imageUrl"), it.optString("link"))
                }
            }

            override fun onFailure(errorCode: Int?, msg: String?) {
                loadResult.value = Triple(false, status, null)
            }
        })
    }

    companion object {
        fun of(activity: FragmentActivity, key: String): FloorContentListPageViewModel {
            return ViewModelProviders.of(activity).get(key, FloorContentListPageViewModel::class.java)
        }
    }
}
