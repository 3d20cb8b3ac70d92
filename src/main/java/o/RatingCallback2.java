package o;

/**
 * A rating load's result: the data, or its failure.
 */
public interface RatingCallback2<T> {
    void onSuccess(T data);

    void onFailed();
}
