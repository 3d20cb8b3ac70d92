package o;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Props and rewards of a live.
 */
public final class RewardService {
    /** The props the live's content got. */
    public void getVideoReward(String accountId, String contentId, ResultCallback<VideoRewordInfoVo> callback) {
        ServiceCalls.run(LiveRoomApi.create().getVideoReward(accountId, contentId), callback);
    }

    /** The props a viewer can give. */
    public void loadProps(ResultCallback<List<PropsVo>> callback) {
        ServiceCalls.run(LiveRoomApi.create().getProps(), callback);
    }

    /** Orders the props; the answer is the order to pay. */
    public void requestOrder(long userId, String propId, String number, ResultCallback<PayOrderParamVo> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("propsId", propId);
        body.put("number", number);
        ServiceCalls.run(LiveRoomApi.create().requestOrder(body), callback);
    }
}
