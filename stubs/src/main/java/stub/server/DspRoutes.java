package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

/**
 * Stand-in for the ad server (under dsp/ of the server's address), answered from the state "dsp":
 * "ads" ({adId: {sid, title, targetUrl, imgList: [{url}], adInfoList: [{hasAngle, angleLocation}]}})
 * and "slots" ({slotId: the ad ids the slot may show}). A slot's request gets those of the asked
 * ids that the slot may show, in the asked order; an ad's request gets the ad. Answers are
 * {code: 0, data} as the ad server gives them, code -1 for none.
 */
final class DspRoutes implements StubServer.Routes {
    @Override
    public JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state) {
        if (!path.startsWith("/dsp/")) {
            return null;
        }
        JsonObject dsp = state.has("dsp") ? state.getAsJsonObject("dsp") : new JsonObject();
        JsonObject ads = dsp.has("ads") ? dsp.getAsJsonObject("ads") : new JsonObject();
        JsonObject answer = new JsonObject();
        if ("/dsp/mutex".equals(path)) {
            JsonObject slots = dsp.has("slots") ? dsp.getAsJsonObject("slots") : new JsonObject();
            JsonArray allowed = slots.has(url.queryParameter("slotId")) ? slots.getAsJsonArray(url.queryParameter("slotId")) : new JsonArray();
            JsonArray data = new JsonArray();
            for (String id : url.queryParameter("adIds").split(",")) {
                for (JsonElement a : allowed) {
                    if (a.getAsString().equals(id) && ads.has(id)) {
                        data.add(ads.get(id));
                    }
                }
            }
            answer.addProperty("code", data.size() > 0 ? 0 : -1);
            answer.add("data", data);
        } else if ("/dsp/ad".equals(path) && ads.has(url.queryParameter("adId"))) {
            JsonObject data = new JsonObject();
            data.add("ad", ads.get(url.queryParameter("adId")));
            answer.addProperty("code", 0);
            answer.add("data", data);
        } else {
            answer.addProperty("code", -1);
        }
        return answer;
    }
}
