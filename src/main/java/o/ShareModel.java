package o;

/**
 * What the promote goods list shares through the share panel: title, text, link and image.
 */
public class ShareModel {
    public String shareTitle;
    public String content;
    public String url;
    public String avatar;
}
