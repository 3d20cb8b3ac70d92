package o;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavivik.ralnotor.browser.vo.RewardDataVo;

/**
 * The bridge object that an app page's web view exposes to the page's scripts: a reward page hands
 * its reward image over with rewardData({"content": base64}).
 */
public class JsBridge {
    private Context context;

    public void registerContext(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void rewardData(String json) {
        RewardDataVo vo;
        try {
            vo = new Gson().fromJson(json, RewardDataVo.class);
        } catch (JsonParseException e) {
            Logger3.w("JsBridge", "reward data: " + e.getMessage());
            return;
        }
        DataObserverHub hub = ServiceLocator2.getInstance().getService(DataObserverHub.class);
        if (vo != null && hub != null) {
            hub.notifyRewardData(new RewardChangeModel(vo.getContent()));
        }
    }
}
