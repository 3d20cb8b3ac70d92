package o;

/**
 * What a share hands over: a title and message, an image and the page it links to.
 */
public class ShareContent {
    public String title;
    public String message;
    public String imageUrl;
    public String targetUrl;
    public int type;
}
