package common;

import java.util.Map;

/**
 * A request to the ad server: its path, its params and the class its answer parses into.
 */
public class AdRequest {
    public final String path;
    public final Map<String, String> params;
    public final Class<?> responseType;

    public AdRequest(String path, Map<String, String> params, Class<?> responseType) {
        this.path = path;
        this.params = params;
        this.responseType = responseType;
    }
}
