/* Stand-in for Aztec's Glide image loader (see AztecText): loads the editor's images with Glide. */
package org.wordpress.aztec.glideloader;

import android.content.Context;

public class GlideImageLoader {
    private final Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    public GlideImageLoader(Context context, boolean keepAspect) {
        this(context);
    }
}
