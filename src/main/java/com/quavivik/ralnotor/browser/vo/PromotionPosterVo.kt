package com.quavivik.ralnotor.browser.vo

import com.quavivik.js.BaseJSModelData

/**
 * Every field is nullable and starts null, so readers must handle any value that was never set.
 */
class PromotionPosterVo : BaseJSModelData {

    var avatar:String? = null//头像
    var name:String? = null//名称
    var businessType:Int? = null//商品类型
    var businessId:Long? = null//业务id
    var productId:Long? = null //商品ID
    var distributionType:Int? = null //推广方式
    var needShowShare:Boolean? = null //分享按钮是否需要提前显示
    var unitPrice:Double? = null   // 单价
    var currentPrice:Double? = null // 优惠价
    var beginTime:String? = null // 开始日期
    var endTime:String? = null //结束日期
    var ratio:Double? = null // 佣金比例
    var promoteEarnPrice:Double? = null // 推广收益
    var promotePower:Int? = null //推广力
}
