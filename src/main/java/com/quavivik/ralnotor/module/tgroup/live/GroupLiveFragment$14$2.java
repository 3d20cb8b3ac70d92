/*
 * Handles the usable-time fetch started by GroupLiveFragment$14.onPrepareLive for live-limited
 * groups. On success it casts the data and shows the time tip dialog through this$1, but only
 * while the fragment's activity exists and is not finishing.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;

import o.Logger3;
import o.ResultCallback;
import o.ToastUtils;

class GroupLiveFragment$14$2 implements ResultCallback {
    final GroupLiveFragment$14 this$1;

    @Override
    public void onSuccess(Object data) {
        handleUsableTime((GroupLiveUsableTimeVo) data);
    }

    public void handleUsableTime(GroupLiveUsableTimeVo result) {
        // Guards against showing a dialog on a detached fragment or a closing activity; in that
        // case the result is dropped.
        if (this$1.fragment.getActivity() != null && !this$1.fragment.getActivity().isFinishing()) {
            this$1.showLiveTimeTip(result);
        }
    }

    @Override
    public void onFailure(Integer errCode, String errMsg) {
        // On failure the reason is shown and live permission is not requested, so preview does not
        // start.
        Logger3.d("GroupLiveFragment", "获得直播限制信息异常:[%d][%s]", errCode, errMsg);
        ToastUtils.show(this$1.fragment.getHostContext(), errMsg);
    }

    GroupLiveFragment$14$2(GroupLiveFragment$14 this$1) {
        this.this$1 = this$1;

    }
}
