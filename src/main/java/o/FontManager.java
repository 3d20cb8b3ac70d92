package o;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts by name: assets/fonts/NAME.ttf, loaded once; null for a font the app lacks.
 */
public final class FontManager {
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private FontManager() {
    }

    public static synchronized Typeface getTypeface(String name) {
        if (!FONTS.containsKey(name)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(ContextHolder.getContext().getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                Logger3.w("FontManager", "no font " + name);
            }
            FONTS.put(name, typeface);
        }
        return FONTS.get(name);
    }
}
