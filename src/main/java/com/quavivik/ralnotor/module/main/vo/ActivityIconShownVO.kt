package com.quavivik.ralnotor.module.main.vo

import java.io.Serializable

/** 交互入口图标是否显示信息 */
class ActivityIconShownVO : Serializable {

    /** 是否显示 */
    var isShow: Int? = null
}
