/*
 * Shows each study account as one line of its name; counts, items and row views come from
 * TextListAdapter.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.List;

/**
 * The study accounts' names.
 */
public class StudyAdapter extends TextListAdapter<StudyVo> {
    public StudyAdapter(Context context, List<StudyVo> items) {
        super(context, items);
    }

    @Override
    protected String text(StudyVo item) {
        return item.getStudyName();
    }
}
