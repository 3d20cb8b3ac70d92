/*
 * Sends a tap on a discover list cell to the screen it points at. defaultClick takes the tapped
 * part's data from dataOf and hands it to the static open, which tries three targets in a fixed
 * order and stops at the first that fits: a floor's own list, then a link through UrlRouter, then
 * a content page through WebFeatureService. Other code can call open directly with any data object
 * to get the same routing.
 */
package o;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.trend.CommentListActivity;
import com.quavivik.ralnotor.discover.core.trend.FissionListActivity;
import com.quavivik.ralnotor.discover.core.trend.LastedLiveListActivity;
import com.quavivik.ralnotor.discover.core.trend.LastedReserveListActivity;
import com.quavivik.ralnotor.discover.core.trend.LiveTrailerActivity;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupRankSubItemView;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.SimpleClickSupport;

import org.json.JSONObject;

/**
 * Opens what a tapped cell of a discover list shows: a floor's list by its rule (a floor's header
 * or footer), else the cell's link, else its content.
 */
public class DefaultEventHandler extends SimpleClickSupport {

    public DefaultEventHandler() {
        setOptimizedMode(true);
    }

    @Override
    public void defaultClick(View targetView, BaseCell cell, int eventType) {
        // The context comes from the tapped view, so each screen starts from whatever hosts the
        // list.
        open(targetView.getContext(), dataOf(targetView, cell));
    }

    /** The data of the tapped part: a sub item's own, else the cell's. */
    protected JSONObject dataOf(View view, BaseCell cell) {
        // A sub item whose data is null falls through to the tag checks and then to the cell.
        if (view instanceof GroupRankSubItemView && ((GroupRankSubItemView) view).getData() != null) {
            return ((GroupRankSubItemView) view).getData();
        }
        // The top grid tag is checked before the bottom one, and the first tag that holds a
        // JSONObject wins.
        for (int key : new int[]{R.id.top_grid_item, R.id.bottom_grid_item}) {
            if (view.getTag(key) instanceof JSONObject) {
                return (JSONObject) view.getTag(key);
            }
        }
        // A cell without extras gives an empty object, so open finds no floor, link or content and
        // does nothing.
        return cell.extras == null ? new JSONObject() : cell.extras;
    }

    public static void open(Context context, JSONObject data) {
        String floorId = data.optString("floorId");
        String ruleType = data.optString("ruleType");
        // A floor needs an id and either a rule or floor type "3": floorId "12", ruleType "" and
        // floorType "3" opens comments, while the same ids with floorType "1" fall through to the
        // link.
        if (!TextUtils.isEmpty(floorId) && (!TextUtils.isEmpty(ruleType) || "3".equals(data.optString("floorType")))) {
            openFloor(context, floorId, ruleType, data);
            return;
        }
        // "linkUrl" is read only when the "link" key is absent; a "link" present but empty skips
        // both.
        String link = data.optString("link", data.optString("linkUrl"));
        if (!TextUtils.isEmpty(link)) {
            UrlRouter.getInstance().open(context, link);
            return;
        }
        String contentId = data.optString("contentId");
        WebFeatureService content = ServiceLocator2.getInstance().getService(WebFeatureService.class);
        // Nothing opens when the content id is empty or the service isn't registered.
        if (!TextUtils.isEmpty(contentId) && content != null) {
            content.openContent(context, contentId);
        }
    }

    /** A floor's list: comments (floor type 3), else by the rule: 1 live and trailers, 2 latest live, 3 reservations, 4 fission. */
    private static void openFloor(Context context, String floorId, String ruleType, JSONObject data) {
        // Floor type 3 is checked before the rule, so it opens comments whatever the rule is.
        if ("3".equals(data.optString("floorType"))) {
            CommentListActivity.CommentListLauncher.start(context, floorId, data.optString("title"));
            return;
        }
        // An unknown rule such as "5" opens nothing, and open has already returned, so no link or
        // content is tried.
        switch (ruleType) {
            case "1":
                // The trailer list ignores the floor id.
                LiveTrailerActivity.TrailerLauncher.start(context);
                break;
            case "2":
                LastedLiveListActivity.LastedLiveListLauncher.start(context, floorId);
                break;
            case "3":
                LastedReserveListActivity.Launcher.start(context, floorId);
                break;
            case "4":
                FissionListActivity.FissionListLauncher.start(context, floorId);
                break;
            default:
                break;
        }
    }
}
