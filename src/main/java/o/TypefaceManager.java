package o;

import android.graphics.Typeface;

/**
 * The courseware's own font for the whiteboard's texts; none ships with the app, so the painter
 * keeps its default.
 */
public final class TypefaceManager {
    private static final TypefaceManager INSTANCE = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return null;
    }
}
