/*
 * Stand-in for the share SDK (sharing to WeChat), which can't be had here: it keeps what the app
 * hands it to share, in order, for a run or test to see.
 */
package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.share.model.ShareModel;

import java.util.ArrayList;
import java.util.List;

public final class ShareManager {
    private final List<ShareModel> shared = new ArrayList<>();

    public static ShareManager getInstance(Context context) {
        return ContextHolder.scoped(ShareManager.class, ShareManager::new);
    }

    public synchronized void shareToWechat(Activity activity, ShareModel model) {
        Logger3.d("ShareManager", "share " + model.shareTitle + " " + model.link + " " + model.imageUrl);
        shared.add(model);
    }

    public synchronized void shareToMoments(Activity activity, ShareModel model) {
        Logger3.d("ShareManager", "moments " + model.shareTitle + " " + model.link + " " + model.imageUrl);
        shared.add(model);
    }

    /** The share panel of an app page: its link goes out as shared. */
    public void show(ShareParams params) {
        ShareModel model = new ShareModel();
        model.link = params.getUrl();
        shareToWechat(params.getActivity(), model);
    }

    public void shareToWxFriend(Activity activity, ShareModel model) {
        shareToWechat(activity, model);
    }

    public void shareToWxCircle(Activity activity, ShareModel model) {
        shareToMoments(activity, model);
    }

    /** What was shared so far, oldest first. */
    public synchronized List<ShareModel> getShared() {
        return new ArrayList<>(shared);
    }
}
