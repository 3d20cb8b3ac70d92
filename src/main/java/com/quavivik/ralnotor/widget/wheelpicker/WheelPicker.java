/*
 * Shows a list of elements as wheel labels. setData copies the elements, builds their labels and
 * sets the NumberPicker range to 0 through n - 1. The picker's value is therefore an index into
 * the copied list, and getSelectedElement maps it back. Wrapping is turned off after each load.
 */
package com.quavivik.ralnotor.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of elements shown by their labels; the element in the middle is the chosen one.
 */
public class WheelPicker extends NumberPicker {

    /** An element of a wheel. */
    public interface WheelDataElement {
        String getElementStr();
    }

    private final List<WheelDataElement> data = new ArrayList<>();

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends WheelDataElement> elements, int selected) {
        data.clear();
        data.addAll(elements);
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = data.get(i).getElementStr();
        }
        // Cleared first so the old labels are never paired with the new range while it changes.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        // An empty list leaves range 0..0 with no labels, so the picker shows its plain number.
        setDisplayedValues(labels.length == 0 ? null : labels);
        // Clamped into range: 7 with 5 labels gives 4, -2 gives 0, and an empty list gives 0.
        setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        setWrapSelectorWheel(false);
    }

    public WheelDataElement getSelectedElement() {
        // The value is the index set in setData; an empty list gives null.
        return data.isEmpty() ? null : data.get(getValue());
    }
}
