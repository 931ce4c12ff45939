/*
 * Shows three linked wheels over a caller-built tree of provinces, cities and counties, and
 * reports the chosen entries on confirm. Three indices hold the current row of each level. Each
 * wheel listener writes its own index, resets the indices to its right and refills those wheels,
 * and getCities and getCounties read the tree through the indices. setSelectedItem only changes
 * the indices, so it must run before show, whose makeCenterView fills the wheels from them.
 * onSubmit reads the same indices, never the wheels.
 */
package com.bravalin.wheelpicker.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bravalin.wheelpicker.entity.Area;
import com.bravalin.wheelpicker.entity.City;
import com.bravalin.wheelpicker.entity.County;
import com.bravalin.wheelpicker.entity.Province;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Three linked wheels: province, then the cities of the shown province, then the counties of the
 * shown city. Turning a wheel resets the wheels to its right to their first row. A level with no
 * entries is reported as null.
 */
public class AddressPicker extends ConfirmPicker {

    /**
     * The caller's list is kept as given, not copied, so changes to it before show appear in the
     * wheels.
     */
    private final List<Province> provinces;

    private int provinceIndex;

    private int cityIndex;

    private int countyIndex;

    private NumberPicker provinceWheel;

    private NumberPicker cityWheel;

    private NumberPicker countyWheel;

    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /**
     * Preselects by name; a name not found selects the first row of its level.
     */
    public void setSelectedItem(String province, String city, String county) {
        // Order matters: getCities reads provinceIndex and getCounties reads cityIndex, so each
        // level must be set before the next is looked up. When the province name is not found, the
        // city is searched in the first province.
        provinceIndex = indexOf(provinces, province);
        cityIndex = indexOf(getCities(), city);
        countyIndex = indexOf(getCounties(), county);
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        provinceWheel = makeWheel();
        cityWheel = makeWheel();
        countyWheel = makeWheel();
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, countyWheel}) {
            // Zero width with weight 1 splits the row into three equal columns.
            layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        setWheelValues(provinceWheel, names(provinces), provinceIndex);
        setWheelValues(cityWheel, names(getCities()), cityIndex);
        setWheelValues(countyWheel, names(getCounties()), countyIndex);

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                provinceIndex = newVal;
                // cityIndex is reset before getCounties runs, because the old index could point
                // past the end of the new province's city list.
                cityIndex = 0;
                countyIndex = 0;
                setWheelValues(cityWheel, names(getCities()), 0);
                setWheelValues(countyWheel, names(getCounties()), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                setWheelValues(countyWheel, names(getCounties()), 0);
            }
        });
        countyWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                countyIndex = newVal;
            }
        });
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            List<City> cities = getCities();
            List<County> counties = getCounties();
            // An empty level gives null, which matches the blank row setWheelValues shows for it
            // while the index stays 0.
            onAddressPickListener.onAddressPicked(provinces.isEmpty() ? null : provinces.get(provinceIndex),
                    cities.isEmpty() ? null : cities.get(cityIndex),
                    counties.isEmpty() ? null : counties.get(countyIndex));
        }
    }

    private List<City> getCities() {
        // A province whose city list is null is treated like one with no cities, so this method
        // returns an empty list instead of null.
        if (provinces.isEmpty() || provinces.get(provinceIndex).getCities() == null) {
            return Collections.emptyList();
        }
        return provinces.get(provinceIndex).getCities();
    }

    private List<County> getCounties() {
        List<City> cities = getCities();
        if (cities.isEmpty() || cities.get(cityIndex).getCounties() == null) {
            return Collections.emptyList();
        }
        return cities.get(cityIndex).getCounties();
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            // Names are compared exactly. An entry with a null name never matches, duplicates
            // resolve to the first, and no match gives 0, the first row.
            if (areas.get(i).getAreaName() != null && areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getName();
        }
        return names;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
