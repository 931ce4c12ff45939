/*
 * Lets the user pick one item from a list on a single wheel, then hands the index and item to a
 * listener on confirm or tells it of a cancel. The list and selectedIndex are set before show, and
 * onSubmit reads the final row from the wheel.
 */
package com.bravalin.wheelpicker.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One wheel over a list of items, shown by their toString().
 */
public class SinglePicker<T> extends ConfirmPicker {

    private final List<T> items = new ArrayList<>();

    private int selectedIndex;

    private NumberPicker wheel;

    private OnItemPickListener onItemPickListener;

    public SinglePicker(Activity activity) {
        super(activity);
    }

    public void setItems(T[] items) {
        setItems(Arrays.asList(items));
    }

    public void setItems(List<T> items) {
        this.items.clear();
        // The items are copied into this picker's own list, and the selection goes back to the
        // first row.
        this.items.addAll(items);
        selectedIndex = 0;
    }

    /**
     * Preselects the first item equal to item; an item not in the list leaves the selection.
     */
    public void setSelectedItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    protected void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    protected View makeCenterView() {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf shows a null item as the text null instead of failing.
            values[i] = String.valueOf(items.get(i));
        }
        wheel = makeWheel();
        setWheelValues(wheel, values, selectedIndex);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        selectedIndex = wheel.getValue();
        // With no items the wheel still has one blank row, so no item is reported.
        if (onItemPickListener != null && !items.isEmpty()) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onCancel() {
        if (onItemPickListener != null) {
            onItemPickListener.onCancel();
        }
    }

    public interface OnItemPickListener {
        void onItemPicked(int index, Object item);

        void onCancel();
    }
}
