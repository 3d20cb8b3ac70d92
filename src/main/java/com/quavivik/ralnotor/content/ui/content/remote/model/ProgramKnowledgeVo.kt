package com.quavivik.ralnotor.content.ui.content.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 知识图谱
class ProgramKnowledgeVo : Serializable {

    // 是否已点击
    var clicked = false

    // 知识点的内容
    @SerializedName("content")
    var content: String? = null

    // 知识点的id
    @SerializedName("knowledgeId")
    var knowledgeId: Int = 0

    // 知识点的文本
    @SerializedName("label")
    var label: String? = null

    // 知识点所在的时间位置
    @SerializedName("position")
    var position: Int = 0
}
