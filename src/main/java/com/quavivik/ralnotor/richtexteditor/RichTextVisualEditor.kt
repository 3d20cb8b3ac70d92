/*
 * Wraps AztecText with HTML accessors, media insertion and change notifications. A TextWatcher
 * added at construction captures the attributed spans in any range about to be replaced, then
 * after the edit reports each one that is gone. setHtml calls the display observer synchronously
 * after loading. Each inserted image or audio takes one object-replacement character at the
 * cursor, and findMediaSpan finds image spans again by their attributes.
 */
package com.quavivik.ralnotor.richtexteditor

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.DynamicDrawableSpan
import android.util.AttributeSet
import common.MediaUploadSpan
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.spans.AztecAudioSpan
import org.wordpress.aztec.spans.IAztecAttributedSpan

/**
 * The rich-text editor's content view: HTML in and out, images and audios inserted as media spans
 * found again by their attributes; a removed medium is told to the media-deleted listener, and
 * showing HTML is told to its display observer (0 when done).
 */
open class RichTextVisualEditor(context: Context, attrs: AttributeSet?) : AztecText(context, attrs) {

    /**
     * The style attribute is dropped, so this constructor behaves like the two-argument one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    private var excludedTags: List<String> = listOf()
    private var displayObserver: ((Int) -> Unit)? = null
    private var displayEventEnabled = true
    /**
     * Spans captured in beforeTextChanged, held only until afterTextChanged of the same edit.
     */
    private var removing: List<IAztecAttributedSpan> = listOf()

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Only deletions and replacements (count > 0) matter. getSpans may also return
                // spans that merely touch the range, which afterTextChanged filters out.
                removing = if (count > 0 && s is Spanned) s.getSpans(start, start + count, IAztecAttributedSpan::class.java).toList() else listOf()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // getSpanStart returns -1 for a span no longer in the text, so only spans the edit
                // actually removed are reported.
                removing.filter { s.getSpanStart(it) < 0 }.forEach { onMediaDeletedListener?.onMediaDeleted(it.attributes) }
                // Clearing the list keeps a later edit from reporting spans a second time.
                removing = listOf()
            }
        })
    }

    /** Reading mode: the text shows without a cursor or keyboard. */
    fun setTextModel(readOnly: Boolean) {
        isCursorVisible = !readOnly
        showSoftInputOnFocus = !readOnly
    }

    /** Whether a tap may move the focus into the editor. */
    fun setFocusParent(focusable: Boolean) {
        // Selectable text stays focusable in touch mode even when focusable is false, so selection
        // keeps working.
        isFocusableInTouchMode = focusable || isTextSelectable
    }

    /** HTML elements the editor does not make (e.g. "a", "audio"). */
    fun setExcludedTags(tags: List<String>) {
        excludedTags = tags
    }

    fun getHtml(withCursor: Boolean): String = toHtml(withCursor)

    fun getInputArticleBody(withCursor: Boolean): String = toHtml(withCursor)

    fun setInputArticleBody(html: String) = setHtml(html)

    val isInputArticleBodyEmpty: Boolean
        get() = isContentEmpty()

    val isEmpty: Boolean
        get() = isContentEmpty()

    /** Whether the body holds neither text nor media. */
    fun hasNotResources(): Boolean = isContentEmpty()

    /**
     * Zero-width spaces do not count as content. Text that is otherwise blank but holds any
     * attributed span, such as an image or audio, is not empty.
     */
    fun isContentEmpty(): Boolean = text.toString().replace("\u200B", "").isBlank() &&
            text.getSpans(0, text.length, IAztecAttributedSpan::class.java).isEmpty()

    fun observeDisplayHtmlCompleted(observer: (Int) -> Unit): Disposable? {
        displayObserver = observer
        // Only one observer is held; disposing any returned handle clears whichever observer is
        // current.
        return Disposables.fromAction { displayObserver = null }
    }

    fun setEnableDisplayHtmlCompletedEvent(enabled: Boolean) {
        // While false, setHtml loads without calling the observer.
        displayEventEnabled = enabled
    }

    fun setHtml(html: String) {
        fromHtml(html)
        // The observer gets 0 synchronously, right after fromHtml returns.
        if (displayEventEnabled) displayObserver?.invoke(0)
    }

    fun insertImage(path: String, attributes: AztecAttributes, onInserted: (MediaUploadSpan) -> Unit) {
        // Writes the path into the caller's attributes object as src.
        attributes.setValue("src", path)
        val span = MediaUploadSpan(context, attributes, this)
        insertSpan(span)
        // onInserted runs synchronously, after the span is in the text.
        onInserted(span)
    }

    fun insertAudio(attributes: AztecAttributes): AztecAudioSpan {
        // The placeholder is a solid-colour drawable with 240 by 80 pixel bounds, aligned to the
        // line's bottom.
        val span = AztecAudioSpan(context, ColorDrawable(0xFFE8EDFF.toInt()).apply { setBounds(0, 0, 240, 80) },
                DynamicDrawableSpan.ALIGN_BOTTOM, attributes, onAudioTappedListener, onMediaDeletedListener, this)
        insertSpan(span)
        return span
    }

    private fun insertSpan(span: Any) {
        // With no cursor (selectionStart -1), the media goes in at the start.
        val at = selectionStart.coerceAtLeast(0)
        // U+FFFC stands for the object. The exclusive-exclusive span covers exactly that one
        // character and does not grow when text is typed beside it.
        text.insert(at, "\uFFFC")
        text.setSpan(span, at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Returns the first matching image span in text order, or null when none match.
     */
    fun findMediaSpan(predicate: AttributePredicate): MediaUploadSpan? =
            text.getSpans(0, text.length, MediaUploadSpan::class.java).firstOrNull { predicate.matches(it.attributes) }

    fun refreshText() {
        invalidate()
    }

    fun refreshMediaSpan(predicate: AttributePredicate) {
        // Redraws the whole view, but only when a matching span exists.
        if (findMediaSpan(predicate) != null) invalidate()
    }

    /** Overlays over a medium (a play icon): the stand-in editor draws none. */
    fun clearOverlays(predicate: AttributePredicate) {
        refreshMediaSpan(predicate)
    }

    fun setOverlay(predicate: AttributePredicate, index: Int, overlay: Drawable?, gravity: Int) {
        refreshMediaSpan(predicate)
    }
}
