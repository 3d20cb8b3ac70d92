package common;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

/**
 * A courseware element's place, as its effects see it.
 */
public class PanelInfo {
    private final LayoutAttributes attributes;

    public PanelInfo(LayoutAttributes attributes) {
        this.attributes = attributes;
    }

    public LayoutAttributes getAttributes() {
        return attributes;
    }
}
