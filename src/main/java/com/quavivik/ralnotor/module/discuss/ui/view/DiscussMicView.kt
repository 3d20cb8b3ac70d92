/*
 * Draws one speaker in the mic list: an avatar, a name cut to six characters, and a volume icon.
 * Each instance registers itself in its constructor as an observer of the media proxy's live event
 * observable. On event type 25 it picks one of eleven icons from its user's volume. setGroupId and
 * setHideUserNameByPrivacy only store values; bindUserInfo reads them when it builds the name.
 */
package com.quavivik.ralnotor.module.discuss.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralnotor.module.discuss.AvatarItem
import com.ralnotor.module.discuss.DiscussUserInfo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.widget.CircleImageViewV3

import java.util.Observable
import java.util.Observer

import o.DensityUtils
import o.ImageLoader2
import o.AccountSdk
import o.GroupMembership
import common.LiveEvent2
import o.ProxyFactory
import common.TextUtils2
import o.UserNameFormatter

class DiscussMicView : RelativeLayout, Observer {

    private val avatarView: CircleImageViewV3
    private val nameView: TextView
    private val volumeView: ImageView

    /**
     * Eleven icons, indexed by volume / 10 over the clamped range 0 to 100.
     */
    private val volumeIcons = listOf(
            R.drawable.discuss_mic_volume_00,
            R.drawable.discuss_mic_volume_01,
            R.drawable.discuss_mic_volume_02,
            R.drawable.discuss_mic_volume_03,
            R.drawable.discuss_mic_volume_04,
            R.drawable.discuss_mic_volume_05,
            R.drawable.discuss_mic_volume_06,
            R.drawable.discuss_mic_volume_07,
            R.drawable.discuss_mic_volume_08,
            R.drawable.discuss_mic_volume_09,
            R.drawable.discuss_mic_volume_10
    )

    /**
     * Target avatar size in pixels that pickAvatar matches against.
     */
    private val avatarSize = DensityUtils.dp2px(context, 40f)

    /**
     * constructor
     */
    @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(ctx, attrs, defStyleAttr) {
        LayoutInflater.from(ctx).inflate(R.layout.discuss_single_mic, this)
        avatarView = findViewById(R.id.discuss_mic_head)
        nameView = findViewById(R.id.discuss_mic_name)
        volumeView = findViewById(R.id.discuss_mic_volume)

        // The registration lasts until clearState on the panel removes all observers from this
        // observable.
        ProxyFactory.getInstance().getMediaProxy().getLiveEventObservable().addObserver(this)
    }

    /**
     * Stays 0 until the view is bound, and is the key used to look up this view's volume in
     * update.
     */
    private var userId: Int = 0
    private var groupId: Long = 0
    private var hideUserName: Boolean = false

    fun bindUserInfo(userInfo: DiscussUserInfo) {
        userId = userInfo.userId
        ImageLoader2.loadImage(avatarView, pickAvatar(userInfo.avatars)?.avatar)
        val isInGroup = GroupMembership.membership.isMember(groupId, userId.toLong())
        // The name is hidden only when all three conditions hold: the user is not the current
        // account, the privacy flag is on, and the user is not a member of the group.
        val hideName = userId.toLong() != AccountSdk.getInstance().getUserId() && hideUserName && !isInGroup
        val name = UserNameFormatter.formatName(userInfo.userId.toLong(), userInfo.account, userInfo.nick, "", userInfo.gnick, hideName)
        nameView.text = TextUtils2.truncate(name, 6)
    }

    /**
     * Returns an exact size match if there is one, otherwise the nearest size; the strict
     * comparison keeps the first entry on a tie, and an empty list gives null. Example: for a
     * 120px target with sizes 100 and 150, the differences are 20 and 30, so 100 is chosen.
     */
    private fun pickAvatar(avatars: List<AvatarItem>): AvatarItem? {
        for (avatar in avatars) {
            if (avatar.size == avatarSize) {
                return avatar
            }
        }

        var avatar: AvatarItem? = null
        var deltaSize = Int.MAX_VALUE
        for (index in avatars.indices) {
            val temp: AvatarItem = avatars[index]
            val delta = Math.abs(temp.size - avatarSize)
            if (deltaSize > delta) {
                deltaSize = delta
                avatar = temp
            }
        }
        return avatar
    }

    override fun update(observable: Observable?, o: Any?) {
        if (observable is LiveEvent2) {
            if (observable.getEventType() == 25) { // 音量变化通知
                val paramArray = o
                // A null payload, or one that is not a SparseIntArray, is treated as an empty map,
                // so the volume reads 0 and the 00 icon is shown.
                val volumes = if (paramArray == null || paramArray !is SparseIntArray) {
                    SparseIntArray()
                } else {
                    paramArray
                }
                // A user missing from the map reads as 0. Values are clamped to 0 to 100, so 57
                // picks index 5 and 100 picks index 10.
                var volume = volumes.get(userId, 0)
                if (volume < 0) {
                    volume = 0
                }
                if (volume > 100) {
                    volume = 100
                }

                if (volume <= 100) {
                    volumeView.setImageResource(volumeIcons[volume / 10])
                }
            }
        }
    }

    fun setGroupId(gid: Long) {
        // Only stored here; the value takes effect on the next bindUserInfo.
        groupId = gid
    }

    fun setHideUserNameByPrivacy(hide: Boolean) {
        hideUserName = hide
    }
}
