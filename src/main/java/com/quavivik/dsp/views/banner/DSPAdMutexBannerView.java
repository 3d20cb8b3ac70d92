/*
 * A banner that asks for a set of competing ads for one slot, shows the returned ones in the
 * carousel, and reports which ads were returned through the options' MutexCallback. setDspId
 * stores the slot and candidate ids once, builds a tag from the view's hash code and the config
 * key, and sends a request carrying one encoded key per id and the current content size. On
 * success, each returned ad becomes an ImageObserverView fed the response directly, two ads are
 * each added twice, and the list is passed to setViews. options is read without a null check in
 * the response handlers, so setOptions must be called before any response arrives.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.image.ImageObserverView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.AdRequest;
import common.RequestSender;
import common.AdKeyEncoder;
import common.ViewUtils;
import common.AdOptions;
import common.AdImageLoader;
import common.Refreshable;
import common.AdResponseCallback;

public class DSPAdMutexBannerView extends BannerCompatGroup implements Refreshable {

    /**
     * Set only by the first accepted setDspId call. Later calls are ignored while it is non-null.
     */
    private AdConfig config;
    private List<View> views = new ArrayList<>();
    private AdOptions options;
    private String tag;
    /**
     * The number of ads in the latest successful response, used as the page count for the dots and
     * the modulo. With two ads shown as four views, it stays 2.
     */
    private int adCount;

    public DSPAdMutexBannerView(@NonNull Context context) {
        super(context);
    }

    public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getBannerCount() {
        return adCount;
    }

    @Override
    protected String getBannerTag() {
        return tag;
    }

    @Override
    protected List<View> getBannerViews() {
        return views;
    }

    /**
     * Bundles the response callback arguments so that each created view can be given the same
     * values.
     */
    class AdRequestParams {
        int code;
        Map<String, String> params;
        boolean cached;
        long timestamp;
        String sessionId;

        private AdRequestParams() {
        }
    }

    class AdConfig {
        public String slotId;
        public List<String> adIds;

        private AdConfig() {
        }

        /**
         * Joins the slot id and the id list, for example slot "s1" with ids a and b gives "s1[a,
         * b]".
         */
        public String toKey() {
            return slotId + Arrays.toString(adIds.toArray());
        }
    }

    public interface MutexCallback {
        void onResult(String pos, List<String> assignIds, List<String> bannerSids);
    }

    public void setDspId(String posId, List<String> dspId) {

        // Ignored when posId is null or empty, when the list is empty, or once config is set.
        // dspId itself must not be null, because isEmpty is called on it.
        if (TextUtils.isEmpty(posId) || dspId.isEmpty() || config != null) {
            return;
        }

        config = new AdConfig();
        config.slotId = posId;
        config.adIds = dspId;

        updateTag();

        requestAds();
    }

    private void requestAds() {

        // LinkedHashMap keeps the candidate order. Null encodings are stored as an empty string,
        // and duplicate ids collapse into one entry.
        LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();
        for (String id : config.adIds) {
            String temp = AdKeyEncoder.encode(id);
            keyValue.put(id, temp == null ? "" : temp);
        }

        // For example, "1048*400". The size is read at call time, so before the first measure it
        // is the constructor's estimate.
        String pxSize = getSize().getWidth() + "*" + getSize().getHeight();

        AdRequest request = ViewUtils.buildMutexRequest(
                getContext(),
                config.slotId,
                keyValue,
                pxSize
        );

        RequestSender.send(getContext(), request, new AdResponseCallback<DSPBannerMutexResponseEntity>() {
            @Override
            public void onFail(int code, DSPBannerMutexResponseEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                handleFailure(code, responseEntity, params, cached, timestamp, sessionId);
            }

            @Override
            public void onSuccess(int code, DSPBannerMutexResponseEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                handleSuccess(code, responseEntity, params, cached, timestamp, sessionId);
            }

            public void handleSuccess(int code, DSPBannerMutexResponseEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                // Success requires the entity's code to equal its own success code and the data to
                // be non-empty. Any other outcome reports an empty list to the callback.
                if (responseEntity != null && responseEntity.getCode() == responseEntity.successCode() && responseEntity.getData() != null && responseEntity.getData().size() > 0) {

                    List<String> retSids = new ArrayList<>();
                    List<DSPEntity> entities = new ArrayList<>();

                    for (DSPEntity.DataBean.AD ad : responseEntity.getData()) {
                        retSids.add(String.valueOf(ad.getSid()));
                        DSPEntity dspEntity = new DSPEntity();
                        dspEntity.getData().setAd(ad);
                        entities.add(dspEntity);
                    }

                    AdRequestParams params1 = new AdRequestParams();
                    params1.code = code;
                    params1.params = params;
                    params1.cached = cached;
                    params1.timestamp = timestamp;
                    params1.sessionId = sessionId;

                    // Set before showAds because setViews rebuilds the dots from getBannerCount.
                    adCount = retSids.size();
                    showAds(entities, params1);

                    if (options.getMutexCallback() != null) {
                        options.getMutexCallback().onResult(config.slotId, config.adIds, retSids);
                    }

                } else {

                    if (options.getMutexCallback() != null) {
                        options.getMutexCallback().onResult(config.slotId, config.adIds, new ArrayList<>());
                    }

                }
            }

            public void handleFailure(int code, DSPBannerMutexResponseEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {

                if (options.getMutexCallback() != null) {
                    options.getMutexCallback().onResult(config.slotId, config.adIds, new ArrayList<>());
                }

            }
        });
    }

    /**
     * Including hashCode makes two banners with the same config still get different tags. The
     * BannerManager listener matches on this tag.
     */
    private void updateTag() {
        tag = String.valueOf(hashCode()) + config.toKey();
    }

    private void showAds(List<DSPEntity> allAds, AdRequestParams params) {
        views.clear();
        addAdViews(allAds, params);
        // With exactly two ads, the list becomes A, B, A, B as four separate view objects. This
        // way the pages on either side of the current one are not the same View, since the adapter
        // reuses one object per list index.
        if (allAds.size() == 2) {
            addAdViews(allAds, params);
        }
        setViews(views);
    }

    private void addAdViews(List<DSPEntity> allAds, AdRequestParams params) {

        for (DSPEntity dspEntity : allAds) {

            String sid = String.valueOf(dspEntity.getData().getAd().getSid());

            ImageObserverView view = new ImageObserverView(getContextRef());
            AdImageLoader.Builder prop = new AdImageLoader.Builder();

            if (options != null) {
                prop.setOptions(options.getImageOptions());
            }

            prop.setCallback(new AdImageLoader.Callback() {
                @Override
                public void onLoaded(String filePath) {
                    // When an image finishes loading, the adapter is asked to refresh if a pager
                    // exists.
                    if (getViewPager() != null && getViewPager().getAdapter() != null) {
                        getViewPager().getAdapter().notifyDataSetChanged();
                    }
                }
            });

            view.setSid(sid);
            view.setParentSize(getSize().getWidth(), getSize().getHeight());
            view.setTag(R.id.template_tag, tag);
            view.setCorner(getCorner());
            view.setOptions(prop.build());
            // Feeds the shared response straight into the view's callback under its sid, so no
            // view makes its own request.
            view.getCallback(sid).onSuccess(params.code, dspEntity, params.params, params.cached, params.timestamp, params.sessionId);

            views.add(view);
        }
    }

    public void setOptions(AdOptions options) {
        this.options = options;
    }

    @Override
    public void refresh() {
        // Does nothing before setDspId. Otherwise it re-sends the request with the stored config,
        // and the views are replaced only if the response succeeds.
        if (config != null) {
            updateTag();
            requestAds();
        }
    }
}
