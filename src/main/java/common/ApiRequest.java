package common;

import shared.APIRequest;

/**
 * A GET request to an account server.
 */
public class ApiRequest extends APIRequest<ApiRequest> {
    public ApiRequest(String baseUrl, String path) {
        this(baseUrl, path, "GET");
    }

    protected ApiRequest(String baseUrl, String path, String method) {
        super(baseUrl, path, method);
    }
}
