/*
 * Shows a full-screen list where the user picks one view permission and one reply permission for a
 * comment, then returns both choices as enum names to the caller. start packs the current and
 * allowed statuses into the launch intent, and onCreate calls refreshBottomBar to parse them into
 * the shared items list before SettingAdapter is built over that same list. Row taps come back
 * through the adapter's click block, which moves the check mark inside one section and updates
 * viewStatus or replyStatus. The done button rejects two combinations with a toast; otherwise it
 * sets RESULT_OK and finishes with a slide-out animation.
 */
package com.quavivik.ralnotor.comment.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.comment.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.GroupOpenTypeCodes
import o.ToastUtils

/**
 * 编辑评论里面的权限设置
 */
class PermissionsSettingActivity : AbstractActivity() {

    /**
     * Flat list of section headers and choice rows; the adapter holds this same instance, so
     * changing isChecked here shows up after notifyDataSetChanged.
     */
    private var items: MutableList<SettingItem> = mutableListOf()

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SettingAdapter

    /**
     * Both statuses start as PUBLIC but are overwritten from the intent extras in refreshBottomBar
     * before any row is built.
     */
    private var viewStatus = RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC
    private var replyStatus =
        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.cc_comment_permissions_setting)
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        // Must run before the adapter is created, because it fills items and sets the two statuses
        // that decide which rows start checked.
        refreshBottomBar()
        // groupType tells the two sections apart: view rows keep the default VIEW_TYPE_GROUP_ALT
        // and reply rows use VIEW_TYPE_CHILD_ALT. The filter is needed because both enums have a
        // PUBLIC name, so matching on itemType alone would touch both sections.
        mAdapter = SettingAdapter(items) {
            if (it.groupType == SettingAdapter.VIEW_TYPE_GROUP_ALT) {
                // Example: viewStatus is PUBLIC and the PRIVATE_ONLY_MEMBERS row is tapped. The
                // PUBLIC view row is unchecked, the tapped row is checked, and viewStatus becomes
                // PRIVATE_ONLY_MEMBERS. Tapping the row that is already selected changes nothing.
                if (it.itemType != viewStatus.name) {
                    items.forEach { item ->
                        if (item.groupType == SettingAdapter.VIEW_TYPE_GROUP_ALT) {
                            if (item.itemType == viewStatus.name) {
                                item.isChecked = false
                            }
                            if (item.itemType == it.itemType) {
                                item.isChecked = true
                            }
                        }
                    }
                    viewStatus =
                        RichTextEditorIntentOption.RichTextEditorArticleViewStatus.valueOf(it.itemType)
                }
            } else {
                // Same single-choice update for the reply section, keyed on replyStatus.
                if (it.itemType != replyStatus.name) {
                    items.forEach { item ->
                        if (item.groupType == SettingAdapter.VIEW_TYPE_CHILD_ALT) {
                            if (item.itemType == replyStatus.name) {
                                item.isChecked = false
                            }
                            if (item.itemType == it.itemType) {
                                item.isChecked = true
                            }
                        }
                    }
                    replyStatus =
                        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.valueOf(it.itemType)
                }
            }
            // Runs on every tap, including taps on the row that is already selected, and rebinds
            // all rows so the check icons match isChecked.
            mAdapter.notifyDataSetChanged()
        }
        mRecyclerView.adapter = mAdapter

        findViewById<View>(R.id.left_back).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.right_done).setOnClickListener {
            // A view status limited to members or to the author cannot be paired with public
            // replies. Either pairing shows the error toast and keeps the screen open with nothing
            // returned.
            if (viewStatus == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS &&
                replyStatus == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC
            ) {
                ToastUtils.show(this, getString(R.string.cc_comment_permissions_setting_error))
            } else if (viewStatus == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_AUTHOR &&
                replyStatus == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC
            ) {
                ToastUtils.show(this, getString(R.string.cc_comment_permissions_setting_error))
            } else {
                // The result carries enum names, not enum values, under keys from
                // GroupOpenTypeCodes; the caller must parse them with the matching valueOf.
                setResult(Activity.RESULT_OK, Intent().also {
                    it.putExtra(GroupOpenTypeCodes.Companion.viewStatusResultKey(), viewStatus.name)
                    it.putExtra(GroupOpenTypeCodes.Companion.replyStatusResultKey(), replyStatus.name)
                })
                finish()
            }
        }
    }

    /**
     * Overridden so every exit, both back and done, plays the slide-to-bottom animation that
     * mirrors the entry animation used in start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.cc_comment_anim_intent_nothing, R.anim.cc_comment_anim_intent_out_to_bottom)
    }

    private fun refreshBottomBar() {
        // valueOf needs an exact enum constant name, so the launch intent must carry a valid
        // current status; an unknown name throws IllegalArgumentException and onCreate fails.
        intent.getStringExtra(KEY_CURRENT_VIEW_STATUS).also {
            viewStatus = RichTextEditorIntentOption.RichTextEditorArticleViewStatus.valueOf(it)
        }
        intent.getStringExtra(KEY_CURRENT_REPLY_VIEW_STATUS).also {
            replyStatus = RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.valueOf(it)
        }

        // Rows follow the order of the allowed-status array, and mapNotNull drops any name that
        // matches no case. A missing array gives an empty section, but its header is still added
        // below.
        val viewItems = intent.getStringArrayExtra(KEY_AVAILABLE_VIEW_STATUS)?.mapNotNull {
            when (it) {
                RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.name -> {
                    // View rows pass no groupType, so they take the default VIEW_TYPE_GROUP_ALT,
                    // which the click block reads as the view section.
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_view_public),
                        isGroup = false, isChecked = viewStatus == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC,
                        itemType = RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.name
                    )
                }
                RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS.name -> {
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_view_group_member_only),
                        isGroup = false, isChecked = viewStatus == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS,
                        itemType = RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_MEMBERS.name
                    )
                }
                RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_AUTHOR.name -> {
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_view_private_author_only),
                        isGroup = false, isChecked = viewStatus == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_AUTHOR,
                        itemType = RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PRIVATE_ONLY_AUTHOR.name
                    )
                }
                else -> null
            }
        }?.toList() ?: emptyList()

        val replyItems = intent.getStringArrayExtra(KEY_AVAILABLE_REPLY_VIEW_STATUS)?.mapNotNull {
            when (it) {
                RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.name -> {
                    // Reply rows pass their arguments by position: groupType VIEW_TYPE_CHILD_ALT,
                    // isGroup false, isChecked, then itemType.
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_reply_public),
                        SettingAdapter.VIEW_TYPE_CHILD_ALT, false, replyStatus == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC,
                        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.name
                    )
                }
                RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.name -> {
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_reply_member_only),
                        SettingAdapter.VIEW_TYPE_CHILD_ALT, false, replyStatus == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS,
                        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.name
                    )
                }
                RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.name -> {
                    SettingItem(
                        getString(R.string.cc_comment_permissions_setting_item_child_reply_close),
                        SettingAdapter.VIEW_TYPE_CHILD_ALT, false, replyStatus == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE,
                        RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.name
                    )
                }
                else -> null
            }
        }?.toList() ?: emptyList()
        // Final order, for example with two allowed view statuses and two reply statuses: 0 view
        // header, 1 and 2 view rows, 3 reply header, 4 and 5 reply rows. Headers carry groupType
        // only as a label; they never receive clicks.
        items.add(
            SettingItem(
                getString(R.string.cc_comment_permissions_setting_item_group_view),
                SettingAdapter.VIEW_TYPE_GROUP_ALT, isGroup = true
            )
        )
        items.addAll(viewItems)
        items.add(
            SettingItem(
                getString(R.string.cc_comment_permissions_setting_item_group_reply),
                SettingAdapter.VIEW_TYPE_CHILD_ALT, isGroup = true
            )
        )
        items.addAll(replyItems)
    }

    /**
     * Binds SettingItem rows into two layouts: headers use GroupViewHolder and choices use
     * ChildViewHolder. Only choice rows forward taps to clcikBlock.
     */
    class SettingAdapter(
        val dataList: List<SettingItem>,
        val clcikBlock: (SettingItem) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            const val VIEW_TYPE_GROUP = 0
            const val VIEW_TYPE_CHILD = 1

            /**
             * The aliases equal 0 and 1. They tag which section an item belongs to, while isGroup
             * alone picks the layout in getItemViewType.
             */
            const val VIEW_TYPE_GROUP_ALT = VIEW_TYPE_GROUP
            const val VIEW_TYPE_CHILD_ALT = VIEW_TYPE_CHILD

        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Any view type other than VIEW_TYPE_GROUP falls back to the child layout.
            if (i == VIEW_TYPE_GROUP) {
                return GroupViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(
                            R.layout.cc_comment_permissions_item_group, viewGroup, false
                        )
                )
            } else {
                return ChildViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(
                            R.layout.cc_comment_permissions_item_child, viewGroup, false
                        )
                )
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header rows get a title only and no click listener, so tapping a header never
            // reaches clcikBlock.
            if (holder is GroupViewHolder) {
                holder.titleView?.text = dataList[position].title
            } else if (holder is ChildViewHolder) {
                holder.titleView?.text = dataList[position].title
                // GONE rather than INVISIBLE, so an unchecked row takes no space for the icon.
                if (dataList[position].isChecked) {
                    holder.checkedView?.visibility = View.VISIBLE
                } else {
                    holder.checkedView?.visibility = View.GONE
                }
                // The listener reads dataList at the bound position and passes the item itself, so
                // the activity can mutate its isChecked in place.
                holder.itemView.setOnClickListener {
                    clcikBlock.invoke(dataList[position])
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The layout depends only on isGroup; groupType plays no part in choosing a view type.
            return if (dataList[position].isGroup) {
                VIEW_TYPE_GROUP
            } else {
                VIEW_TYPE_CHILD
            }
        }

        /**
         * 组 ViewHolder
         */
        class GroupViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
            /**
             * Nullable because the holder accepts a nullable view; binding uses safe calls and
             * skips a missing view.
             */
            val titleView: TextView? = view?.findViewById<TextView>(R.id.group_title)
        }

        /**
         * 子 ViewHolder
         */
        class ChildViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
            val titleView: TextView? = view?.findViewById<TextView>(R.id.item_title)
            val checkedView: ImageView? = view?.findViewById<ImageView>(R.id.item_checked)
        }
    }

    /**
     * One row of the list. Headers set isGroup true and keep isChecked false. For choice rows,
     * itemType holds the enum constant name that the click block passes to valueOf.
     */
    data class SettingItem(
        val title: String,
        val groupType: Int = SettingAdapter.VIEW_TYPE_GROUP_ALT,
        val isGroup: Boolean = false,
        var isChecked: Boolean = false,
        val itemType: String = ""
    )

    companion object {
        /**
         * Private extra keys shared only by start and refreshBottomBar; the two sides must use the
         * same keys.
         */
        private const val KEY_CURRENT_VIEW_STATUS = "view_status"
        private const val KEY_CURRENT_REPLY_VIEW_STATUS = "reply_view_status"
        private const val KEY_AVAILABLE_REPLY_VIEW_STATUS = "available_REPLY_VIEW_STATUS"
        private const val KEY_AVAILABLE_VIEW_STATUS = "available_VIEW_STATUS"

        /**
         * Enums are sent as their name strings, so refreshBottomBar can rebuild them with valueOf.
         */
        fun start(
            context: Context,
            availableViewStatus: List<RichTextEditorIntentOption.RichTextEditorArticleViewStatus>,
            currentViewStatus: RichTextEditorIntentOption.RichTextEditorArticleViewStatus,
            availableReplyViewStatus: List<RichTextEditorIntentOption.RichTextEditorArticleReplyStatus>,
            currentReplyViewStatus: RichTextEditorIntentOption.RichTextEditorArticleReplyStatus
        ) {
            val intent = Intent(context, PermissionsSettingActivity::class.java).also {
                it.putExtra(KEY_CURRENT_VIEW_STATUS, currentViewStatus.name)
                it.putExtra(KEY_AVAILABLE_VIEW_STATUS,
                    availableViewStatus.map {it.name}.toTypedArray() )
                it.putExtra(KEY_CURRENT_REPLY_VIEW_STATUS, currentReplyViewStatus.name)
                it.putExtra(KEY_AVAILABLE_REPLY_VIEW_STATUS,
                    availableReplyViewStatus.map {it.name}.toTypedArray() )
            }
            // Only an Activity context can receive the result, via the request code from
            // GroupOpenTypeCodes. It also plays the slide-up entry animation.
            if (context is Activity) {
                context.startActivityForResult(intent, GroupOpenTypeCodes.Companion.permissionsSettingRequestCode())
                context.overridePendingTransition(R.anim.cc_comment_anim_intent_translate_bottom_in, R.anim.cc_comment_anim_intent_nothing)
            } else {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and in
                // this case no result returns to the caller.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
