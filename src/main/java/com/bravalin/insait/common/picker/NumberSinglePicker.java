package com.bravalin.insait.common.picker;

import android.app.Activity;

import com.bravalin.wheelpicker.picker.SinglePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Single wheel over the whole numbers start..end, each row shown with a unit ("40kg").
 * The listener gets the zero-based row index, so the number is start + index.
 */
public class NumberSinglePicker extends SinglePicker<String> {

    private int start;

    public NumberSinglePicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end, String unit) {
        this.start = start;
        List<String> items = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            items.add(i + unit);
        }
        setItems(items);
    }

    /**
     * Preselects a number (not an index); call after setRange.
     */
    public void setSelectedItem(int number) {
        setSelectedIndex(number - start);
    }

    public void setOnSinglePickListener(final OnSinglePickListener listener) {
        setOnItemPickListener(new OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                listener.onSinglePicked(index, (String) item);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public interface OnSinglePickListener {
        void onSinglePicked(int index, String item);

        void onCancel();
    }
}
