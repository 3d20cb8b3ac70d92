package o;

import com.quavivik.ralnotor.model.business.BuddyVo;

import java.util.Comparator;

/**
 * Orders search results by their key (pinyin first), those without one last.
 */
public class BuddyComparator implements Comparator<BuddyVo> {
    @Override
    public int compare(BuddyVo a, BuddyVo b) {
        String x = a.getPinyin() == null ? "" : a.getPinyin();
        String y = b.getPinyin() == null ? "" : b.getPinyin();
        if (x.isEmpty() != y.isEmpty()) {
            return x.isEmpty() ? 1 : -1;
        }
        return x.compareTo(y);
    }
}
