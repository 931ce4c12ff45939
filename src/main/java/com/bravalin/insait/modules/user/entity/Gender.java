/*
 * Defines the genders, each with a display tag and a label resource. It converts between a gender
 * and its key, its tag, its localized label or its position. Tags come from external profile data,
 * while labels come from picker selections.
 */
package com.bravalin.insait.modules.user.entity;

import android.content.Context;

import com.bravalin.JoyBasketball.R;

public enum Gender {
    UNKNOWN("Not specified", R.string.gender_unknown),
    MALE("Male", R.string.gender_male),
    FEMALE("Female", R.string.gender_female);

    protected int labelRes;

    private String tag;

    Gender(String tag, int labelRes) {
        this.tag = tag;
        this.labelRes = labelRes;
    }

    /**
     * Returns the constant's own name, for example "FEMALE" for FEMALE.
     */
    public String getKey() {
        if (this == Gender.MALE) {
            return "MALE";
        }

        if (this == Gender.FEMALE) {
            return "FEMALE";
        }

        return "UNKNOWN";
    }

    public String getTag() {
        return tag;
    }

    public String getLabel(Context context) {
        return context.getResources().getString(labelRes);
    }

    public static String[] getGenderLabels(Context context) {
        // The array is one shorter than values(), leaving out UNKNOWN. Picker position 0 is MALE
        // and position 1 is FEMALE.
        String nGenderLabels[] = new String[Gender.values().length - 1];
        Gender gen0 = Gender.MALE;
        nGenderLabels[0] = gen0.getLabel(context);

        Gender gen1 = Gender.FEMALE;
        nGenderLabels[1] = gen1.getLabel(context);

        return nGenderLabels;
    }


    /**
     * Returns the position in values(): UNKNOWN is 0, MALE is 1 and FEMALE is 2. A null input also
     * gives 0. These indexes differ from getGenderLabels, where MALE is 0.
     */
    public static int getTypeIndex(Gender sex) {
        Gender[] sex_type = Gender.values();
        for (int i = 0; i < sex_type.length; i++) {
            if (sex == sex_type[i]) {
                return i;
            }
        }
        return 0;
    }


    public static Gender getGenderByTag(String tag) {
        Gender[] gender = Gender.values();
        // Both sides are lower-cased, so "Not Specified" matches UNKNOWN. The tag must not be
        // null, because calling toLowerCase on null throws.
        String oTag = tag.toLowerCase();
        for (int i = 0; i < gender.length; i++) {
            String iTag = gender[i].tag.toLowerCase();
            if (iTag.equals(oTag)) {
                return gender[i];
            }
        }
        return Gender.UNKNOWN;
    }

    public static Gender getGenderByLabel(Context context, String label) {
        Gender[] gender = Gender.values();

        for (int i=0; i<gender.length; ++i) {
            // Compares against each resolved label exactly, and returns UNKNOWN when nothing
            // matches.
            if (context.getResources().getString(gender[i].labelRes).equals(label)) {
                return gender[i];
            }
        }

        return Gender.UNKNOWN;
    }
}
