/*
 * Sends the request through RequestDispatcher, reading the answer as a BaseAccountModel. Its two
 * outcomes become one callback: true with the model's message on success, false with the failure
 * message. The failure code is dropped.
 */
package common;

import com.quavivik.account.api.BaseAccountModel;

import shared.APICallback;
import shared.APIRequest;

/**
 * Sends an image code (captcha) check and tells whether the code passed.
 */
public final class ImageCodeVerifier {
    private ImageCodeVerifier() {
    }

    public static void execute(APIRequest<?> request, final ImageCodeCallback callback) {
        RequestDispatcher.execute(request, BaseAccountModel.class, new APICallback<BaseAccountModel>() {
            @Override
            public void onSuccess(BaseAccountModel data) {
                callback.onResult(true, data.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onResult(false, message);
            }
        });
    }
}
