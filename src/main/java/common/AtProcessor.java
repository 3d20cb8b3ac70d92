package common;

import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps the mentions of the message box: a typed "@" asks the listener to pick a member, a picked
 * member goes into the box as "@name ", and the send builds the rich text of the box's text and
 * mentions. A mention that is edited afterwards is plain text from then on.
 */
public class AtProcessor {
    /** addAtElement's source: picked after typing "@", which already stands before the cursor. */
    private static final int FROM_TYPED_AT = 1;
    /** Send types: the content type of plain text, and of rich text with mentions. */
    private static final int SEND_TYPE_TEXT = 1;
    private static final int SEND_TYPE_RICH_TEXT = 12;

    private final EditText editText;
    private SendMsgViewV2.OnAtListener onAtListener;
    private AtSpan[] broken = new AtSpan[0];
    private boolean editing;

    public AtProcessor(EditText editText) {
        this.editText = editText;
    }

    public void setOnAtListener(SendMsgViewV2.OnAtListener onAtListener) {
        this.onAtListener = onAtListener;
    }

    /** Before count characters at start change: notes the mentions that the change cuts into. */
    public void onBeforeTextChanged(CharSequence s, int start, int count) {
        if (editing || !(s instanceof Spanned)) {
            broken = new AtSpan[0];
            return;
        }
        Spanned text = (Spanned) s;
        AtSpan[] spans = text.getSpans(start, start + count, AtSpan.class);
        int n = 0;
        for (AtSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // Replacing part of it, or typing inside it; typing at either edge leaves it whole.
            if (spanStart < start + count && spanEnd > start || spanStart < start && spanEnd > start) {
                spans[n++] = span;
            }
        }
        broken = Arrays.copyOf(spans, n);
    }

    /** After count characters at start were put in: drops broken mentions, answers a typed "@". */
    public void onTextChangedAt(CharSequence s, int start, int count) {
        if (editing) {
            return;
        }
        for (AtSpan span : broken) {
            editText.getText().removeSpan(span);
        }
        broken = new AtSpan[0];
        if (count == 1 && s.charAt(start) == '@' && onAtListener != null && onAtListener.onAuthority()) {
            onAtListener.onAt();
        }
    }

    public void addAtElement(AtElement atElement, int position) {
        Editable text = editText.getText();
        int cursor = Math.max(0, editText.getSelectionEnd());
        int start = position == FROM_TYPED_AT && cursor > 0 && text.charAt(cursor - 1) == '@' ? cursor - 1 : cursor;
        String mention = "@" + atElement.getShowName() + " ";
        editing = true;
        text.replace(start, cursor, mention);
        editing = false;
        text.setSpan(new AtSpan(atElement), start, start + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(start + mention.length());
    }

    public int getSendType() {
        Editable text = editText.getText();
        return text.getSpans(0, text.length(), AtSpan.class).length > 0 ? SEND_TYPE_RICH_TEXT : SEND_TYPE_TEXT;
    }

    /** The box's text as text parts with its mentions between them, in order. */
    public RichText buildRichText() {
        final Editable text = editText.getText();
        AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan a, AtSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        RichText richText = new RichText();
        int pos = 0;
        for (AtSpan span : spans) {
            addText(richText, text, pos, text.getSpanStart(span));
            richText.addElement(span.element);
            pos = text.getSpanEnd(span);
        }
        addText(richText, text, pos, text.length());
        return richText;
    }

    private static void addText(RichText richText, CharSequence text, int from, int to) {
        if (to > from) {
            TextElement element = new TextElement();
            element.setContent(text.subSequence(from, to).toString());
            richText.addElement(element);
        }
    }

    /** Marks the text of one mention in the box. */
    private static final class AtSpan {
        final AtElement element;

        AtSpan(AtElement element) {
            this.element = element;
        }
    }
}
