/*
 * Stand-in for the Aztec rich-text editor library (org.wordpress.aztec), which no registry here
 * serves: an EditText whose content is read and written as HTML through Android's Html, with the
 * listener types and media ids the app's editor uses. Media spans (AztecMediaSpan) keep their
 * attributes; no plugin, toolbar or Calypso formatting runs.
 */
package org.wordpress.aztec;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import android.text.style.ImageSpan;

import org.wordpress.aztec.glideloader.GlideImageLoader;
import org.wordpress.aztec.spans.AztecMediaSpan;
import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

public class AztecText extends EditText {

    public interface OnImageTappedListener {
        void onImageTapped(AztecAttributes attrs, int naturalWidth, int naturalHeight);
    }

    public interface OnMediaDeletedListener {
        void onMediaDeleted(AztecAttributes attrs);
    }

    public interface OnImeBackListener {
        void onImeBack();
    }

    public interface OnAudioTappedListener {
        void onAudioTapped(AztecAttributes attrs);
    }

    public interface OnLinkTappedListener {
        void onLinkTapped(String url);
    }

    public interface AttributePredicate {
        boolean matches(Attributes attributes);
    }

    /** Ids of the editor's media, and the upload answer (its source) kept for an id. */
    public static final class MediaIdManager {
        private int next;
        private final Map<String, String> sources = new HashMap<>();

        public synchronized String generateId() {
            return String.valueOf(++next);
        }

        public synchronized void register(String id, String src) {
            sources.put(id, src);
        }

        /** The source uploaded for the id, or null when none was registered. */
        public synchronized String getUploadedSource(String id) {
            return sources.get(id);
        }
    }

    private final MediaIdManager mediaIdManager = new MediaIdManager();
    private boolean calypsoMode;
    private OnImageTappedListener onImageTappedListener;
    private OnAudioTappedListener onAudioTappedListener;
    private OnMediaDeletedListener onMediaDeletedListener;
    private OnImeBackListener onImeBackListener;
    private OnLinkTappedListener onLinkTappedListener;
    private GlideImageLoader imageGetter;

    public AztecText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaIdManager getMediaIdManager() {
        return mediaIdManager;
    }

    public void setCalypsoMode(boolean calypsoMode) {
        this.calypsoMode = calypsoMode;
    }

    public OnImageTappedListener getOnImageTappedListener() {
        return onImageTappedListener;
    }

    public void setOnImageTappedListener(OnImageTappedListener listener) {
        onImageTappedListener = listener;
    }

    public OnAudioTappedListener getOnAudioTappedListener() {
        return onAudioTappedListener;
    }

    public void setOnAudioTappedListener(OnAudioTappedListener listener) {
        onAudioTappedListener = listener;
    }

    public OnMediaDeletedListener getOnMediaDeletedListener() {
        return onMediaDeletedListener;
    }

    public void setOnMediaDeletedListener(OnMediaDeletedListener listener) {
        onMediaDeletedListener = listener;
    }

    public OnImeBackListener getOnImeBackListener() {
        return onImeBackListener;
    }

    public void setOnImeBackListener(OnImeBackListener listener) {
        onImeBackListener = listener;
    }

    public void setOnLinkTappedListener(OnLinkTappedListener listener) {
        onLinkTappedListener = listener;
    }

    public GlideImageLoader getImageGetter() {
        return imageGetter;
    }

    public void setImageGetter(GlideImageLoader imageGetter) {
        this.imageGetter = imageGetter;
    }

    /** The sources of the content's images, in order. */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        for (ImageSpan span : getText().getSpans(0, getText().length(), ImageSpan.class)) {
            urls.add(span.getSource());
        }
        return urls;
    }

    /** The widest an image may be drawn (the view's width less its padding). */
    public int getMaxImagesWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** The content as HTML, media other than images (a voice message) as their own elements. */
    public String toHtml(boolean withCursor) {
        String html = Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL).trim();
        for (AztecMediaSpan span : getText().getSpans(0, getText().length(), AztecMediaSpan.class)) {
            if (!"img".equals(span.tagName())) {
                html = html.replace("<img src=\"" + span.getSource() + "\">", span.getHtml());
            }
        }
        return html;
    }

    /** Shows the HTML as the content. */
    public void fromHtml(String html) {
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        setSelection(getText().length());
    }
}
