package common;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

/**
 * Told of the emoticon the user tapped in the emoticon panel.
 */
public interface EmoticonClickListener {
    void onEmoticonItemClick(Emoticon emoticon);
}
