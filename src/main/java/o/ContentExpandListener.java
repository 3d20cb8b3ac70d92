package o;

/**
 * A series' units opened or closed.
 */
public interface ContentExpandListener {
    void onSeriesExpandChanged(long seriesId, boolean isActive);
}
