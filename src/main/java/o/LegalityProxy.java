package o;

import com.quavivik.pb.legality.PacketLegality;

/**
 * Checks a user's text for sensitive words on the app's server. A failure's code is the server's
 * status (1: holds a sensitive word), or -200 when the server couldn't be reached.
 */
public final class LegalityProxy {
    public static final int CODE_NETWORK = -200;

    public void checkSensitiveWords(int userId, String text, PacketLegality.BussinessType type,
                                    final ResultCallback<Integer> callback) {
        ServiceCalls.run(ApiFactory.create(UserService.class).checkSensitiveWords(userId, text, type.ordinal()),
                new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        callback.onFailure(code == -1 ? CODE_NETWORK : code, message);
                    }
                });
    }
}
