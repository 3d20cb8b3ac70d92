/*
 * Keeps an ordered list of menu beans and builds a new view for each one, with the layout chosen
 * by the bean's integer type: 1 and any unknown type give a plain grid item, 2 a badge item, 3 a
 * bold title, 4 a reminder row and 5 an image banner. Callers fill dataList through addData, read
 * allGridView to get the views, and later use the position, remove and update methods to edit the
 * list. Those edits change only the beans, so views that were already built stay as they are until
 * allGridView is read again.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.widget.bean.BaseMineGridBean
import com.quavivik.ralnotor.widget.bean.MineBannerBean
import com.quavivik.ralnotor.widget.bean.MineGridBadgeBean
import com.quavivik.ralnotor.widget.bean.MineGridBean
import com.quavivik.ralnotor.widget.bean.MineReminderBean
import com.quavivik.ralnotor.widget.bean.MineTittleBean

import util.ClickUtils
import o.DensityUtils2
import o.ImageLoader2
import o.Logger3

class MineGridMenuAdapter(private val mContext: Context) {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /** gridView数据  */
    var dataList: MutableList<BaseMineGridBean> = mutableListOf()

    /**
     * Each read creates a new view for every bean in list order and caches nothing, so two reads
     * give two separate sets of views.
     */
    val allGridView: MutableList<View>
        get() {
            val list = mutableListOf<View>()
            for (bean in dataList){
                list.add(getViewAndInit(bean))
            }
            return list
        }

    /**
     * 初始化
     * @param bean
     * @return 获取view视图(顺便初始化一下)
     */
    private fun getViewAndInit(bean: BaseMineGridBean): View {
        var itemView: View? = null
        // The type code must match the bean's class, because each branch casts with as and a
        // mismatch throws ClassCastException. Type 2 also goes through createGrid, which adds
        // nothing specific to badges; the bean's badgeView is reached through badgeViewList and
        // getBadgeView instead.
        when (bean.type) {
            //默认item
            1 -> itemView = createGrid((bean as MineGridBean))
            //有badge发
            2 -> itemView = createGrid((bean as MineGridBadgeBean))
            //咖柚号标题样式
            3 -> itemView = createGridTitle((bean as MineTittleBean))
            //微信board样式
            4 -> itemView = createGridReminder((bean as MineReminderBean))
            //活动banner的样式
            5 -> itemView = createGridBanner((bean as MineBannerBean))
            else ->
                //默认item
                itemView = createGrid((bean as MineGridBean))
        }

        return itemView
    }


    /**
     * 微信提醒的样式
     */
    private fun createGridReminder(bean: MineReminderBean): View {

        //获取xml
        val reminderView = mLayoutInflater.inflate(R.layout.item_mine_line_reminder, null)
        //提醒语初始化
        val infoTextView = reminderView.findViewById<TextView>(R.id.tv_reminder_info)
        val reminderInfo = bean.reminderText
        // A non-empty string is set first, and a non-zero resource id below then replaces it, so
        // the id wins when the bean has both.
        if (reminderInfo != null && reminderInfo.isNotEmpty()) {
            infoTextView.text = bean.reminderText
        }



        if (bean.reminderTextResId != 0) {
            infoTextView.setText(bean.reminderTextResId)
        }

        //按钮初始化
        val reminderTextView = reminderView.findViewById<TextView>(R.id.tv_reminder)
        //点击事件直接后台绑定好
        reminderTextView.setOnClickListener({ v ->

            Logger3.d("微信提醒点击")
            //坑爹的微信提醒点击
            if (bean.clickListener != null) {
                // The listener is read when the click happens, so a listener assigned to the bean
                // after the view is built still fires; a null listener makes the tap do nothing.
                bean.clickListener!!.onClick(v)
            }
        })
        val reminderActionText = bean.reminderActionText
        // Same rule as the info text: the string is set first, then a non-zero resource id
        // overrides it.
        if (reminderActionText != null && reminderActionText.isNotEmpty()) {
            reminderTextView.text = bean.reminderActionText
        }
        if (bean.reminderActionTextResId != 0) {
            reminderTextView.setText(bean.reminderActionTextResId)
        }

        //设置layoutParams
        val layoutParams1 = ViewGroup.MarginLayoutParams(-1, -2)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes full width, wraps its
        // height and gets a 24dp gap above; the banner and title rows use the same params.
        layoutParams1.topMargin = DensityUtils2.dp2px(24f)
        reminderView.layoutParams = layoutParams1

        return reminderView
    }


    /**
     * 活动banner的样式
     * @param bean 活动banner的样式
     */
    private fun createGridBanner(bean: MineBannerBean): View {

        //获取xml并初始化
        val bannerView = mLayoutInflater.inflate(R.layout.item_mine_line_banner, null, false)
        //设置layoutParams
        val layoutParams1 = ViewGroup.MarginLayoutParams(-1, -2)
        layoutParams1.topMargin = DensityUtils2.dp2px(24f)
        bannerView.layoutParams = layoutParams1

        //图片加载
        val showImg = bannerView.findViewById<ImageView>(R.id.iv_line_banner)
        val imgUrl = bean.imgUrl
        // A null or empty URL starts no load, so the image view keeps whatever its layout gives
        // it.
        if (imgUrl != null && imgUrl.isNotEmpty()) {
            ImageLoader2.loadImage(showImg, bean.imgUrl, R.drawable.img_mine_banner_placeholder, R.drawable.img_mine_banner_placeholder)
        }

        //初始化onClick
        bannerView.setOnClickListener { v ->
            if (bean.clickListener != null) {
                // The whole banner view is clickable and forwards to the bean's listener, which is
                // read at click time.
                bean.clickListener!!.onClick(v)
            }
        }
        return bannerView
    }


    /**
     * 咖柚号标题样式
     * @param bean 咖柚号标题
     * @return
     */
    private fun createGridTitle(bean: MineTittleBean): View {
        // Both the resource id and the string are passed on, so a non-zero id overrides the string
        // in generateTitle.
        return generateTitle(bean.titleResId, bean.title)
    }

    private fun createGrid(bean: MineGridBean): View {
        val mineGridItemView = MineGridItemView(mContext)
        mineGridItemView.iconId = bean.iconId

        //设置tag
        if (bean.nameResId != 0) {
            mineGridItemView.setNameResId(bean.nameResId)
            // The tag is set only for the feedback string resource, which lets a caller find that
            // one item with findViewWithTag.
            if (bean.nameResId == R.string.mine_grid_feedback) {
                mineGridItemView.tag = "feedback"
            }
        }
        var text = bean.name

        // Unlike the reminder row, the name string is applied after the resource id here, so a
        // non-empty string wins over nameResId.
        if (text != null && text.isNotEmpty()) {
            mineGridItemView.nameText = bean.name
        }

        mineGridItemView.showRed = bean.isShowRedDot()

        text = bean.desc
        // desc is assigned even when it is null or empty, so the view always receives the bean's
        // own value.
        mineGridItemView.descText = text

        mineGridItemView.setOnClickListener { v ->
            //快速点击
            if (bean.interceptorFastClick() || !ClickUtils.isFastClick()) {

                // If a validListener exists and its preCheck returns false, its action runs in
                // place of clickListener. With no validListener, or with a preCheck that passes,
                // clickListener runs.
                if (bean.validListener != null && !bean.validListener!!.preCheck()) {
                    bean.validListener!!.action()
                } else {
                    if (bean.clickListener != null) {
                        bean.clickListener!!.onClick(v)
                    }
                }
                // commonListener runs after either branch, so it fires on every tap that gets past
                // the fast-click check.
                if (bean.commonListener != null) {
                    bean.commonListener!!.action()
                }
            }
        }
        return mineGridItemView
    }


    /**
     * 生成左上角标题样式
     * @param resId
     * @param titleStr
     * @return
     */
    private fun generateTitle(resId: Int, titleStr: String?): TextView {

        val gridTitle = TextView(mContext)

        val layoutParams1 = ViewGroup.MarginLayoutParams(-1, -2)

        layoutParams1.topMargin = DensityUtils2.dp2px(24f)
        gridTitle.layoutParams = layoutParams1
        // setTextSize(float) takes scaled pixels, so this is 16sp.
        gridTitle.textSize = 16f
        if (titleStr != null && titleStr.isNotEmpty()) {
            gridTitle.text = titleStr
        }
        // A non-zero resId replaces any string set just above.
        if (resId != 0) {
            gridTitle.setText(resId)
        }
        gridTitle.setTypeface(null, Typeface.BOLD)


        gridTitle.setTextColor(Color.parseColor("#2f3742"))
        return gridTitle
    }


    fun addData(baseMineGridBean: BaseMineGridBean) {
        dataList.add(baseMineGridBean)
    }

    fun addData(i: Int, baseMineGridBean: BaseMineGridBean) {
        // A negative index appends the bean to the end. An index greater than dataList.size throws
        // IndexOutOfBoundsException from MutableList.add.
        if (i < 0) {
            dataList.add(baseMineGridBean)
            return
        }
        dataList.add(i, baseMineGridBean)
    }


    /**
     * 获取嵌入式的badge view
     * @return View
     */
    val badgeViewList: MutableList<View>
        get() {
            val list = mutableListOf<View>()
            val size = dataList.size
            for (i in 0 until size) {
                // Only type 2 beans with a non-null badgeView pass isBadge, which is what lets the
                // !! below succeed.
                if (isBadge(i)) {
                    val o1 = this.dataList[i] as MineGridBadgeBean
                    val badgeView = o1.badgeView!!
                    list.add(badgeView)
                }
            }
            return list
        }


    val badgeViewCount: Int
        get() {
            var num = 0
            val size = dataList.size
            for (i in 0 until size) {
                // Uses the same isBadge filter, so the count always equals the size of
                // badgeViewList.
                if (isBadge(i)) {
                    num++
                }
            }
            return num
        }


    fun isBadge(i: Int): Boolean {
        // i must be a valid index of dataList, or the lookup throws. A type 2 bean with no
        // badgeView counts as not a badge.
        if (dataList[i].type == 2) {
            val o1 = this.dataList[i] as MineGridBadgeBean
            if (o1.badgeView != null) {
                return true
            }
        }
        return false
    }

    fun getBadgeView(i: Int): View {
        // There is no type or null check here, so call isBadge(i) first. A bean that is not a
        // badge bean fails the cast, and a missing badgeView fails the !!.
        val o1 = this.dataList[i] as MineGridBadgeBean
        return o1.badgeView!!
    }

    /**
     * 通过初始化人数的文字来获取对应的下标(主要用通过下标获取view视图来更新item)
     * @param resId
     * @return 返回下标
     */
    fun gridViewByInitTextResId(resId: Int): Int {
        for (bean in dataList) {
            // Only type 1 beans are searched, so a badge bean with the same nameResId is never
            // matched, and -1 means no match. indexOf returns the first bean equal to the match,
            // so two equal beans give the earlier position.
            if (bean.type == 1) {
                val bean1 = bean as MineGridBean
                if (bean1.nameResId == resId) {
                    return dataList.indexOf(bean)
                }
            }
        }
        return -1
    }

    fun setGridRedDot(position: Int, type: Int) {
        //做下范围检查
        if (position < 0 || position >= dataList.size) {
            return
        }
        val baseMineGridBean = dataList[position]
        if (baseMineGridBean.type == 1) {
            val mineGridBean = baseMineGridBean as MineGridBean
            //设置红点类型
            mineGridBean.redDot = type
        }
    }


    fun lastPosition(): Int {
        // Returns -1 when the list is empty.
        return dataList.size - 1
    }


    fun getReminderPosition(): Int {

        val firstPosition = 0

        var reminderPosition = -1

        if (dataList.isNotEmpty() && dataList[firstPosition].type == 4) {
            reminderPosition = 0
        }

        for (bean in dataList) {
            // Each type 4 bean overwrites the result, so the method returns the position of the
            // last reminder, or -1 when there is none. Each position is found with indexOf, which
            // gives the first bean equal to it.
            if (bean.type == 4) {
                reminderPosition = dataList.indexOf(bean)
            }
        }

        return reminderPosition
    }


    fun getBannerPosition(): Int {

        var bannerPosition = -1

        for (bean in dataList) {
            // Same as for the reminder: the last type 5 bean sets the result, or -1 stays when no
            // banner exists.
            if (bean.type == 5) {
                bannerPosition = dataList.indexOf(bean)
            }
        }

        return bannerPosition
    }


    fun removeReminder(): Boolean {

        val reminderPosition = getReminderPosition()
        if (reminderPosition == -1) {
            return false
        }

        // Removes only the one reminder that getReminderPosition picked; any other type 4 beans
        // stay in the list.
        dataList.removeAt(reminderPosition)


        return true

    }

    fun changeBadgeText(position: Int, badgeText: String) {

        // position is not used as an index: it is compared with the nameResId of each type 2 bean.
        for (bean in dataList) {
            if (bean.type != 2) {
                continue
            }

            val mineGridBadgeBean = bean as MineGridBadgeBean
            if (mineGridBadgeBean.nameResId != position) {
                continue
            }

            // A matching bean with no badgeView ends the whole call, so later matches are never
            // visited.
            val badgeView = mineGridBadgeBean.badgeView ?: return
            if (badgeText.isEmpty()) {
                // Empty text hides the badge with INVISIBLE, which keeps its space, and this also
                // stops the loop.
                badgeView.visibility = View.INVISIBLE
                return
            }

            if (badgeView.visibility != View.VISIBLE) {
                badgeView.visibility = View.VISIBLE
            }
            // Only a badge that is a TextView gets the text; any other badge view is just made
            // visible. The loop keeps going afterwards, so every matching bean is updated.
            if (badgeView is TextView) {

                val textView = badgeView as TextView
                if (textView.text != badgeText) {
                    textView.text = badgeText
                }

            }
        }


    }


    fun removeBanner() {

        // Removes the bean that getBannerPosition returns, which is the last type 5 bean, and does
        // nothing when there is none.
        val bannerPosition = getBannerPosition()

        if (bannerPosition == -1) {
            return
        }

        //注意移除
        dataList.removeAt(bannerPosition)

    }

    /**
     * 判断banner是否可以更新
     * @param mineBannerBean banner信息
     * @return true 可以 false 不可以
     */
    fun isCanUpdateBanner(mineBannerBean: MineBannerBean): Boolean {
        val bannerPosition = getBannerPosition()
        //如果没有，则不能更新
        if (bannerPosition == -1) {
            return false
        }

        // The cast expects every type 5 bean to be a MineBannerBean.
        val dataInList = dataList[bannerPosition] as MineBannerBean

        //如果内容不一样，才可以更新
        if (mineBannerBean != dataInList) {
            //将旧数据替换为新数据
            dataList[bannerPosition] = mineBannerBean

            // The beans are compared with equals. When they differ, the new bean replaces the old
            // one in dataList before true is returned; no view is rebuilt here.
            return true
        }
        return false
    }

    fun isCanUpdateReminder(mineReminderBean: MineReminderBean): Boolean {

        // Same flow as isCanUpdateBanner, applied to the reminder that getReminderPosition finds:
        // it returns false when there is no reminder or the beans are equal, and otherwise
        // replaces the list entry and returns true.
        val reMinderPosition = getReminderPosition()
        //如果没有，则不能更新
        if (reMinderPosition == -1) {
            return false
        }

        val dataInList = dataList[reMinderPosition] as MineReminderBean

        //如果内容不一样，才可以更新
        if (mineReminderBean != dataInList) {
            //将旧数据替换为新数据
            dataList[reMinderPosition] = mineReminderBean
            return true
        }

        return false
    }

}
