package common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad views' helpers: their requests, the ads loaded so far, layout sizes and the ad badge.
 */
public final class ViewUtils {
    private static final Map<String, DSPEntity> ENTITIES = new HashMap<>();

    private ViewUtils() {
    }

    /** A slot's mutually exclusive ads: the slot, its ad ids (and their keys) and the size in px ("720*300"). */
    public static AdRequest buildMutexRequest(Context context, String slotId, Map<String, String> keyValue, String pxSize) {
        Map<String, String> params = new HashMap<>();
        params.put("slotId", slotId);
        params.put("adIds", TextUtils.join(",", keyValue.keySet()));
        params.put("keys", TextUtils.join(",", keyValue.values()));
        params.put("size", pxSize);
        return new AdRequest("mutex", params, DSPBannerMutexResponseEntity.class);
    }

    /** One ad by its id. */
    public static AdRequest buildAdRequest(String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("adId", adId);
        return new AdRequest("ad", params, DSPEntity.class);
    }

    public static synchronized void putDspEntity(String adId, DSPEntity entity) {
        ENTITIES.put(adId, entity);
    }

    /** The ad loaded for the id, or null. */
    public static synchronized DSPEntity getDspEntity(Context context, String adId) {
        return ENTITIES.get(adId);
    }

    /** A layout_width or layout_height as read from XML: -1 match_parent, -2 wrap_content, a size in px, 0 for none. */
    public static int parseLayoutSize(String value, Context context) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
            int unit = value.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX
                    : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
            return Math.round(TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics()));
        }
    }

    /**
     * Puts the ad badge in a corner of the view (as on a keypad: 1 top left, 3 top right, 9 bottom
     * right, any other bottom left), on the given background and colour.
     */
    public static void drawAngle(Context context, int angleLocation, int angleOpenLocation, int background, int color, ViewGroup parent) {
        TextView badge = new TextView(context);
        badge.setText(R.string.dsp_ad_badge);
        badge.setTextColor(color);
        badge.setTextSize(10);
        badge.setBackgroundResource(background);
        badge.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(angleLocation == 1 || angleLocation == 3 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(angleLocation == 3 || angleLocation == 9 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        parent.addView(badge, lp);
    }
}
