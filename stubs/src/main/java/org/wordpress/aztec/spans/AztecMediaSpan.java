/*
 * Stand-in for Aztec's media span (see AztecText): a drawable in the editor's text carrying its
 * element's attributes (an image of its src in Android's HTML), written back as its own HTML.
 */
package org.wordpress.aztec.spans;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.AztecText;

public abstract class AztecMediaSpan extends ImageSpan implements IAztecAttributedSpan {
    private final Drawable drawable;
    private final AztecAttributes attributes;
    private final AztecText editor;
    protected final AztecText.OnMediaDeletedListener onMediaDeletedListener;

    public AztecMediaSpan(Context context, Drawable drawable, AztecAttributes attributes,
                          AztecText.OnMediaDeletedListener listener, AztecText editor) {
        super(drawable, attributes.getValue("src") == null ? "" : attributes.getValue("src"));
        this.drawable = drawable;
        this.attributes = attributes;
        this.onMediaDeletedListener = listener;
        this.editor = editor;
    }

    /** The element's name, e.g. "img". */
    public abstract String tagName();

    @Override
    public AztecAttributes getAttributes() {
        return attributes;
    }

    public AztecText getEditor() {
        return editor;
    }

    /** The space around the drawable, in pixels. */
    public int getPadding() {
        return 0;
    }

    /** Whether the span only keeps its place (its width 1) rather than filling the line. */
    public boolean isPlaceholder() {
        return false;
    }

    /** The room the span takes at the text offset. */
    public Rect getSizeRect(int offset) {
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    /** The span as HTML: the element with its attributes. */
    public String getHtml() {
        return "<" + tagName() + " " + attributes + " />";
    }

    /** A tap on the span. */
    public void onClick() {
    }
}
