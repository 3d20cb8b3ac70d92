package o;

import android.content.Context;

/**
 * The study box that the live room opens.
 */
public interface BoxModule {
    /** Opens the study box of the id; from names the page that opens it. */
    void openBox(Context context, long boxId, String from);
}
