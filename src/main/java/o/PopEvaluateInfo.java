package o;

/**
 * An evaluation the server asks the user for.
 */
public class PopEvaluateInfo {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
