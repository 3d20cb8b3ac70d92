@file:JvmName("RequestExtensions")

package o

import com.quavivik.ralnotor.http.model.BaseResponseSingleData
import io.reactivex.Observable

/** The answer's data, delivered on the main thread (RequestTransformer.transform). */
fun <T> Observable<BaseResponseSingleData<T>>.transform(): Observable<T> = RequestTransformer.transform(this)

fun <T> Observable<BaseResponseSingleData<T>>.applySchedulers(): Observable<T> = RequestTransformer.transform(this)
