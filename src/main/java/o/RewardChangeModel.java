package o;

/**
 * A reward image a page's script handed over: data is the image, Base64-encoded.
 */
public class RewardChangeModel {
    private final String data;

    public RewardChangeModel(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
