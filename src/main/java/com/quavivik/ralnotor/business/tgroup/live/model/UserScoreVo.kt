/*
 * Serializable holder of a user's live score, rank and rank type, defaulting to 1.
 */
package com.quavivik.ralnotor.business.tgroup.live.model

import java.io.Serializable

class UserScoreVo : Serializable {

    /**
     * 直播互动活程中的得分
     */
    var score = 0

    /**
     * 排名
     */
    var rankNum = 0

    /**
     * 排名的类型：1简单数字排名；
     * 2金杯类型
     */
    var rankType = 1
}
