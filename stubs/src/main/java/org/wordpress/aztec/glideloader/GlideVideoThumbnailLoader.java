/* Stand-in for Aztec's Glide video thumbnail loader (see AztecText). */
package org.wordpress.aztec.glideloader;

import android.content.Context;

public class GlideVideoThumbnailLoader {
    private final Context context;

    public GlideVideoThumbnailLoader(Context context) {
        this.context = context;
    }
}
