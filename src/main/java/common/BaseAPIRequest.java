package common;

/**
 * A call of the app's server API: its path and the API version it asks for.
 */
public class BaseAPIRequest {
    private final String apiPath;
    private final String version;

    public BaseAPIRequest(String apiPath, String version) {
        this.apiPath = apiPath;
        this.version = version;
    }

    public String getApiPath() {
        return apiPath;
    }

    public String getVersion() {
        return version;
    }
}
