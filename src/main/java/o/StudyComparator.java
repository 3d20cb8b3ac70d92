package o;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.Comparator;

/**
 * Orders study accounts by the pinyin of their names.
 */
public class StudyComparator implements Comparator<StudyVo> {
    @Override
    public int compare(StudyVo a, StudyVo b) {
        return String.valueOf(a.getPinyin()).compareTo(String.valueOf(b.getPinyin()));
    }
}
