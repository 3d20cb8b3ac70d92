package o;

import com.quavivik.ralnotor.core.http.exception.RemoteContentErrorException;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;

import io.reactivex.functions.Function;
import shared.JSONUtils;

/**
 * The data of a course server's answer; an error status becomes a RemoteResultException, the
 * security redirect (10001, its address in the message) a RemoteContentErrorException.
 */
public class ItemListExtractor<T> implements Function<BaseResponseSingleData<T>, T> {
    @Override
    public T apply(BaseResponseSingleData<T> response) {
        if (response.getStatus() == RemoteContentErrorException.ERROR_CODE_SECURITY_REDIRECT_URL) {
            throw new RemoteContentErrorException(JSONUtils.getString(response.getMessage(),
                    RemoteContentErrorException.ERROR_KEY_REDIRECT_URL, ""));
        }
        if (!response.isSuccess() || response.getData() == null) {
            throw new RemoteResultException(response.getStatus(), response.getMessage());
        }
        return response.getData();
    }
}
