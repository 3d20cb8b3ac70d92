package common;

/**
 * What the user wrote into an item of an invitation card.
 */
public class TemplateItemValue {
    private int itemId;
    private String content;

    public TemplateItemValue(int itemId, String content) {
        this.itemId = itemId;
        this.content = content;
    }

    public int getItemId() {
        return itemId;
    }

    public String getContent() {
        return content;
    }
}
