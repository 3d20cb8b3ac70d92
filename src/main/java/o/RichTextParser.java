package o;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * Parses a message's rich text.
 */
public final class RichTextParser {
    private RichTextParser() {
    }

    /** The message's rich text: the one it carries, else read from its content (type 12); else null. */
    public static RichText parse(MessageVo message) {
        if (message.getContentObject() != null) {
            return message.getContentObject();
        }
        if (message.getContentType() != 12 || message.getContent() == null) {
            return null;
        }
        RichText text = JsonParser.fromJson(message.getContent(), RichText.class, BaseElement.class,
                TextElement.class, AtElement.class, EmoticonStickerElement.class);
        message.setContentObject(text);
        return text;
    }
}
