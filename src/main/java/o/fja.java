package o;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement of a read-only rich text: selectable, its links tapped.
 */
public final class fja {
    public static final MovementMethod ǃ = LinkMovementMethod.getInstance();

    private fja() {
    }
}
