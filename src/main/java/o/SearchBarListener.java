package o;

import android.widget.EditText;

import com.quavivik.ralnotor.model.search.HotWordData;

/**
 * The screen that hosts a search bar hears it: the user starts searching in its field (from tells
 * which page), comes back to the search, or cancels it.
 */
public interface SearchBarListener {
    void onSearchCancel(int index);

    void onSearchResume(int state);

    void onSearchStart(EditText et, int from, HotWordData hotWord);

    void onSearchBarReady();
}
