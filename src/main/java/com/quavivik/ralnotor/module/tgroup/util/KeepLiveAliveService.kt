/*
 * Runs a started service that, on Android 8.0 and later, either promotes itself to the foreground
 * or drops out of it on request. Its notification opens either a discussion screen or the group
 * activity. startKeepLive starts it with extras that onStartCommand stores in fields, and
 * showForegroundNotification and the name lookups then read those fields. stopKeepLive stops it
 * outright. notificationId serves both as the notification id and as the group id used for lookups
 * and for the discussion screen.
 */
package com.quavivik.ralnotor.module.tgroup.util

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.discuss.ui.DiscussActivity
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity
import o.DiscussManager
import o.GroupCacheManager
import o.Logger3
import o.NotificationDelegate

class KeepLiveAliveService : Service() {

    /**
     * Also used as the group id: it is the KEY_GROUP_ID extra and the key for both name lookups.
     */
    private var notificationId = DEFAULT_NOTIFICATION_ID

    /**
     * True means enter the foreground and false means leave it; startKeepLive always sends true.
     */
    private var stopService = true

    private var discussId = 0L

    private var isDiscuss = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent keeps the values stored by the previous start.
        if (intent != null) {
            notificationId = intent.getLongExtra(EXTRA_NOTIFICATION_ID, DEFAULT_NOTIFICATION_ID)
            stopService = intent.getBooleanExtra(EXTRA_STOP_SERVICE, false)
            discussId = intent.getLongExtra(EXTRA_DISCUSS_ID, 0)
            isDiscuss = intent.getBooleanExtra(EXTRA_IS_DISCUSS, false)
            Logger3.d(TAG, "notificationId $notificationId startService $stopService discussId $discussId isDiscuss $isDiscuss")
        }

        // Below API 26 the service neither enters nor leaves the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (stopService) {
                showForegroundNotification()
            } else {
                stopForeground(true)
            }
        }

        // Returns the base Service result, so restart behaviour is the framework default.
        return super.onStartCommand(intent, flags, startId)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showForegroundNotification() {
        // For a discussion, the group id travels in notificationId; the group activity intent
        // carries no extras.
        val intent = if (isDiscuss) Intent(this, DiscussActivity::class.java).putExtra(DiscussActivity.KEY_DISCUSS_ID, discussId).putExtra(DiscussActivity.KEY_GROUP_ID, notificationId) else Intent(this, GroupComponentActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent and
        // overwrite its extras with the latest discussion and group ids.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val title = getString(R.string.live_keep_alive_notification_title)
        // When a lookup finds nothing, the name is an empty string and is formatted into the text
        // as such.
        val content: String = if (isDiscuss) {
            getString(R.string.live_keep_alive_notification_content_discuss, getDiscussName())
        } else {
            getString(R.string.live_keep_alive_notification_content, getActivityName())
        }

        val notification = NotificationDelegate.createBuilder(this, false)
                .setSmallIcon(R.drawable.live_keep_alive_notification_c)
                .setColor(ContextCompat.getColor(this, R.color.live_keep_alive_notification_themecolor))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(title).build()
        // The Long id is narrowed to Int for startForeground; calling it again with the same id
        // replaces the shown notification.
        startForeground(notificationId.toInt(), notification)
    }

    private fun getActivityName(): String {
        val activityInfo = GroupCacheManager.getActivityInfo(notificationId)
        return activityInfo?.liveInfo?.name ?: ""
    }

    private fun getDiscussName(): String {
        val discuss = DiscussManager.getDiscuss(discussId, notificationId)
        return discuss?.info?.name ?: ""
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {

        private const val EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID"

        private const val EXTRA_STOP_SERVICE = "STOP_SERVICE"

        private const val EXTRA_DISCUSS_ID = "DISCUSS_ID"

        private const val EXTRA_IS_DISCUSS = "IS_DISCUSS"

        private const val DEFAULT_NOTIFICATION_ID = 101L

        private const val TAG = "KeepLiveAliveService"

        const val API_LEVEL_P = 28

        @JvmStatic
        fun stopKeepLive(context: Context) {
            val intent = Intent(context, KeepLiveAliveService::class.java)
            Logger3.d(TAG, "try to stop Service")
            context.stopService(intent)
        }

        @JvmStatic
        fun startKeepLive(context: Context, notificationId: Long, discussId: Long, isDiscuss: Boolean) {
            val intent = Intent(context, KeepLiveAliveService::class.java)
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            intent.putExtra(EXTRA_STOP_SERVICE, true)
            intent.putExtra(EXTRA_DISCUSS_ID, discussId)
            intent.putExtra(EXTRA_IS_DISCUSS, isDiscuss)
            Logger3.d(TAG, "notificationId $notificationId try to start Service")
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
