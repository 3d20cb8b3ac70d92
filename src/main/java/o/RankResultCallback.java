package o;

import com.quavivik.ralnotor.http.model.BaseResponseData;

import shared.ApiCallback;

/**
 * The answer of a rank list call (a RankListResult).
 */
public abstract class RankResultCallback extends ApiCallback<BaseResponseData> {
}
