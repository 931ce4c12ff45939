/*
 * Common Parcelable base for the training sub-models; it writes no data, so each subclass parcels
 * only its own fields.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseTrainModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BaseTrainModel() {
    }
}
