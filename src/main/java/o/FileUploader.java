/*
 * Sends one file as a multipart POST through the shared ApiFactory client and parses the JSON body
 * as BaseResponseSingleData of UploadFileResVo. The call is enqueued, and both network failures
 * and parsed answers are posted to the MAIN handler before the callback runs. Extra form fields
 * follow the file part.
 */
package o;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.UploadFileResVo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the file service as a multipart form ("file"); an address without a host
 * (the file service's setting unset) is one of the app's server. The answer reaches the callback
 * on the main thread.
 */
public final class FileUploader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void upload(String url, String filePath, final ResultCallback<UploadFileResVo> callback, Map<String, String> fields) {
        File file = new File(filePath);
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            // Example: for url "/upload" the leading slash is dropped and "upload" resolves
            // against the base URL, so it is taken relative to the base path instead of from the
            // host root.
            target = HttpUrl.get(ApiFactory.getBaseUrl()).resolve(url.startsWith("/") ? url.substring(1) : url);
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        ApiFactory.client().newCall(new Request.Builder().url(target).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports code -1 with the exception's message.
                MAIN.post(() -> callback.onFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponseSingleData<UploadFileResVo> answer = null;
                try {
                    answer = new Gson().fromJson(response.body().string(),
                            new TypeToken<BaseResponseSingleData<UploadFileResVo>>() { }.getType());
                } catch (RuntimeException | IOException ignored) {
                    // Not the server's answer: a failure below.
                }
                // The answer is copied to a final local so the posted lambda can capture it.
                final BaseResponseSingleData<UploadFileResVo> result = answer;
                MAIN.post(() -> {
                    if (result != null && result.isSuccess()) {
                        callback.onSuccess(result.getData());
                    } else {
                        // An unreadable body reports the HTTP status code and no message; a parsed
                        // answer that is not successful reports its own status and message.
                        callback.onFailure(result == null ? response.code() : result.getStatus(), result == null ? null : result.getMessage());
                    }
                });
            }
        });
    }
}
