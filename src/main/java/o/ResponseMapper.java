package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.functions.Function;

/**
 * Unwraps the server's answer to its data; an answer with an error status or no data becomes a
 * RequestTransformer.ApiException.
 */
public final class ResponseMapper implements Function<BaseResponseSingleData<?>, Object> {
    @Override
    public Object apply(BaseResponseSingleData<?> response) {
        if (!response.isSuccess() || response.getData() == null) {
            throw new RequestTransformer.ApiException(response.getStatus(), response.getMessage());
        }
        return response.getData();
    }
}
