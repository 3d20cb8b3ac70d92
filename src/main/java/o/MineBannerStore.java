package o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mine page's promotions last loaded for each user, each kept as "bannerImg,linkUrl" ("" when
 * there is none): the phone banner, the pad banner and the light icon.
 */
public final class MineBannerStore {
    public static final MineBannerStore INSTANCE = new MineBannerStore();

    private MineBannerStore() {
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mine_banner", Context.MODE_PRIVATE);
    }

    public void save(Context context, long userId, String phone, String pad, String light) {
        prefs(context).edit()
                .putString("phone_" + userId, phone)
                .putString("pad_" + userId, pad)
                .putString("light_" + userId, light)
                .apply();
    }

    public String getPhone(Context context, long userId) {
        return prefs(context).getString("phone_" + userId, "");
    }

    public String getLight(Context context, long userId) {
        return prefs(context).getString("light_" + userId, "");
    }
}
