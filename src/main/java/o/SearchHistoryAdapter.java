/*
 * Shows past searches as text rows by filling in the text hook of the TextListAdapter base, and
 * each row's text is the entry's content.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.List;

/**
 * The texts searched for before.
 */
public class SearchHistoryAdapter extends TextListAdapter<SearchHistoryVo> {
    public SearchHistoryAdapter(Context context, List<SearchHistoryVo> items) {
        super(context, items);
    }

    @Override
    protected String text(SearchHistoryVo item) {
        return item.getContent();
    }
}
