package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model

import com.quavivik.ralnotor.http.model.BaseResponseData

/**
 * A page of a rank list, and whether another follows.
 */
class RankListResult : BaseResponseData() {
    var data = Data()

    class Data {
        var items: List<RankItemVO> = emptyList()
        var isMorePage = false
    }
}
