/*
 * Adapts public account search results for a text list, giving each item's name as its row text.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.model.search.PublicAccountVo;

import java.util.List;

/**
 * The study accounts a search found, by name.
 */
public class PublicAccountAdapter extends TextListAdapter<PublicAccountVo> {
    /**
     * Passes the context and list unchanged to the base adapter.
     */
    public PublicAccountAdapter(Context context, List<PublicAccountVo> items) {
        super(context, items);
    }

    @Override
    protected String text(PublicAccountVo item) {
        return item.getName();
    }
}
