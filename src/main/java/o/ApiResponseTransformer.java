package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * For compose(): unwraps the server's answer into its data, as RequestTransformer.wrap does.
 */
public final class ApiResponseTransformer<T> implements ObservableTransformer<BaseResponseSingleData<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<BaseResponseSingleData<T>> upstream) {
        return RequestTransformer.wrap(upstream);
    }
}
