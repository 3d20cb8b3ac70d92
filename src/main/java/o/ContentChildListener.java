package o;

/**
 * A series picked to show its units.
 */
public interface ContentChildListener {
    void onSeriesClicked(long seriesId);
}
