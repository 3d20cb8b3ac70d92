package o;

import android.support.v4.app.Fragment;
import android.text.Editable;

import com.quavivik.ralnotor.search.ui.CompanyLocalSearchFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the search page to the screens with a search bar, offered through ServiceLocator2: each
 * search has a key, its page (the local search of the user's groups) and the host's field, whose
 * keyboard closes when the user turns to the results.
 */
public final class SearchService {
    private final Map<String, Search> searches = new HashMap<>();

    private static final class Search {
        CompanyLocalSearchFragment fragment;
        SearchInputCallback input;
    }

    /** A new search; the local search serves a company's user and others alike. */
    public synchronized String createSearchKey(boolean company) {
        String key = UUID.randomUUID().toString();
        searches.put(key, new Search());
        return key;
    }

    public synchronized Fragment createSearchFragment(String key) {
        final Search search = searches.get(key);
        if (search == null) {
            return null;
        }
        search.fragment = new CompanyLocalSearchFragment();
        search.fragment.setCallback(new SearchCallback() {
            @Override
            public void onSearchClick() {
                if (search.input != null) {
                    search.input.hideSoftInput();
                    search.input.clearInputFocus();
                }
            }
        });
        return search.fragment;
    }

    public synchronized void setSearchFrom(String key, int from) {
        Search search = searches.get(key);
        if (search != null && search.fragment != null) {
            search.fragment.setFromType(from);
        }
    }

    /** The host's field; null ends the search. */
    public synchronized void setSearchCallback(String key, SearchInputCallback callback) {
        if (callback == null) {
            searches.remove(key);
            return;
        }
        Search search = searches.get(key);
        if (search != null) {
            search.input = callback;
        }
    }

    /** The user asked to search: without results the keyboard closes. */
    public synchronized void doSearch(String key) {
        Search search = searches.get(key);
        if (search != null && search.fragment != null) {
            search.fragment.notifyEmptyResult();
        }
    }

    public synchronized void onSearchTextChanged(String key, Editable text) {
        Search search = searches.get(key);
        if (search != null && search.fragment != null) {
            search.fragment.onSearchTextChanged(text);
        }
    }
}
