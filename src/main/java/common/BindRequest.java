package common;

/**
 * A request that binds something (e.g. a third-party account) to the user's account.
 */
public class BindRequest extends PostRequest {
    public BindRequest(String baseUrl, String path) {
        super(baseUrl, path);
    }
}
