/*
 * Listens to room events for one GroupLiveFragment. It relays outgoing messages, incoming messages
 * and lock, silence and connection state to the fragment's chat fragment, skipping each while that
 * is null, and forwards reward requests. Going live runs onPrepareLive first. Live-limited groups
 * then go through a usable-time fetch and confirm dialog. requestLivePermission follows, and
 * preview starts in the GroupLiveFragment$14$4 permission listener.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.widget.Toast;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupVo;

import o.CallbackWrapperFactory;
import o.DateUtils;
import o.DeviceUtils;
import o.Logger3;
import o.RoomEventHelper;
import o.ToastUtils;
import o.CallStateChecker;
import o.ProxyFactory;

class GroupLiveFragment$14 implements RoomEventHelper.RoomEventListener
{
    final GroupLiveFragment fragment;

    @Override
    public void onSendMessage(byte[] dataJson)
    {
        // When CallStateChecker reports this group muted, the user gets a toast and nothing is
        // sent.
        if (CallStateChecker.getInstance().isMuted(fragment.groupId))
        {
            ToastUtils.makeText(fragment.getHostContext(), fragment.getHostContext().getString(R.string.live_blacklist_muted), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (fragment.chatFragment != null)
        {
            fragment.chatFragment.sendMessage(dataJson);
        }
    }

    @Override
    public void onLiveEnded() {
        // no operation
    }

    @Override
    public void onMessageReceived(String msg, boolean isFetchFailed)
    {
        if (fragment.chatFragment != null)
        {
            // Passes the fragment's userScore along with each message.
            fragment.chatFragment.showMessage(msg, fragment.userScore, isFetchFailed);
        }
    }

    @Override
    public void onLiveStarted() {
        // no operation
    }

    @Override
    public void onRoomStateChanged(boolean isLock, boolean isSilenced, boolean isConnected)
    {
        if (fragment.chatFragment != null)
        {
            fragment.chatFragment.setLocked(isLock);
            fragment.chatFragment.setSilenced(isSilenced);
            fragment.chatFragment.setConnected(isConnected);

            // The fragment's isSilenced is updated only when a chat fragment exists; otherwise it
            // keeps its previous value.
            fragment.isSilenced = isSilenced;
        }
    }

    @Override
    public void onPrepareLive()
    {
        // Tracking runs before any check, so it is recorded even when offline or when the group is
        // not cached.
        fragment.trackMobileBroadcast();
        if (!DeviceUtils.isNetworkAvailable(fragment.getHostContext()))
        {
            ToastUtils.makeText(fragment.getHostContext(), fragment.getHostContext().getString(R.string.live_load_net_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Uses the cached group only. When it is missing, the method logs and stops without
        // requesting permission.
        GroupVo group = ProxyFactory.getInstance().getGroupProxy().getGroup(fragment.groupId);
        if (group == null)
        {
            Logger3.d("GroupLiveFragment", "onPrepareLive:未获得群信息");
            return;
        }

        // Live-limited groups must see the time tip before permission is requested; other groups
        // request it directly.
        if (group.isLivelimited())
        {
            ProxyFactory.getInstance().groupActionProxy().fetchLiveUsableTime(fragment.groupId, CallbackWrapperFactory.wrap(new GroupLiveFragment$14$2(this)));
        }
        else
        {
            requestLivePermission();
        }
    }

    final void showLiveTimeTip(GroupLiveUsableTimeVo usableTimeVo)
    {
        if (usableTimeVo == null)
        {
            return;
        }

        // With positive remaining time, the dialog gets a title and a message with the total and
        // remaining durations, and confirm requests permission. With remaining 0 or less, it shows
        // an empty title and the time-up message, and startLive is false, so confirm does nothing.
        boolean needLimit = usableTimeVo.getRemainingAvailableTime() > 0;
        String title = "";
        String message;

        if (needLimit)
        {
            title = fragment.getHostContext().getString(R.string.live_mobile_live_time_tip_title);
            message = fragment.getHostContext().getString(R.string.live_mobile_live_time_tip,
                    DateUtils.formatDuration(fragment.getHostContext(), usableTimeVo.getAvailableTime()),
                    DateUtils.formatDuration(fragment.getHostContext(), usableTimeVo.getRemainingAvailableTime()));
        }
        else
        {
            message = fragment.getHostContext().getString(R.string.live_mobile_live_time_up_tip,
                    DateUtils.formatDuration(fragment.getHostContext(), usableTimeVo.getAvailableTime()));
        }

        fragment.showConfirmDialog(title, message, new GroupLiveFragment$14$5(this, needLimit));
    }

    final void requestLivePermission()
    {
        // The granted callback starts preview; denial leaves the room unchanged.
        fragment.requestLivePermissions(new GroupLiveFragment$14$4(this));
    }


    @Override
    public void onRewardRequest()
    {
        fragment.requestRewardProps();
    }

    GroupLiveFragment$14(GroupLiveFragment gf)
    {
        this.fragment = gf;
    }
}
