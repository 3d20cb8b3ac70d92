package common;

import com.quavivik.ralnotor.course.common.remote.rxjava.exception.BusinessException;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.functions.Function;

/**
 * The data of a successful server answer; any other answer fails with a BusinessException of its
 * status.
 */
public class ResultMapper<T> implements Function<BaseResponseSingleData<T>, T> {
    @Override
    public T apply(BaseResponseSingleData<T> response) {
        if (!response.isSuccess()) {
            throw new BusinessException(response.getStatus(), response.getMessage());
        }
        if (response.getData() == null) {
            throw new BusinessException(response.getStatus(), "no data");
        }
        return response.getData();
    }
}
