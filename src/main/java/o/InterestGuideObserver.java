package o;

/**
 * A page of the interest guide, closed when the guide finishes.
 */
public abstract class InterestGuideObserver {
    public abstract void onFinish();
}
