package common;

/**
 * A POST request to an account server: its body, else its parameters as a form.
 */
public class PostRequest extends ApiRequest {
    public PostRequest(String baseUrl, String path) {
        super(baseUrl, path, "POST");
    }
}
