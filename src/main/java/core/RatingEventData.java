/*
 * Mutable holder for a rating event: a content id and a flipped flag set through setters. The id
 * is null and the flag false until set.
 */
package core;

/**
 * A rating event.
 */
public class RatingEventData {
    private String contentId;
    private boolean flipped;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
