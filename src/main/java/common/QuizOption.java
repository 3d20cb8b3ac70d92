package common;

/**
 * One option of a quiz: its label (A, B, ...), its bit value and whether the user picked it.
 */
public class QuizOption {
    private final String label;
    private final int value;
    private boolean selected;

    public QuizOption(String label, int value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
