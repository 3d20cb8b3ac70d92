/*
 * Shows the member list for a discussion group as an overlay. A blank spacer at the top and a
 * close icon both hide it, and a RecyclerView backed by DiscussMemberAdapter lists the members.
 * The layout starts GONE. show sets the spacer height and makes the layout visible, and
 * setMemberList passes the data to the adapter together with whether the list is currently on
 * screen.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.content.Context
import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.quavivik.ralnotor.live.R

import o.Logger3
import common.DiscussMemberInfo
import common.DiscussMemberAdapter

/**
 * 语音讨论组成员列表容器
 */
class DiscussMemberLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Tag used for this class's log lines.
     */
    private val TAG = "DiscussMemberListView"

    private lateinit var mBlankClose: View

    private lateinit var mIvClose: ImageView
    private lateinit var mRvList: RecyclerView
    private val memberAdapter = DiscussMemberAdapter()

    init {
        inflate(context, R.layout.live_discuss_member_list, this)
        orientation = VERTICAL
        // Stays hidden until show is called; either close target hides it again.
        visibility = View.GONE
        bindViews()
    }

    private fun bindViews() {
        mBlankClose = findViewById(R.id.live_v_discuss_member_close)
        mIvClose = findViewById(R.id.live_iv_discuss_member_list_close)
        mRvList = findViewById(R.id.live_rv_discuss_member_lis)
        mBlankClose.setOnClickListener {
            visibility = View.GONE
        }
        mIvClose.setOnClickListener {
            visibility = View.GONE
        }
        mRvList.adapter = memberAdapter
    }

    /**
     * 展示人员列表
     */
    fun show(viewHeight: Float, isMirror: Boolean) {
        // The spacer height is set before the layout becomes visible, so the list takes the space
        // left below it.
        mBlankClose.layoutParams.height = computeHeight(viewHeight)
        visibility = View.VISIBLE
        memberAdapter.setMirror(isMirror)
    }

    /**
     * 设置人员列表数据
     */
    fun setMemberList(memberList: List<DiscussMemberInfo>) {
        // Tells the adapter whether the list is on screen at the moment the data arrives.
        val isVisible = (visibility == View.VISIBLE)
        memberAdapter.setMemberList(memberList, isVisible)
    }

    fun setGroupId(groupId: Long) {
        memberAdapter.setGroupId(groupId)
    }

    /**
     * 计算顶部占位 View 的高度
     */
    private fun computeHeight(viewHeight: Float): Int {
        Logger3.d(TAG, "viewX $viewHeight")
        // A non-positive height falls back to 33% of the display height, so a 1920px display gives
        // a 633px spacer. A positive height is truncated, so 540.7 becomes 540.
        return if (viewHeight <= 0) {
            // 未传入有效高度时，取屏幕高度的 0.33
            val xy = Point()
            with(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
                this.defaultDisplay.getSize(xy)
            }
            (xy.y * 0.33).toInt()
        } else {
            viewHeight.toInt()
        }
    }

    /**
     * 更新成员数据
     */
    fun updateMember(memberInfo: DiscussMemberInfo) {
        memberAdapter.updateMember(memberInfo)
    }
}
