package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import io.reactivex.functions.Function;

/**
 * Unwraps a server answer: its data, or a RemoteResultException with its status.
 */
public class DataMapper<T> implements Function<BaseResponseSingleData<T>, T> {
    @Override
    public T apply(BaseResponseSingleData<T> response) {
        if (!response.isSuccess() || response.getData() == null) {
            throw new RemoteResultException(response.getStatus(), response.getMessage());
        }
        return response.getData();
    }
}
