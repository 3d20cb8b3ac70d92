package shared;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to one of the account servers: the server's address and the path, the method, the
 * parameters (the query of a GET, the form of a POST without a body), headers and the body.
 */
public abstract class APIRequest<T extends APIRequest<T>> {
    private final String baseUrl;
    private final String path;
    private final String method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpEntity entity;

    protected APIRequest(String baseUrl, String path, String method) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.method = method;
    }

    /** A null value leaves the parameter out. */
    @SuppressWarnings("unchecked")
    public T addParam(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return (T) this;
    }

    public void addHeader(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public String getUrl() {
        return baseUrl + path;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
