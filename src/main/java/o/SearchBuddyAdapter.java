/*
 * Shows buddies as text rows by filling in the text hook of the TextListAdapter base, and each
 * row's text is the buddy's nickname.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.model.business.BuddyVo;

import java.util.List;

/**
 * The local search's results: the groups' names.
 */
public class SearchBuddyAdapter extends TextListAdapter<BuddyVo> {
    public SearchBuddyAdapter(Context context, List<BuddyVo> items) {
        super(context, items);
    }

    @Override
    protected String text(BuddyVo item) {
        return item.getNickName();
    }
}
